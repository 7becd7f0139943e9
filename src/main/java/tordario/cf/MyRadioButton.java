/*
 * Two-line, button-like view that inflates myradio into itself. It exposes setters for its two
 * text lines and four looks, each pairing a background drawable with a text colour. MyCaifuHZ
 * switches between these looks on touch.
 */
package tordario.cf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.huigaohz.R;

public class MyRadioButton extends LinearLayout {
	private TextView textView1, textView2;
	LinearLayout lay;

	/**
	 * Only the AttributeSet constructor inflates the layout, so an instance made here has no child
	 * views and every setter would throw.
	 */
	public MyRadioButton(Context context) {
		super(context);
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.myradio, this);
		lay = (LinearLayout) findViewById(R.id.mybtn);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
	}

	public void setTextViewText1(String str) {
		textView1.setText(str);
	}

	public void setTextViewText2(String str) {
		textView2.setText(str);
	}


	public void getTextViewText() {
		textView2.getText();
	}

	/**
	 * Pressed, white-text look. setbackgroundsan is the other white look, while setbackgroundyi
	 * and setbackgroundsi use black text.
	 */
	public void setbackground() {
		lay.setBackgroundResource(R.drawable.mp);
		textView1.setTextColor(Color.WHITE);
		textView2.setTextColor(Color.WHITE);

	}

	public void setbackgroundyi() {
		lay.setBackgroundResource(R.drawable.mpyi);
		textView1.setTextColor(Color.BLACK);
		textView2.setTextColor(Color.BLACK);
	}

	public void setbackgroundsi() {
		lay.setBackgroundResource(R.drawable.mper);
		textView1.setTextColor(Color.BLACK);
		textView2.setTextColor(Color.BLACK);
	}

	public void setbackgroundsan() {
		lay.setBackgroundResource(R.drawable.mp2);
		textView1.setTextColor(Color.WHITE);
		textView2.setTextColor(Color.WHITE);

	}

}
