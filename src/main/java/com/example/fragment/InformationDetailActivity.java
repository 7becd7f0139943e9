/*
 * Shows the full text of one message. onCreate reads the message_id extra, and getInformationData
 * requests that message from the server. The reply's information string then fills the TextView.
 * With no network nothing is requested. If the reply is not JSON or has no information field, the
 * text stays empty and the error is only printed.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.huigaohz.R;
import com.example.util.HttpUtil;
import com.example.util.IHandlerBack;
import com.example.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class InformationDetailActivity extends Activity implements
		View.OnClickListener {

	ImageButton ibtn;
	TextView tv_content_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.information_detail);
		ibtn = (ImageButton) findViewById(R.id.imageButton1);
		tv_content_detail = (TextView) findViewById(R.id.tv_content_detail);

		Intent intent = getIntent();

		// The activity itself handles the click; onClick ignores which view was clicked and
		// finishes the screen.
		ibtn.setOnClickListener(this);

		// Set by InformationFragment from the tapped row's message_id.
		String message_id = intent.getStringExtra("message_id");
		getInformationData(message_id);

	}

	@Override
	public void onClick(View v) {
		finish();
	}

	public void getInformationData(String message_id) {// 加载数据
		if (HttpUtil.getInstance().isNetWorkAccess(this)) {
			try {
				// The id is URL-encoded before it is appended as the query string.
				String params = "?message_id=" + URLEncoder.encode(message_id, "UTF-8");

				RequestTask.getInstance().requestBase(ConstantTools.getServer() + "/dotda_HuiGao/app/message/getMessageInformation" + params,
						null, new IHandlerBack() {
							public void iHandlerBack(String result) {

								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(result);
									// The reply must be a JSON object with a string field named
									// information.
									String information = jsonObject.getString("information");
									tv_content_detail.setText(information);

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
