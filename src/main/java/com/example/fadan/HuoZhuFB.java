/*
 * Form for a cargo owner to publish a shipment: start and end places, goods name, weight, volume,
 * offered price and a remark. On publish the fields are trimmed and checked on the UI thread and
 * the three numbers are parsed. A background thread then posts everything as JSON to the goods
 * endpoint named by action, with the user id read from preferences in onCreate. The action and
 * goods_id fields are protected so a subclass can set them, and goods_id is sent only when it is
 * set. On server code 1 the cargo list is reopened and this screen closes; otherwise only the
 * message is shown.
 */
package com.example.fadan;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.example.huigaohz.R;
import com.example.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

import tordario.wdhd.WDHDActivity;

// 货主发布货源
public class HuoZhuFB extends Activity implements View.OnClickListener {

	private ImageButton ibt;
	/**
	 * Unlike the other views these are protected, so subclasses can reach them.
	 */
	protected EditText edt_start_place, edt_end_place, edt_goods_name, edt_weight,
			edt_volume, edt_offer_price, edt_remark;
	private Button btn_fabu;
	SharedPreferences sharedPreferences;
	private String user_id, start_place, end_place, goods_name, remark;
	/**
	 * Boxed Doubles hold the parsed numbers; they stay null until a publish passes validation.
	 */
	private Double weight, volume, offer_price;
	// 提交的接口；修改货源时EditFabuActivity设为updateGoods并给出goods_id
	protected String action = "saveGoods";
	protected String goods_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huozhufb);
		findId();
		ibt.setOnClickListener(this);
		btn_fabu.setOnClickListener(this);
		sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
		// The user id is read once here, so a login stored after this screen opened is not picked
		// up.
		user_id = sharedPreferences.getString("name", "");
	}

	private void findId() {
		ibt = (ImageButton) findViewById(R.id.imageButton1);
		edt_start_place = (EditText) findViewById(R.id.edt_start_place);
		edt_end_place = (EditText) findViewById(R.id.edt_end_place);
		edt_goods_name = (EditText) findViewById(R.id.edt_goods_name);
		edt_weight = (EditText) findViewById(R.id.edt_weight);
		edt_volume = (EditText) findViewById(R.id.edt_volume);
		edt_offer_price = (EditText) findViewById(R.id.edt_offer_price);
		edt_remark = (EditText) findViewById(R.id.edt_remark);
		btn_fabu = (Button) findViewById(R.id.btn_fabu);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton1:
			// 我的货单在打开本页时已关闭，返回时重新打开
			Intent intent = new Intent(this, WDHDActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_fabu:
			start_place = edt_start_place.getText().toString().trim();
			end_place = edt_end_place.getText().toString().trim();
			goods_name = edt_goods_name.getText().toString().trim();
			String s_weight = edt_weight.getText().toString().trim();
			String s_volume = edt_volume.getText().toString().trim();
			String s_offer_price = edt_offer_price.getText().toString().trim();
			remark = edt_remark.getText().toString().trim();
			// The remark is the only optional field; every other field must be non-empty after
			// trimming.
			if (start_place.length() == 0 || end_place.length() == 0
					|| goods_name.length() == 0 || s_weight.length() == 0
					|| s_volume.length() == 0 || s_offer_price.length() == 0) {
				Toast.makeText(this, "请填写完整的货源信息！", Toast.LENGTH_LONG).show();
				// break leaves the switch, so no request is sent.
				break;
			}
			try {
				// Parsing happens before the thread starts, so bad input is reported on the UI
				// thread. For example, "1.5" parses, but "1,5" throws and nothing is sent.
				weight = Double.parseDouble(s_weight);
				volume = Double.parseDouble(s_volume);
				offer_price = Double.parseDouble(s_offer_price);
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入正确的重量、体积和运费！", Toast.LENGTH_LONG).show();
				break;
			}
			new Thread() {
				public void run() {
					saveGoods();
				};
			}.start();
			break;
		default:
			break;
		}
	}

	// 发布或修改货源
	private void saveGoods() {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// action chooses the endpoint; with the default value the path ends in
			// /goods/saveGoods.
			HttpPost httpPost = new HttpPost(ConstantTools.getServer() + "/freight_app/app/goods/" + action);
			JSONObject jsonParam = new JSONObject();
			try {
				// goods_id is added only when it is set, so a request for a new shipment has no
				// goods_id key.
				if (goods_id != null) {
					jsonParam.put("goods_id", goods_id);
				}
				jsonParam.put("user_id", user_id);
				jsonParam.put("start_place", start_place);
				jsonParam.put("end_place", end_place);
				jsonParam.put("goods_name", goods_name);
				// The numbers go into the JSON as numbers, not strings.
				jsonParam.put("weight", weight);
				jsonParam.put("volume", volume);
				jsonParam.put("offer_price", offer_price);
				jsonParam.put("remark", remark);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StringEntity entity = new StringEntity(jsonParam.toString(), "utf-8");
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			httpPost.setEntity(entity);
			HttpResponse response = httpclient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			// A non-200 response leaves the screen unchanged and shows no message.
			if (statusCode == 200) {
				HttpEntity httpEntity = response.getEntity();
				InputStream is = httpEntity.getContent();
				String result = IOUtil.isToStr(is);
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("msg");
				if (code == 1) {
					// The worker thread needs its own Looper before it can show a Toast.
					Looper.prepare();
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
					// 重新打开我的货单以显示新数据（修改时它仍在下面，先关闭它）
					Intent intent = new Intent(this, WDHDActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					Looper.prepare();
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
					// On the failure path the Looper is ended here, and the code then falls
					// through to the shared quit below.
					Looper.myLooper().quit();
					Looper.loop();
				}
				Looper.myLooper().quit();//先结束消息队列，loop()随即返回，线程才能结束并关闭连接
				Looper.loop();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (httpclient != null) {
				// Shutdown runs on every path, including after exceptions.
				httpclient.getConnectionManager().shutdown();
			}
		}
	}
}
