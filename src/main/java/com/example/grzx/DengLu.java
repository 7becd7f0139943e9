/*
 * Login screen. After checking that the phone number and password are non-empty, a background
 * thread posts them as JSON to the login endpoint. On code 1 it sets the static login state and
 * user type in MainActivity. It also saves the user id, password, name, phone, state and type in
 * the itcast preferences, which other screens read back. The server message is then shown on the
 * UI thread, and the screen closes when the login state is 1.
 */
package com.example.grzx;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.example.huigaoer.MainActivity;
import com.example.huigaohz.R;
import com.example.util.ConstantTools;
import com.example.util.IOUtil;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 登录
 */
public class DengLu extends Activity implements View.OnClickListener {

	private EditText et_phone, et_password;
	private String phone, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.denglu);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.ib_back).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_login:
			phone = et_phone.getText().toString().trim();
			// The password is not trimmed, so leading or trailing spaces are sent as typed.
			password = et_password.getText().toString();
			if (phone.length() == 0 || password.length() == 0) {
				Toast.makeText(this, "手机号和密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				new Thread() {
					public void run() {
						login();
					}
				}.start();
			}
			break;
		default:
			break;
		}
	}

	private void login() {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(ConstantTools.getServer() + "/dotda_HuiGao/app/user/login");
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("mobile", phone);
			jsonParam.put("password", password);
			StringEntity entity = new StringEntity(jsonParam.toString(), "utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			httpPost.setEntity(entity);
			HttpResponse httpResponse = httpclient.execute(httpPost);
			// Only a 200 response is parsed; any other status ends with no message.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = httpResponse.getEntity().getContent();
				final JSONObject jsonObj = new JSONObject(IOUtil.isToStr(is));
				final String msg = jsonObj.getString("msg");
				if (jsonObj.getInt("code") == 1) {
					JSONObject user = jsonObj.getJSONObject("user");
					// The statics are set before saving, so the UI-thread check below and
					// MainActivity see the new state at once.
					MainActivity.loginState = 1;
					MainActivity.userType = user.getInt("user_type");
					SharedPreferences.Editor editor = getSharedPreferences("itcast", MODE_PRIVATE).edit();
					// The user id is saved under the key name; other screens read this key and
					// send its value as user_id.
					editor.putString("name", user.getString("user_id"));
					editor.putString("mima", password);
					editor.putString("user_name", user.getString("user_name"));
					editor.putString("phone", user.getString("mobile"));
					editor.putInt("zt", MainActivity.loginState);
					editor.putInt("user_type", MainActivity.userType);
					// commit writes synchronously; here that happens on the worker thread.
					editor.commit();
				}
				// The Toast and finish must run on the UI thread, so this posts to it instead of
				// preparing a Looper on the worker.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
						// 登录成功回到首页
						if (MainActivity.loginState == 1) {
							finish();
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleanup runs even when a step above throws, because every exception is caught as
			// Exception.
			httpclient.getConnectionManager().shutdown();
		}
	}
}
