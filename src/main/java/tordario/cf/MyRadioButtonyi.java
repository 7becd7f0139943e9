/*
 * Top-up button view that inflates myradioyi, fixes its label and icon at construction, and offers
 * a pressed look and a resting look for MyCaifuHZ's touch handler.
 */
package tordario.cf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.huigaohz.R;

public class MyRadioButtonyi extends LinearLayout {
	private TextView textView1;
	private ImageView ima;
	LinearLayout lay;

	public MyRadioButtonyi(Context context) {
		super(context);
	}

	/**
	 * Only this constructor inflates the layout; the one-argument constructor leaves every child
	 * field null.
	 */
	public MyRadioButtonyi(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.myradioyi, this);
		textView1 = (TextView) findViewById(R.id.textView1);
		lay = (LinearLayout) findViewById(R.id.chongzhi);
		ima = (ImageView) findViewById(R.id.imageView1);
		textView1.setText("我要充值");
		ima.setBackgroundResource(R.drawable.sc);
	} 

	public void setbackground() {
		ima.setBackgroundResource(R.drawable.sc1);
		lay.setBackgroundResource(R.drawable.mp1);
		textView1.setTextColor(Color.WHITE);
	}

	/**
	 * Puts back the constructor's sc icon with black text and the mp1er background.
	 */
	public void setbackgrounder() {
		ima.setBackgroundResource(R.drawable.sc);
		lay.setBackgroundResource(R.drawable.mp1er);
		textView1.setTextColor(Color.BLACK);
	}
	


}
