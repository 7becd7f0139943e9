/*
 * Shows a profile form prefilled from the "itcast" preferences and the static fields of HZGeRen,
 * and sends the edited profile to the server. On confirm it reads the stored credentials and form
 * fields into instance fields and commits the new name and signature locally. It then starts a
 * worker thread that posts every field as JSON to the editUserInfo endpoint and parses a {code,
 * msg} reply. A code of 1 shows the message, opens HZGeRen and finishes both the old
 * HZGeRen.instance and this screen; any other code only shows the message.
 */
package com.example.wdsz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.example.grzx.HZGeRen;
import com.example.huigaohz.R;
import com.example.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

public class WanshanZiliaoActivity extends Activity implements View.OnClickListener{

	private ImageButton ibt;
	private EditText edt_name,edt_tel,edt_address,edt_sign;
	private Button btn_qr;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	/**
	 * Assigned in onClick just before the worker thread starts, then read by getInternetData on
	 * that thread, so they must be set before start() is called.
	 */
	String user_id,user_name,password,phone,companyAddress,personalSignature;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //取消标题栏，        
		setContentView(R.layout.activity_wanshan_ziliao);
		findId();
		setClickListeners();
		sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
		user_name=sharedPreferences.getString("user_name","");
		// With TYPE_NULL the soft keyboard never opens for the phone field; the click listener
		// turns taps on it into a toast instead.
		edt_tel.setInputType(InputType.TYPE_NULL); //将输入模式设置为没有模式
		
		edt_name.setText(user_name);
		edt_tel.setText(HZGeRen.mobile);
		edt_sign.setText(HZGeRen.personalSignature);
		
	}

	private void setClickListeners() {
		ibt.setOnClickListener(this);
		edt_tel.setOnClickListener(this);
		btn_qr.setOnClickListener(this);
	}

	private void findId() {
		ibt=(ImageButton)findViewById(R.id.imageButton1);
		edt_name=(EditText)findViewById(R.id.edt_name);
		edt_tel=(EditText)findViewById(R.id.edt_tel);
		edt_address=(EditText)findViewById(R.id.edt_address);
		edt_sign=(EditText)findViewById(R.id.edt_sign);
		btn_qr=(Button)findViewById(R.id.btn_qr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton1:
			finish();
			break;
		case R.id.edt_tel:
			Toast.makeText(getApplicationContext(), "手机号暂不可修改！", 1000).show();
			break;
		case R.id.btn_qr:
			sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
			// The user id is read from the key "name" and the password from "mima"; a missing key
			// yields an empty string, which is still sent.
			user_id=sharedPreferences.getString("name","");
			password=sharedPreferences.getString("mima","");
			user_name=edt_name.getText().toString();		
			phone=edt_tel.getText().toString();
			companyAddress=edt_address.getText().toString();
			personalSignature=edt_sign.getText().toString();
			
			// The name and signature are committed synchronously before any network call, so they
			// stay saved locally even if the server request later fails.
			sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
			editor = sharedPreferences.edit();
			editor.putString("user_name", user_name);
			editor.putString("personalSignature", personalSignature);
			editor.commit();
			
			// The HTTP call runs on a new thread because Android does not allow network I/O on the
			// main thread.
			new Thread() {
				public void run() {
					getInternetData();
				};
			}.start();

			break;

		default:
			break;
		}
	}
	
	/**
	 * Runs on the worker thread and uses the fields set in onClick. A non-200 status is ignored
	 * without feedback. Protocol, I/O and JSON errors are only printed, and the connection manager
	 * is shut down in every case.
	 */
	private void getInternetData() {
		
		//创建Resthclient 对象用于数据交互
		HttpClient httpclient = new DefaultHttpClient();

		try {
			//创建url
			HttpPost httpPost = new HttpPost(ConstantTools.getServer() + "/example/app/user/editUserInfo");		
			//创建一个jsonObject对象，包装Json数据
			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.put("user_id", user_id);
				jsonParam.put("password", password);
				jsonParam.put("user_name", user_name);
				jsonParam.put("mobile", phone);
				jsonParam.put("companyAddress", companyAddress);
				jsonParam.put("personalSignature", personalSignature);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			//将包装好的数据转化为json字符串形式
		    StringEntity entity = null;
			try {
				// The JSON text is encoded as UTF-8 so that non-ASCII names and addresses reach
				// the server intact.
				entity = new StringEntity(jsonParam.toString(),"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			//设置内容编码
			entity.setContentEncoding("UTF-8");
			//设置数据类型
			entity.setContentType("application/json");
			//添加实体信息给Post请求
			httpPost.setEntity(entity);
			
			//实现Http Post请求，获取服务器响应
		    HttpResponse httpResponse = httpclient.execute(httpPost);
		    
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			//如果返回值为200，则请求和响应成功
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				// The body must be a JSON object with an integer "code" and a string "msg"; if
				// either key is missing, a JSONException is thrown and caught below.
				String result = IOUtil.isToStr(is);	
				JSONObject jsonObj = new JSONObject(result);
				int code = jsonObj.getInt("code");
				String msg = jsonObj.getString("msg");
				if(code==1){
					// A Toast needs a Looper on the calling thread, and this worker thread has
					// none until prepare() is called.
					Looper.prepare(); 
		            Toast.makeText(getApplicationContext(), msg, 1000).show(); 
	    
		            // Here this is the activity itself, because getInternetData is an activity
		            // method and not a member of the anonymous Thread.
		            Intent intent=new Intent(this,HZGeRen.class);			            			            	              
		            startActivity(intent);
		            HZGeRen.instance.finish();           	 
		            finish();
	            }				
				else {					
					Looper.prepare(); 
		            Toast.makeText(getApplicationContext(), msg, 1000).show();	            
		            Looper.myLooper().quit();
		            Looper.loop();//执行了looper.prepare（）后要调用Looper.loop（）方法
				}
				Looper.myLooper().quit();//先结束消息队列，loop()随即返回，线程才能结束并关闭连接
				Looper.loop();//执行了looper.prepare（）后要调用Looper.loop（）方法
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Shutting down in finally releases the connection whether the request succeeded,
			// returned an error status or threw.
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}

	}

	}
