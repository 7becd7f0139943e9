/*
 * Shows the personal settings screen: a back button, a logout action reachable from two views, and
 * an entry that opens WanshanZiliaoActivity. Logout opens DengLu, finishes the activity held in
 * HZGeRen.instance_gr1 and this screen, sets MainActivity.loginState to 0 and saves it under "zt"
 * in the "itcast" preferences.
 */
package com.example.wdsz;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.example.grzx.DengLu;
import com.example.grzx.HZGeRen;
import com.example.huigaoer.MainActivity;
import com.example.huigaohz.R;

/**
 * 个人设置-我的设置
 */
public class WdszActivity extends Activity implements View.OnClickListener{

	private ImageButton ibt;
	private LinearLayout l_tc,lay_wanshanziliao;
	private Button btn_tc;
	SharedPreferences.Editor editor;
	SharedPreferences sharedPreferences;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //取消标题栏，        
		setContentView(R.layout.wdsz_main);     
		findId();
		setClickListeners();
		// Loaded once here; the logout branch in onClick edits this instance and so relies on
		// onCreate having run.
		sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
	}

	private void findId() {
		ibt=(ImageButton)findViewById(R.id.imageButton1);
		btn_tc=(Button)findViewById(R.id.btn_tc);
		l_tc=(LinearLayout)findViewById(R.id.l_tc);
		lay_wanshanziliao=(LinearLayout) findViewById(R.id.lay_wanshanziliao);
	}

	private void setClickListeners() {
		ibt.setOnClickListener(this);
		btn_tc.setOnClickListener(this);
		l_tc.setOnClickListener(this);
		lay_wanshanziliao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton1:
			finish();
			break;

		case R.id.btn_tc:
		// The button and its surrounding layout share one logout path, so tapping either one has
		// the same effect.
		case R.id.l_tc:
			Intent intent=new Intent(this,DengLu.class);
			startActivity(intent);
			HZGeRen.instance_gr1.finish();
			finish();
			// The static state is reset before it is persisted, so "zt" is always written as 0 on
			// logout.
			MainActivity.loginState=0;
			editor =  sharedPreferences.edit();
			editor.putInt("zt", MainActivity.loginState);
			editor.commit();
			break;
		case R.id.lay_wanshanziliao:
			Intent intent_wszl=new Intent(this,WanshanZiliaoActivity.class);
			 startActivity(intent_wszl);
			break;

		default:
			break;
		}

	}

}
