/*
 * Shows the detail of one goods order whose goods_id arrives in the launching Intent's extras, as
 * the list adapter's view button puts it there. onCreate binds the views, wires the back button,
 * then calls getHwxqData, which requests the goods information by GET and fills the TextViews from
 * the JSON answer inside the RequestTask callback. Several parsed values, such as the places,
 * contact person, telephone and commission, are also written to static fields, so they stay
 * readable from the class after the callback and are overwritten by each later load. Telephone
 * numbers are shown with their last four characters masked.
 */
package tordario.wdhd;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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

// 我的货单详情
public class HDxqActivity extends Activity implements OnClickListener {
	ImageButton ibtn;
	LinearLayout lay, lay1, lay2, lay3, lay4;
	/**
	 * Static, so it refers to the view of the most recently created instance; findUI reassigns it
	 * each time the screen is built.
	 */
	public static TextView zhtxt1;
	TextView txt2, txt3, txt4, txt5, txt6, txt7, txt8, txt9, txt10,
			txt11, txt12, txt13,txt14;
	/**
	 * These static fields are shared by all instances; each successful load overwrites them with
	 * the values of the last parsed goods entry.
	 */
	public static String goods_id;
	public static String telephone;
    public static String start_place;
    public static String end_place;
	public static String contact_person;
	public static String end_place_information;
	public static String start_place_information;
	public static Double commission;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hdxq);
		findUI();
		setClickListeners();
		// getExtras() is used without a null check, so this screen must be started with a bundle
		// holding goods_id, as Adaptewdhd does.
		goods_id = getIntent().getExtras().getString("goods_id");
		getHwxqData(goods_id);
	}

	public void findUI() {
		lay = (LinearLayout) findViewById(R.id.lay);
		lay3 = (LinearLayout) findViewById(R.id.lay1);
		lay4 = (LinearLayout) findViewById(R.id.lay2);
		lay1 = (LinearLayout) findViewById(R.id.all);
		lay2 = (LinearLayout) findViewById(R.id.top);
		ibtn = (ImageButton) findViewById(R.id.imageButton1);
		zhtxt1 = (TextView) findViewById(R.id.textView151);
		txt2 = (TextView) findViewById(R.id.textView16);
		txt3 = (TextView) findViewById(R.id.textView17);
		txt4 = (TextView) findViewById(R.id.textView18);
		txt5 = (TextView) findViewById(R.id.textView19);
		txt6 = (TextView) findViewById(R.id.textView21);
		txt7 = (TextView) findViewById(R.id.textView23);
		txt8 = (TextView) findViewById(R.id.textView24);
		txt9 = (TextView) findViewById(R.id.textView25);
		txt10 = (TextView) findViewById(R.id.textView26);
		txt11 = (TextView) findViewById(R.id.textView28);
		txt12 = (TextView) findViewById(R.id.textView27);
		txt13 = (TextView) findViewById(R.id.textView29);
		txt14 = (TextView) findViewById(R.id.textView30);
	}

	private void setClickListeners() {
		ibtn.setOnClickListener(this);
	}

	/**
	 * Only the back image button is registered with this listener, so the switch handles just that
	 * id and closes the screen.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imageButton1:
			finish();
			break;

		}
	}

	public void getHwxqData(String goods_id) {

		// 判断网络是否能使用
		if (HttpUtil.getInstance().isNetWorkAccess(HDxqActivity.this)) {
			try {
				// The id is URL-encoded so characters such as spaces or & cannot break the query
				// string; for example a b becomes ?goods_id=a+b.
				final String params = "?goods_id="
						+ URLEncoder
								.encode(goods_id,"UTF-8");
				System.out.println(ConstantTools.getServer() + "/freight_app/app/goods/getGoodsInformation" + params);
				RequestTask.getInstance().requestBase(
						ConstantTools.getServer() + "/freight_app/app/goods/getGoodsInformation" + params, null,
						new IHandlerBack() {

							@Override
							public void iHandlerBack(String result) {
								try {
									JSONObject jsonObject = new JSONObject(result);
									 // commission sits at the top level of the response, beside
									 // the goods array, and goes straight into the static field.
									 commission = jsonObject.getDouble(
											"commission");

									JSONArray goods = jsonObject
											.getJSONArray("goods");
									System.out
											.println("----------HttpUrlConstant.HWXQ_DATA + params---------"
													+ ConstantTools.getServer() + "/freight_app/app/goods/getGoodsInformation"
													+ params);
									// Each array entry writes to the same views and static fields,
									// so when the server returns more than one entry, the last one
									// is what stays on screen.
									for (int i = 0; i < goods.length(); i++) {
										 start_place = goods
												.getJSONObject(i).getString(
														"start_place");
										String spare_telephone = goods
												.getJSONObject(i).getString(
														"spare_telephone");
										end_place = goods
												.getJSONObject(i).getString(
														"end_place");
										Double goods_volume = goods.getJSONObject(i)
												.getDouble("goods_volume");
										String remark = goods.getJSONObject(i)
												.getString("remark");
										contact_person = goods
												.getJSONObject(i).getString(
														"contact_person");
										String goods_name = goods.getJSONObject(i)
												.getString("goods_name");
										Double goods_weight = goods
												.getJSONObject(i)
												.getDouble("goods_weight");
										Double offer_price = goods.getJSONObject(i)
												.getDouble("offer_price");
										JSONObject goods_state = goods
												.getJSONObject(i).getJSONObject(
														"goods_state");
										String goods_state_name = goods_state
												.getString("goods_state_name");
										int goods_state_id = goods_state
												.getInt("goods_state_id");
										String unit = goods.getJSONObject(i)
												.getString("unit");
										int invoice_state = goods.getJSONObject(i)
												.getInt("invoice_state");
										String goods_photo = goods.getJSONObject(i)
												.getString("goods_photo");
										end_place_information = goods
												.getJSONObject(i).getString(
														"end_place_information");
										String goods_id = goods.getJSONObject(i)
												.getString("goods_id");
										String start_time_str = goods
												.getJSONObject(i).getString(
														"start_time_str");
										String validity_period = goods
												.getJSONObject(i).getString(
														"validity_period");
										int goods_risks = goods.getJSONObject(i)
												.getInt("goods_risks");
										telephone = goods
												.getJSONObject(i).getString(
														"telephone");
										start_place_information = goods.getJSONObject(i)
												.getString(
												"start_place_information");
										String release_time = goods.getJSONObject(i)
												.getString("release_time");
										// 手机号后四位以****遮挡显示（不足四位的全部遮挡）
										String masked_telephone = telephone.substring(0,Math.max(0, telephone.length()-4))+"****";
									
										txt10.setText(masked_telephone);
										zhtxt1.setText(goods_name);
										txt2.setText(remark);
										txt3.setText(start_place);
										txt4.setText(end_place);
										txt5.setText(goods_weight + "");
										txt6.setText(goods_volume + "立方米");
										txt7.setText(offer_price + "元");
										// Only the first 16 characters of the time string are
										// shown, so the server's value must be at least that long
										// or substring throws.
										String time_fh = start_time_str.substring(
												0, 16);
										txt8.setText(time_fh);
										txt9.setText(contact_person);
										String time_yx = release_time.substring(0,
												16);
										txt11.setText(time_yx);
										// Same masking as the main telephone, applied to the
										// backup number.
										spare_telephone = spare_telephone.substring(0, Math.max(0, spare_telephone.length()-4));
										spare_telephone = spare_telephone + "****";
										txt12.setText(spare_telephone);
										// Both flags map 1 to 是 and every other value to 否.
										if (invoice_state == 1) {
											txt13.setText("是");
										} else {
											txt13.setText("否");
										}
										if (goods_risks == 1) {
											txt14.setText("是");
										} else {
											txt14.setText("否");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
									System.out.println("========抛出异常===========");
								}
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
	}
}
