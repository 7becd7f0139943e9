/*
 * Shows the full details of one order. onCreate reads the order_id extra from the launching intent
 * and passes it to getOrderDetailData. That method builds a GET query string and sends it through
 * RequestTask. Its callback parses the JSON reply's "order" object, fills the text views and
 * starts loading two images with GetImage. The image button at the top is the only click target,
 * and it closes the screen.
 */
package com.example.tuoyunz;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huigaohz.R;
import com.example.util.GetImage;
import com.example.util.HttpUtil;
import com.example.util.IHandlerBack;
import com.example.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

public class TuoyunzhongHuodanDetailActivity extends Activity implements
		View.OnClickListener {
	/**
	 * All fields here are filled from the server reply; none of them are read back by the code.
	 */
	private TextView tv_ddh, tv_name, tv_zt, tv_zl, tv_tj, tv_end_address,
			tv_start_address, tv_time, tv_lxr, tv_phone, tv_chezhu, tv_driver,
			tv_plate_number, tv_type, tv_cz_weight, tv_cz_tj;
	private ImageView iv_tx, iv_xj2, iv_xj1;
	private ImageButton ibt;

	List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();// 存放文字、图片信息
	private String order_id;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huodanxqing_main);

		findId();
		setClickListeners();

		// 获取上一View的值
		order_id = getIntent().getExtras().getString("order_id");
		getOrderDetailData(order_id);
	}

	private void findId() {
		ibt = (ImageButton) findViewById(R.id.imageButton1);
		iv_tx = (ImageView) findViewById(R.id.iv_tx);
		iv_xj2 = (ImageView) findViewById(R.id.iv_xj2);
		iv_xj1 = (ImageView) findViewById(R.id.iv_xj1);

		tv_ddh = (TextView) findViewById(R.id.tv_ddh);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_zt = (TextView) findViewById(R.id.tv_zt);
		tv_zl = (TextView) findViewById(R.id.tv_zl);
		tv_tj = (TextView) findViewById(R.id.tv_tj);
		tv_end_address = (TextView) findViewById(R.id.tv_end_address);
		tv_start_address = (TextView) findViewById(R.id.tv_start_address);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_lxr = (TextView) findViewById(R.id.tv_lxr);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_chezhu = (TextView) findViewById(R.id.tv_chezhu);
		tv_driver = (TextView) findViewById(R.id.tv_driver);
		tv_plate_number = (TextView) findViewById(R.id.tv_plate_number);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_cz_weight = (TextView) findViewById(R.id.tv_cz_weight);
		tv_cz_tj = (TextView) findViewById(R.id.tv_cz_tj);

	}

	/**
	 * Only the back button gets a listener; onClick tells views apart by id.
	 */
	private void setClickListeners() {
		ibt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton1:
			finish();
			break;
		}
	}

	/**
	 * 获取货单详情
	 * 
	 * @param order_id
	 */
	public void getOrderDetailData(String order_id) {
		// With no network the method returns before sending anything, so the views keep their
		// layout defaults.
		if (!HttpUtil.getInstance().isNetWorkAccess(this)) {
			return;
		}
		String params;
		try {
			// String.valueOf turns a null id into the text "null", which is then encoded and sent.
			// For example, an id of 12 gives ?order_id=12.
			params = "?order_id="
					+ URLEncoder.encode(String.valueOf(order_id), "UTF-8");

			RequestTask.getInstance().requestBase(
					ConstantTools.getServer() + "/example_app/app/order/getOrderInformation"
							+ params, null, new IHandlerBack() {

						@Override
						public void iHandlerBack(String result) {
							// Every value is read before the first setText, so a missing key or a
							// value that is not an integer throws here, and no view is updated.
							try {
								JSONObject jsonObject = new JSONObject(result);
								JSONObject order = jsonObject
										.getJSONObject("order");
								String order_id = order.getString("order_id");
								String goods_user_name = order
										.getString("goods_user_name");
								String photo = order.getString("photo");
								int goods_weight = order
										.getInt("goods_weight");
								int goods_volume = order
										.getInt("goods_volume");
								String order_time = order
										.getString("order_time");
								String telephone = order
										.getString("telephone");
								String order_photo = order
										.getString("order_photo");
								String contact_person = order
										.getString("contact_person");
								String order_state_name = order
										.getJSONObject("order_state").getString(
												"order_state_name");
								// The state name and id both come from the nested order_state
								// object.
								int order_state_id = order.getJSONObject(
										"order_state").getInt("order_state_id");
								String start_place = order
										.getString("start_place");
								String start_place_information = order
										.getString("start_place_information");
								// The place and its detail text are joined with no separator, so
								// "A" and "B" become "AB".
								String start = start_place
										+ start_place_information;
								String end_place = order
										.getString("end_place");
								String end_place_information = order
										.getString("end_place_information");
								String end = end_place
										+ end_place_information;
								String driver_user_name = order
										.getString("driver_user_name");
								String plate_number = order
										.getString("plate_number");
								String vehicle_type_name = order
										.getString("vehicle_type_name");
								int driver_weight = order
										.getInt("driver_weight");
								int driver_volume = order
										.getInt("driver_volume");
								
								tv_ddh.setText(order_id);
								tv_zt.setText(order_state_name);
								tv_name.setText(goods_user_name);
								// Weight and volume are read as integers, so only whole kg and m³
								// values are shown.
								tv_zl.setText("重量：" + goods_weight + "kg");
								tv_tj.setText("体积：" + goods_volume + "m³");
								tv_lxr.setText(contact_person);
								tv_phone.setText(telephone);
								tv_time.setText(order_time);
								tv_start_address.setText(start);
								tv_end_address.setText(end);
								tv_driver.setText(driver_user_name);
								// The same driver_user_name is shown in both the driver and the
								// vehicle-owner fields.
								tv_chezhu.setText(driver_user_name);
								tv_plate_number.setText(plate_number);
								tv_type.setText(vehicle_type_name);
								tv_cz_weight.setText("承载重量：" + driver_weight
										+ "kg");
								tv_cz_tj.setText("承载体积：" + driver_volume + "m³");
								
								if(photo!=null){
									// Backslashes in the path become forward slashes so it can be
									// fetched as a URL.
									photo = photo.replace('\\', '/');
									// A new GetImage is made for each image; the sender's photo
									// goes to iv_tx and the order photo to iv_xj2.
									GetImage getImage = new GetImage();
									getImage.getData(iv_tx, photo);
								}
								if(order_photo!=null){
									order_photo = order_photo.replace('\\', '/');
									GetImage getImage = new GetImage();
									getImage.getData(iv_xj2, order_photo);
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
