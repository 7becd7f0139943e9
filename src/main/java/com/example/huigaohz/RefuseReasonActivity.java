/*
 * Shows the text passed in the intent extra "text". Only the back button has a click listener, so
 * only it closes the screen.
 */
package com.example.huigaohz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * 提现被拒绝的原因
 */
public class RefuseReasonActivity extends Activity implements View.OnClickListener {
	private ImageButton ibtn;
	private TextView tv_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.refusereasonactivity);
		ibtn = (ImageButton) findViewById(R.id.imageButton1);
		tv_text = (TextView) findViewById(R.id.tv_text);
		ibtn.setOnClickListener(this);
		String text = getIntent().getStringExtra("text");
		// A missing extra gives null, which leaves the view empty.
		tv_text.setText(text);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
