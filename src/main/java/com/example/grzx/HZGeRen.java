/*
 * Personal center for a cargo owner. On creation it stores itself in two static instance fields,
 * sends every id in ENTRIES to one click handler, and loads the profile for the stored user id.
 * The profile arrives through a RequestTask callback, which fills the static profile fields that
 * other code can read and also the three header TextViews. Each entry opens its screen on top of
 * this one. The certification entry picks the view screen or the fill-in screen from
 * authentication_status.
 */
package com.example.grzx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.chezhugrzx.czbq.NotesTools;
import com.example.huigaohz.R;
import com.example.jiaoyi.DealActivity;
import com.example.tuoyunz.TuoyunzActivity;
import com.example.util.ConstantTools;
import com.example.util.HttpUtil;
import com.example.util.IHandlerBack;
import com.example.util.RequestTask;
import com.example.wdsz.WdszActivity;
import com.example.yiwanc.YiwancActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import tordario.cf.MyCaifuHZ;
import tordario.hwdw.HWDW;
import tordario.renzheng.HZRZ;
import tordario.renzheng.HZRZer;
import tordario.wdhd.WDHDActivity;

/**
 * 货主个人中心
 */
public class HZGeRen extends Activity implements View.OnClickListener {
	/**
	 * Both fields hold the most recently created instance, so other code can reach this screen.
	 */
	public static HZGeRen instance, instance_gr1;
	// 用户资料，由user/getUserInfo加载
	public static String mobile, personalSignature, user_name, idCard,
			idCard_correctSide, businessRegistrationNo, businessLicencePicUrl;
	// 0企业 1个人
	public static int ascription;
	// 0审核中 1已认证，其他为未认证
	public static int authentication_status = -1;
	// 认证提交后为2，删除货源后为1
	public static int i, p;

	private TextView tv_name, tv_phone, tv_content;
	/**
	 * Every id here must exist in the layout; findViewById returns null for a missing one, and
	 * setOnClickListener then throws.
	 */
	private static final int[] ENTRIES = { R.id.ib_back, R.id.lay_wdcf,
			R.id.lay_wdhd, R.id.lay_jy, R.id.lay_tyz, R.id.lay_ywc,
			R.id.lay_hwdw, R.id.lay_bq, R.id.lay_sz, R.id.lay_rz };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hzgeren);
		instance = this;
		instance_gr1 = this;
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_content = (TextView) findViewById(R.id.tv_content);
		for (int id : ENTRIES) {
			findViewById(id).setOnClickListener(this);
		}
		// An empty user id is still sent when none is stored.
		getUserInfo(getSharedPreferences("itcast", MODE_PRIVATE).getString("name", ""));
	}

	private void getUserInfo(String user_id) {
		// With no network the request is skipped, and the header keeps its layout text.
		if (HttpUtil.getInstance().isNetWorkAccess(this)) {
			try {
				// The user id is URL-encoded, so characters such as + or & do not break the query
				// string.
				RequestTask.getInstance().requestBase(
						ConstantTools.getServer() + "/dotda_HuiGao/app/user/getUserInfo?user_id="
								+ URLEncoder.encode(user_id, "UTF-8"), null,
						new IHandlerBack() {
							public void iHandlerBack(String result) {
								try {
									// mobile and user_name are read with getString and throw
									// JSONException if absent, which leaves the fields after them
									// unset. The opt reads fall back to defaults instead.
									JSONObject user = new JSONObject(result).getJSONObject("user");
									mobile = user.getString("mobile");
									personalSignature = user.optString("personalSignature");
									user_name = user.getString("user_name");
									ascription = user.optInt("ascription");
									idCard = user.optString("idCard", null);
									idCard_correctSide = user.optString("idCard_correctSide", null);
									// The value is -1 when absent, which sends the certification
									// entry to the fill-in screen.
									authentication_status = user.optInt("authentication_status", -1);
									businessRegistrationNo = user.optString("businessRegistrationNo", null);
									businessLicencePicUrl = user.optString("businessLicencePicUrl", null);
									tv_name.setText(user_name);
									tv_phone.setText(mobile);
									tv_content.setText(personalSignature);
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

	@Override
	public void onClick(View v) {
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			return;
		case R.id.lay_wdcf:
			target = MyCaifuHZ.class;
			break;
		case R.id.lay_wdhd:
			target = WDHDActivity.class;
			break;
		case R.id.lay_jy:
			target = DealActivity.class;
			break;
		case R.id.lay_tyz:
			target = TuoyunzActivity.class;
			break;
		case R.id.lay_ywc:
			target = YiwancActivity.class;
			break;
		case R.id.lay_hwdw:
			target = HWDW.class;
			break;
		case R.id.lay_bq:
			target = NotesTools.class;
			break;
		case R.id.lay_sz:
			target = WdszActivity.class;
			break;
		case R.id.lay_rz:
			// 已提交认证的查看认证信息，否则填写认证
			target = authentication_status == 0 || authentication_status == 1 ? HZRZer.class
					: HZRZ.class;
			break;
		}
		// The new screen opens on top, and this one stays underneath.
		startActivity(new Intent(this, target));
	}
}
