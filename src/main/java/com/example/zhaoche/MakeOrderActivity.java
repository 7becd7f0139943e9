/*
 * Lets a cargo owner place an order on a chosen departure. Vehicle type, time, places, price,
 * weight, volume, departure id and driver details arrive as intent extras. The screen shows some
 * of them and collects goods contact, phone, goods name and detailed addresses. Pressing the order
 * button checks these fields in turn. If all pass, a worker thread posts a JSON order to the
 * server's saveOrder endpoint. On a success code it opens PayActivity with the price, phone and
 * new order id, then finishes.
 */
package com.example.zhaoche;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.huigaoer.MainActivity;
import com.example.huigaohz.R;
import com.example.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class MakeOrderActivity extends Activity implements View.OnClickListener {

	/**
	 * Static reference to the most recently created instance, assigned in onCreate.
	 */
	public static MakeOrderActivity instance = null;

	// 页头标题
	private TextView tv_lx, tv_yf, tv_time, address_start, address_end;
	// 联系人,联系电话,物品名称,始发地详细地址,目的地详细地址
	private EditText et_goods_contact_person, et_goods_telephone, et_goods_name, et_start_place_information, et_end_place_information;

	// 传值相关
	private String start_place, end_place, depart_id,
			plate_number, contact_person, telephone, goods_contact_person, goods_telephone, goods_name, start_place_information, end_place_information;
	/**
	 * Filled with Bundle.getDouble, which gives 0.0 when an extra is absent.
	 */
	private Double depart_price, depart_weight, depart_volume;

	SharedPreferences sharedPreferences;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.makeorder_main);
		instance = this;

		// 找控件
		findId();
		setupListeners();

		// 接收传值
		Bundle bundle = this.getIntent().getExtras();
		String vehicle_type_name = bundle.getString("vehicle_type_name"); // 车型
		String start_time = bundle.getString("start_time");// 时间
		start_place = bundle.getString("start_place"); // 始发地
		end_place = bundle.getString("end_place"); // 目的地

		depart_id = bundle.getString("depart_id"); // 发车id
		plate_number = bundle.getString("plate_number"); // 车牌号
		contact_person = bundle.getString("contact_person"); // 司机姓名
		telephone = bundle.getString("telephone"); // 司机联系电话

		depart_price = bundle.getDouble("depart_price"); // 发车运费
		depart_weight = bundle.getDouble("depart_weight"); // 发车重量
		depart_volume = bundle.getDouble("depart_volume"); // 发车容积

		tv_lx.setText(vehicle_type_name);
		// start_time must have at least 16 characters or substring throws.
		tv_time.setText(start_time.substring(0, 16));
		address_start.setText(start_place);
		address_end.setText(end_place);
		// Double concatenation shows its decimal form, e.g. 150.0 becomes "150.0元".
		tv_yf.setText(depart_price + "元");

	}

	// 找控件事件
	private void findId() {
		tv_lx = (TextView) this.findViewById(R.id.tv_lx);
		tv_yf = (TextView) this.findViewById(R.id.tv_yf);
		tv_time = (TextView) this.findViewById(R.id.tv_time);
		address_start = (TextView) this.findViewById(R.id.address_start);
		address_end = (TextView) this.findViewById(R.id.address_end);

		et_goods_contact_person = (EditText) this.findViewById(R.id.et_goods_contact_person);
		et_goods_telephone = (EditText) this.findViewById(R.id.et_goods_telephone);
		et_goods_name = (EditText) this.findViewById(R.id.et_goods_name);
		et_start_place_information = (EditText) this.findViewById(R.id.et_start_place_information);
		et_end_place_information = (EditText) this.findViewById(R.id.et_end_place_information);
	}

	private void setupListeners() {
		findViewById(R.id.ibt).setOnClickListener(this);
		findViewById(R.id.btn_makeorder).setOnClickListener(this);
	}

	// 监听器实现
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibt: // 左上返回主城
			this.finish();
			break;
		case R.id.btn_makeorder:// 点击下单
			goods_contact_person = et_goods_contact_person.getText().toString();
			goods_telephone = et_goods_telephone.getText().toString();
			goods_name = et_goods_name.getText().toString();
			start_place_information = et_start_place_information.getText().toString();
			end_place_information = et_end_place_information.getText().toString();
			// Checks run in order and only the first failure is reported; the length test comes
			// before the pattern so a wrong length gets its own message.
			int len = goods_telephone.length();
			// 手机验证
			Pattern p_phone = Pattern.compile("^1[34578][0-9]\\d{8}$");
			Matcher m_phone = p_phone.matcher(goods_telephone);
			if (goods_contact_person.equals("")) {
				Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
			} else if (len != 11) {
				Toast.makeText(this, "手机号码长度必须为11位", Toast.LENGTH_SHORT).show();
			} else if (len == 11 && !m_phone.matches()) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			} else if (goods_name.equals("")) {
				Toast.makeText(this, "货物名称不能为空", Toast.LENGTH_SHORT).show();
			} else if (start_place_information.equals("")) {
				Toast.makeText(this, "始发地详情不能为空", Toast.LENGTH_SHORT).show();
			} else if (end_place_information.equals("")) {
				Toast.makeText(this, "目的地详情不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// The request runs off the main thread because Android rejects network calls on
				// the UI thread.
				Thread t1 = new Thread() {
					@Override
					public void run() {
						getInternetData();
					}
				};
				t1.start();
			}

			break;
		default:
			break;
		}
	}

	private void getInternetData() {
		// 封装HttppClient请求对象
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// 封装post请求
			String url = ConstantTools.getServer() + "/freight_api/app/order/saveOrder";
			HttpPost httpPost = new HttpPost(url);

			// 封装参数
			JSONObject jsonParam = new JSONObject();
			try {
				// Reads the same "itcast" preferences as the rest of the app; missing keys become
				// empty strings in the request.
				sharedPreferences = this.getSharedPreferences("itcast", MODE_PRIVATE);
				String user_id = sharedPreferences.getString("name", "");
				String user_name = sharedPreferences.getString("user_name", "");
				JSONObject user = new JSONObject();
				user.put("user_id", user_id);
				user.put("user_name", user_name);
				jsonParam.put("user", user);

				JSONObject departs = new JSONObject();
				departs.put("depart_id", depart_id);
				jsonParam.put("departs", departs);

				JSONObject vehicle = new JSONObject();
				vehicle.put("plate_number", plate_number);
				jsonParam.put("vehicle", vehicle);

				JSONObject order_state = new JSONObject();
				// Every order from this screen is sent with order_state_id 2.
				order_state.put("order_state_id", 2);
				jsonParam.put("order_state", order_state);

				jsonParam.put("goods_contact_person", goods_contact_person); // 联系人
				jsonParam.put("depart_contact_person", contact_person); // 司机姓名
				jsonParam.put("goods_telephone", goods_telephone); // 联系电话
				jsonParam.put("depart_telephone", telephone); // 司机联系电话
				jsonParam.put("goods_name", goods_name); // 货物名称
				// Weight, volume and price come from the departure extras, not from anything the
				// user typed.
				jsonParam.put("order_weight", depart_weight); // 重量
				jsonParam.put("order_volume", depart_volume); // 容积
				jsonParam.put("order_price", depart_price); // 运费
				jsonParam.put("start_place_information", start_place_information);
				jsonParam.put("start_place", start_place);
				jsonParam.put("end_place", end_place);
				jsonParam.put("end_place_information", end_place_information);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 封装json字符串数据
			StringEntity entity = null;
			try {
				// The body is encoded as UTF-8 so the Chinese text fields reach the server intact.
				entity = new StringEntity(jsonParam.toString(),"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			httpPost.setEntity(entity);// 发送Json格式的数据请求

			// 执行post请求，获取响应对象
			HttpResponse response = httpclient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			System.out.println("statusCode===" + statusCode); // 打印响应状态码
			// Responses other than 200 show nothing to the user; the finally block still shuts the
			// client down.
			if (statusCode == 200) {
				// 获取响应实体
				HttpEntity httpEntity = response.getEntity();
				// 获取响应流数据
				InputStream is = httpEntity.getContent();
				String result = IOUtil.isToStr(is);
				JSONObject jsonObject = new JSONObject(result);
				// The reply must contain code, msg and order_id; a missing order_id throws even
				// when code is not 1, and that is caught below and only printed.
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("msg");
				String order_id = jsonObject.getString("order_id");
				if (code == 1) {
					// Toast needs a Looper on the calling thread, so this worker thread prepares
					// one before showing it.
					Looper.prepare();
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
					Intent intent = new Intent(this, PayActivity.class);
					Bundle bundle = new Bundle();
					// 创建派车单订单，执行发车的状态
					bundle.putInt("status_flag", 1);
					bundle.putDouble("depart_price", depart_price);
					bundle.putString("goods_telephone", goods_telephone);
					bundle.putString("order_id", order_id);
					intent.putExtras(bundle);
					startActivity(intent);
					// Sets MainActivity's static changepage to 1 before this screen closes.
					MainActivity.changepage = 1;// 改变页面参数
					this.finish();
				} else {
					Looper.prepare();
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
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
			// 关闭连接,释放资源
			if (httpclient != null) {
				// Runs on every path, including exceptions, so the client's connections are
				// released.
				httpclient.getConnectionManager().shutdown();
			}
		}
	}

}
