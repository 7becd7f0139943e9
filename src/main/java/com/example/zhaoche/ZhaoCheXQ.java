/*
 * Shows one departure's details, fetched with the depart_id extra that the list screen passes in,
 * and lets a logged-in shipper start an order for it. onCreate binds the views, then getZcxqData
 * sends the request. Its callback fills the text views from the first element of the "departs"
 * array and uses the state id to decide what the main button does. For states other than 2 to 5,
 * the button gets its own listener, which sends the departure's fields to MakeOrderActivity and
 * closes this screen. The activity's onClick only handles the back image button.
 */
package com.example.zhaoche;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.huigaoer.MainActivity;
import com.example.huigaohz.R;
import com.example.util.HttpUtil;
import com.example.util.IHandlerBack;
import com.example.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

@SuppressLint("NewApi")
public class ZhaoCheXQ extends Activity implements OnClickListener {
	private String depart_id;
	TextView txt1, txt4, txt7, txt8, txt9, txt10, txt11, txt13, txt14, txt15,
			txt16;
	Button btn;
	LinearLayout zclay;
	String depart_state_name;
	ImageButton ibtn;
	private Context mContext1 = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhaochexq);
		mContext1 = this;
		//获取控件
		findUI();
		// This extra holds the depart_id string that the list screen puts in its intent.
		depart_id = getIntent().getStringExtra("depart_id");
		getZcxqData(depart_id);
		btn.setOnClickListener(this);
		ibtn.setOnClickListener(this);
	}
	protected void findUI() {
		btn = (Button) findViewById(R.id.button1);
		zclay = (LinearLayout) findViewById(R.id.lay1);
		txt1 = (TextView) findViewById(R.id.zcsfds1);
		txt4 = (TextView) findViewById(R.id.zcmdd1);
		txt7 = (TextView) findViewById(R.id.zccl);
		txt8 = (TextView) findViewById(R.id.czsl);
		txt9 = (TextView) findViewById(R.id.cztj);
		txt10 = (TextView) findViewById(R.id.zcjg);
		txt11 = (TextView) findViewById(R.id.zcfcsj1);
		txt13 = (TextView) findViewById(R.id.zclxr);
		txt14 = (TextView) findViewById(R.id.zcdh);
		txt15 = (TextView) findViewById(R.id.zcyxq);
		txt16 = (TextView) findViewById(R.id.zcfp);
		ibtn = (ImageButton) findViewById(R.id.tbtn);
	}
	/**
	 * Does nothing without network access. A JSONException in the reply is printed, and the views
	 * keep their layout defaults.
	 */
	public void getZcxqData(String depart_id) {
		if (HttpUtil.getInstance().isNetWorkAccess(this)) {
			try {
				// The id is URL-encoded as UTF-8 so it can be sent as a query value.
				String params = "?depart_id="
						+ URLEncoder.encode(depart_id, "UTF-8");
				String url = ConstantTools.getServer() + "/backend/app/departs/getDepartsInformation"
						+ params;

				RequestTask.getInstance().requestBase(url, null,
					new IHandlerBack() {
						// These values are kept as fields of the callback so the order button's
						// listener created inside it can read them later.
						private String contact_person;
						private String plate_number;
						private String telephone;

						public void iHandlerBack(String result) {
							try {
								JSONObject jsonObj = new JSONObject(result);
								JSONArray departs = jsonObj
										.getJSONArray("departs");

								// Every value comes from the first element of "departs"; any other
								// elements are not read.
								String start_place = departs.getJSONObject(0)
										.getString("start_place");
								String end_place = departs.getJSONObject(0)
										.getString("end_place");
								String start_time = departs.getJSONObject(0)
										.getString("start_time_str");
								String validity_period = departs
										.getJSONObject(0).getString(
												"validity_period_str");
								contact_person = departs.getJSONObject(0)
										.getString("contact_person");
								telephone = departs.getJSONObject(0).getString(
										"telephone");
								plate_number = departs.getJSONObject(0)
										.getString("plate_number");
								final Double depart_weight = departs
										.getJSONObject(0).getDouble(
												"depart_weight");
								final Double depart_volume = departs
										.getJSONObject(0).getDouble(
												"depart_volume");
								final Double depart_price = departs
										.getJSONObject(0).getDouble(
												"depart_price");
								final int invoice_state = departs
										.getJSONObject(0).getInt("invoice_state");
								final String vehicle_type_name = departs
										.getJSONObject(0)
										.getJSONObject("vehicle_type")
										.getString("vehicle_type_name");
								departs.getJSONObject(0)
										.getJSONObject("state")
										.getString("depart_state_name");
								int depart_state_id = departs.getJSONObject(0)
										.getJSONObject("state")
										.getInt("depart_state_id");
								txt1.setText(start_place);
								txt4.setText(end_place);
								txt7.setText(vehicle_type_name);
								txt8.setText(String.valueOf(depart_weight));
								txt9.setText(String.valueOf(depart_volume));
								txt10.setText(String.valueOf(depart_price));
								// Only the first 16 characters of the start time string are shown.
								txt11.setText(start_time.substring(0, 16));
								txt13.setText(contact_person);
								// State ids 2 to 5 show a status label and make the button
								// unfocusable, but btn keeps the activity listener, which does
								// nothing for it.
								if(depart_state_id ==2){
									btn.setText("已生成订单");
									btn.setFocusable(false);
								}else if(depart_state_id ==3){
									btn.setText("已取货");
									btn.setFocusable(false);
								}else if(depart_state_id ==4){
									btn.setText("运输中");
									btn.setFocusable(false);
								}else if(depart_state_id ==5){
									btn.setText("已送达");
									btn.setFocusable(false);
								}else{
									// Any other state id, including unknown ones, makes the button
									// an order button.
									btn.setFocusable(true);
									btn.setText("去下订单");
									// This replaces the activity-level listener on btn. Ordering
									// is allowed only when MainActivity.userType is 2.
									btn.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											if (MainActivity.userType != 2) {
												Toast.makeText(
														ZhaoCheXQ.this,
														"请货主先登录,只有货主可操作",
														Toast.LENGTH_SHORT).show();
											} else {
												Intent intent = new Intent(
														ZhaoCheXQ.this,
														MakeOrderActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString(
														"vehicle_type_name",
														vehicle_type_name);
												bundle.putString("start_time",
														start_time);
												bundle.putString("start_place",
														start_place);
												bundle.putString("depart_id",
														depart_id);
												bundle.putString(
														"plate_number",
														plate_number);
												bundle.putString("end_place",
														end_place);
												bundle.putString(
														"contact_person",
														contact_person);
												bundle.putString("telephone",
														telephone);
												bundle.putDouble(
														"depart_price",
														depart_price);
												bundle.putDouble(
														"depart_weight",
														depart_weight);
												bundle.putDouble(
														"depart_volume",
														depart_volume);
												// The bundle carries the same values shown on
												// screen, plus the plate number and the full
												// telephone number, to MakeOrderActivity.
												intent.putExtras(bundle);
												startActivity(intent);
												finish();
											}
										}
									});
								}
								// The last four characters of the phone number are hidden; an
								// 11-digit number shows its first 7 digits followed by "****".
								txt14.setText(telephone.subSequence(0,
										telephone.length() - 4)
										+ "****");
								txt15
										.setText(validity_period.substring(0,
												16));
								// Only an invoice_state of 0 shows "否"; any other value shows "是".
								if (invoice_state == 0) {
									txt16.setText("否");
								} else {
									txt16.setText("是");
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
	public void onClick(View v) {
		// Only the back image button is handled here, and it closes the screen.
		switch (v.getId()) {
		case R.id.tbtn:
			finish();
			break;
		default:
			break;
		}
	}
}
