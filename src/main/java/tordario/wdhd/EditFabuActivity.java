package tordario.wdhd;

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
import com.example.util.HttpUtil;
import com.example.util.IHandlerBack;
import com.example.util.IOUtil;
import com.example.util.RequestTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

// 修改我的货单
public class EditFabuActivity extends Activity implements View.OnClickListener {

	private ImageButton ibt;
	private EditText edt_start_place, edt_end_place, edt_goods_name, edt_weight,
			edt_volume, edt_offer_price, edt_remark;
	private Button btn_fabu;
	SharedPreferences sharedPreferences;
	private String goods_id, user_id, start_place, end_place, goods_name, remark;
	private Double weight, volume, offer_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huozhufb);
		findId();
		ibt.setOnClickListener(this);
		btn_fabu.setOnClickListener(this);
		sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
		user_id = sharedPreferences.getString("name", "");
		goods_id = getIntent().getExtras().getString("goods_id");
		getGoodsData(goods_id);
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
			if (start_place.length() == 0 || end_place.length() == 0
					|| goods_name.length() == 0 || s_weight.length() == 0
					|| s_volume.length() == 0 || s_offer_price.length() == 0) {
				Toast.makeText(this, "请填写完整的货源信息！", Toast.LENGTH_LONG).show();
				break;
			}
			try {
				weight = Double.parseDouble(s_weight);
				volume = Double.parseDouble(s_volume);
				offer_price = Double.parseDouble(s_offer_price);
			} catch (NumberFormatException e) {
				Toast.makeText(this, "请输入正确的重量、体积和运费！", Toast.LENGTH_LONG).show();
				break;
			}
			new Thread() {
				public void run() {
					updateGoods();
				};
			}.start();
			break;
		default:
			break;
		}
	}

	// 读取货单信息填入表单
	public void getGoodsData(String goods_id) {
		if (HttpUtil.getInstance().isNetWorkAccess(EditFabuActivity.this)) {
			try {
				String params = "?goods_id=" + URLEncoder.encode(goods_id, "UTF-8");
				RequestTask.getInstance().requestBase(
						ConstantTools.getServer() + "/freight_app/app/goods/getGoodsInformation" + params, null,
						new IHandlerBack() {

							@Override
							public void iHandlerBack(String result) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									JSONArray goods = jsonObject.getJSONArray("goods");
									for (int i = 0; i < goods.length(); i++) {
										JSONObject item = goods.getJSONObject(i);
										edt_start_place.setText(item.getString("start_place"));
										edt_end_place.setText(item.getString("end_place"));
										edt_goods_name.setText(item.getString("goods_name"));
										edt_weight.setText(item.getDouble("goods_weight") + "");
										edt_volume.setText(item.getDouble("goods_volume") + "");
										edt_offer_price.setText(item.getDouble("offer_price") + "");
										edt_remark.setText(item.getString("remark"));
									}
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

	// 保存修改
	private void updateGoods() {
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(ConstantTools.getServer() + "/freight_app/app/goods/updateGoods");
			JSONObject jsonParam = new JSONObject();
			try {
				jsonParam.put("goods_id", goods_id);
				jsonParam.put("user_id", user_id);
				jsonParam.put("start_place", start_place);
				jsonParam.put("end_place", end_place);
				jsonParam.put("goods_name", goods_name);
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
			if (statusCode == 200) {
				HttpEntity httpEntity = response.getEntity();
				InputStream is = httpEntity.getContent();
				String result = IOUtil.isToStr(is);
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("msg");
				if (code == 1) {
					Looper.prepare();
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
					// 我的货单仍在下面：关闭它并重新打开，以显示修改后的数据
					Intent intent = new Intent(this, WDHDActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				} else {
					Looper.prepare();
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
					Looper.loop();
				}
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
				httpclient.getConnectionManager().shutdown();
			}
		}
	}
}
