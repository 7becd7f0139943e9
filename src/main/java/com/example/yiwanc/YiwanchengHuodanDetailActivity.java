/*
 * Shows one completed order's full details. onCreate binds the layout's views, reads the order id
 * passed in the launching Intent, and requests that order from the server's getOrderInformation
 * endpoint. The response callback parses the "order" object and fills the text views with the
 * shipper, cargo, address and vehicle data. It then starts image downloads for the shipper photo
 * and the order photo. The back button only closes the screen.
 */
package com.example.yiwanc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

public class YiwanchengHuodanDetailActivity extends Activity implements OnClickListener{

	private ImageButton ibt;
	private ImageView iv_xj1;
	private ImageView iv_xj2;
	private ImageView iv_tx;
	private TextView tv_ddh;
	private TextView tv_name;
	private TextView tv_zl;
	private TextView tv_tj;
	private TextView tv_end_address;
	private TextView tv_start_address;
	private TextView tv_time;
	private TextView tv_lxr;
	private TextView tv_phone;
	private TextView tv_plate_number;
	private TextView tv_type;
	private TextView tv_chezhu;
	private TextView tv_cz_weight;
	private TextView tv_cz_tj;
	private TextView tv_driver;
	private TextView tv_zt;
	List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();
	private String order_id;
	
	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because a window's features are
		// fixed once its content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huodanxqing_main);
		// Views are looked up before the request is sent, since the response callback writes
		// straight into these fields.
		findId();
		setClickListeners();
		// The launching Intent must carry extras with an "order_id" string;
		// Yiwancheng_ChedanFragment puts one there when a row is tapped.
		order_id = getIntent().getExtras().getString("order_id");
		getOrderDetailData(order_id);
	}
	
	private void findId() {
    	ibt =(ImageButton)findViewById(R.id.imageButton1);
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
	
	private void setClickListeners() {
		ibt.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back image button is registered in setClickListeners, so any other id falls
		// through and does nothing.
		switch (v.getId()) {
		case R.id.imageButton1:
			this.finish();
			break;
		}
	}
	
	/**
	 * Sends one request for the order and fills the screen from its reply. If the network check
	 * fails, nothing is requested and the views keep their layout defaults.
	 */
	public void getOrderDetailData(String order_id){
		if(HttpUtil.getInstance().isNetWorkAccess(YiwanchengHuodanDetailActivity.this)){
			try {
				// The id is URL-encoded so that characters such as spaces or '&' cannot break the
				// query. String.valueOf turns a null id into the text "null" rather than throwing.
				String queryString="?order_id="
						+URLEncoder.encode(String.valueOf(order_id),"UTF-8");
				String urlPath = ConstantTools.getServer() + "/logistics/app/order/getOrderInformation"+queryString;
				// The request goes through the shared RequestTask, which hands its result string
				// back through iHandlerBack.
				RequestTask.getInstance().requestBase(urlPath, null, new IHandlerBack(){
					@Override
					public void iHandlerBack(String result) {
						try {
	
			                final String KEY_order_id = "order_id";//订单号
			                final String KEY_goods_user_name = "goods_user_name";//货主名字
			                final String KEY_photo = "photo";//货主头像
			                final String KEY_goods_weight = "goods_weight";//货物重量
			                final String KEY_goods_volume = "goods_volume";//货物体积
			                final String KEY_order_time = "order_time";//物流单填写时间
			                final String KEY_telephone = "telephone";//货主手机
			                final String KEY_order_photo = "order_photo";//物流单
			                final String KEY_contact_person = "contact_person";//联系人
			                final String KEY_order_state = "order_state";
			                final String KEY_order_state_name = "order_state_name";//订单状态
			                final String KEY_order_state_id = "order_state_id";//订单状态id
			                final String KEY_start_place = "start_place";//起始地址1
			                final String KEY_start_place_information = "start_place_information";//起始地址
			                final String KEY_end_place = "end_place";//终点地址1
			                final String KEY_end_place_information = "end_place_information";//终点地址
			                final String KEY_driver_user_name = "driver_user_name";//车主姓名
			                final String KEY_plate_number = "plate_number";//车牌号
			                final String KEY_vehicle_type_name = "vehicle_type_name";//车型
			                final String KEY_driver_weight = "driver_weight";//车主载重
			                final String KEY_driver_volume = "driver_volume";//车主载体
			            
								// Every field is read before any view is touched. A missing key or
								// a non-numeric weight therefore throws JSONException and leaves
								// the whole screen unfilled rather than half filled.
								final JSONObject jsonObject = new JSONObject(result);
					
								final JSONObject dataJson = jsonObject.getJSONObject("order");
					
								// 解析json
								String order_id = dataJson.getString(KEY_order_id);
								String goods_user_name  = dataJson.getString(KEY_goods_user_name );
								String photo  = dataJson.getString(KEY_photo);
								int goods_weight = dataJson.getInt(KEY_goods_weight);
								int goods_volume = dataJson.getInt(KEY_goods_volume);
								String order_time  = dataJson.getString(KEY_order_time);
								String telephone  = dataJson.getString(KEY_telephone);
								String order_photo  = dataJson.getString(KEY_order_photo);
								String contact_person  = dataJson.getString(KEY_contact_person);
								// Order status is a nested object under "order_state"; its display
								// name is order_state_name inside that object.
								String order_state_name  = dataJson.getJSONObject(KEY_order_state).getString(KEY_order_state_name);
								int order_state_id  = dataJson.getJSONObject(KEY_order_state).getInt(KEY_order_state_id);
								String start_place = dataJson.getString(KEY_start_place);
								String start_place_information  = dataJson.getString(KEY_start_place_information);
								// Addresses are shown as the place followed directly by its detail
								// text, with no separator. For example, "Hangzhou" and "West Lake
								// Rd 1" give "HangzhouWest Lake Rd 1".
								String start = start_place + start_place_information;
								String end_place  = dataJson.getString(KEY_end_place);
								String end_place_information = dataJson.getString(KEY_end_place_information);
								String end = end_place + end_place_information;
								String driver_user_name  = dataJson.getString(KEY_driver_user_name);
								String plate_number  = dataJson.getString(KEY_plate_number);
								String vehicle_type_name  = dataJson.getString(KEY_vehicle_type_name);
								int driver_weight  = dataJson.getInt(KEY_driver_weight);
								int driver_volume  = dataJson.getInt(KEY_driver_volume);
								
						
			
								tv_ddh.setText(order_id);
								tv_zt.setText(order_state_name);
								tv_name.setText(goods_user_name);
								// Weight and volume are integers from the reply, shown with units:
								// goods_weight 120 shows as "重量：120kg".
								tv_zl.setText("重量："+goods_weight+"kg");
								tv_tj.setText("体积："+goods_volume+"m³");
								tv_lxr.setText(contact_person);
								tv_phone.setText(telephone);
								tv_time.setText(order_time);
								tv_start_address.setText(start);
								tv_end_address.setText(end);
								// The driver's name fills both the driver field and the
								// vehicle-owner field.
								tv_driver.setText(driver_user_name);
								tv_chezhu.setText(driver_user_name);
								tv_plate_number.setText(plate_number);
								tv_type.setText(vehicle_type_name);
								tv_cz_weight.setText("承载重量："+driver_weight+"kg");
								tv_cz_tj.setText("承载体积："+driver_volume+"m³");
								
								// Backslashes in the stored path become forward slashes before the
								// path is used as an image URL, so "upload\a.jpg" becomes
								// "upload/a.jpg". A fresh GetImage then loads it into the avatar
								// view.
								if(photo != null){
									String imageUrl =	photo.replace('\\', '/');
									GetImage getImage = new GetImage();
									getImage.getData(iv_tx, imageUrl);
								}
								// The order photo gets the same slash conversion and goes into the
								// second picture view.
								if(order_photo != null){
									String imageUrl =	order_photo.replace('\\', '/');
									GetImage getImage = new GetImage();
									getImage.getData(iv_xj2, imageUrl);
								}
			
							}  catch (JSONException e) {
								// A parse failure is only logged, and the screen stays as laid
								// out.
								e.printStackTrace();
							}
					}
				});
			} catch (UnsupportedEncodingException e1) {
				// UTF-8 support is required on the Java platform, so this branch is not expected
				// to run.
				e1.printStackTrace();
			}
		}
		
	}
	
}
