/*
 * Home screen with two pages in one layout, home and messages, switched by hiding one container
 * and showing the other. onCreate restores the static login state and user type from preferences,
 * starts loading news through Xwlb_Mgr, and fetches the advertisement. Other screens can set
 * changepage, and onResume then shows that page once and resets the value. The messages fragment
 * is created only the first time that page is shown.
 */
package com.example.huigaoer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragment.GGXQActivity;
import com.example.fragment.InformationFragment;
import com.example.fragment.MyAdapterZixun;
import com.example.grzx.DengLu;
import com.example.grzx.HZGeRen;
import com.example.huigaohz.R;
import com.example.mgr.Xwlb_Mgr;
import com.example.util.ConstantTools;
import com.example.util.GetImage;
import com.example.util.HttpUtil;
import com.example.util.IHandlerBack;
import com.example.util.RequestTask;
import com.example.zhaoche.ZhaoChe1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：广告、资讯列表、找车和我的入口；第二页为消息
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	// 登录状态，1为已登录
	public static int loginState = 0;
	// 用户类型，2为货主
	public static int userType = 0;
	// 回到本页时要显示的页面，0首页，1消息
	public static int changepage = 0;

	private LinearLayout lay_home;
	private FrameLayout lay_message;
	private TextView tv_home, tv_message;
	private ImageView iv_ad;
	private String advertisement_id;
	/**
	 * The same list object is passed to both the adapter and Xwlb_Mgr, so both work on one list.
	 */
	private List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();
	private InformationFragment informationFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		SharedPreferences sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
		// The statics are reloaded from the values DengLu saves, so the login state survives a
		// process restart.
		loginState = sharedPreferences.getInt("zt", 0);
		userType = sharedPreferences.getInt("user_type", 0);

		lay_home = (LinearLayout) findViewById(R.id.lay_home);
		lay_message = (FrameLayout) findViewById(R.id.lay_message);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_message = (TextView) findViewById(R.id.tv_message);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		ListView lv_news = (ListView) findViewById(R.id.lv_news);
		tv_home.setOnClickListener(this);
		tv_message.setOnClickListener(this);
		iv_ad.setOnClickListener(this);
		findViewById(R.id.tv_mine).setOnClickListener(this);
		findViewById(R.id.btn_zhaoche).setOnClickListener(this);

		MyAdapterZixun adapter = new MyAdapterZixun(this, listitems);
		lv_news.setAdapter(adapter);
		new Xwlb_Mgr(this, adapter, listitems).getXwlbData(0, 10, lv_news);
		getAdvertisement();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (changepage != 0) {
			// Reset after use, so a later resume does not switch pages again.
			showPage(changepage);
			changepage = 0;
		}
	}

	// 广告取第一条
	private void getAdvertisement() {
		// Without network no ad is loaded, and advertisement_id stays null, so tapping the image
		// does nothing.
		if (HttpUtil.getInstance().isNetWorkAccess(this)) {
			RequestTask.getInstance().requestBase(
					ConstantTools.getServer() + "/dotda_HuiGao/app/advertisement/getAdvertisement",
					null, new IHandlerBack() {
						public void iHandlerBack(String result) {
							try {
								// Only the first element of the advertisement array is used; an
								// empty array throws JSONException and leaves the ad unset.
								JSONObject ad = new JSONObject(result)
										.getJSONArray("advertisement").getJSONObject(0);
								advertisement_id = ad.getString("advertisement_id");
								String picture = ad.getString("advertisement_picture");
								// Backslashes in the picture path become forward slashes before
								// loading; for example, a\b.png becomes a/b.png.
								new GetImage().getData(iv_ad, picture.replace('\\', '/'));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	private void showPage(int page) {
		// A page number other than 0 or 1 hides both containers.
		lay_home.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
		lay_message.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
		tv_home.setTextColor(Color.parseColor(page == 0 ? "#33b9f6" : "#a8a8a8"));
		tv_message.setTextColor(Color.parseColor(page == 1 ? "#33b9f6" : "#a8a8a8"));
		// The fragment is added only once and then kept; later visits only change visibility.
		if (page == 1 && informationFragment == null) {
			informationFragment = new InformationFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.lay_message, informationFragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_home:
			showPage(0);
			break;
		case R.id.tv_message:
			showPage(1);
			break;
		case R.id.iv_ad:
			if (advertisement_id != null) {
				Intent intent = new Intent(this, GGXQActivity.class);
				intent.putExtra("gg", advertisement_id);
				startActivity(intent);
			}
			break;
		case R.id.btn_zhaoche:
			startActivity(new Intent(this, ZhaoChe1.class));
			break;
		case R.id.tv_mine:
			// 已登录进入个人中心，否则先登录
			startActivity(new Intent(this, loginState == 1 ? HZGeRen.class : DengLu.class));
			break;
		default:
			break;
		}
	}
}
