/*
 * Shows the logged-in user's bank cards and lets them pick one or delete one. onCreate reads the
 * user id from the "itcast" preferences, then initData builds a list that is shared by
 * AdapterMyBank and MyBankMgr and asks MyBankMgr to load the cards. When TX.cardSource is 1,
 * tapping a row copies that card's name and number into TX's static views and closes this screen.
 * When TX.cardSource is anything else, a long press records the card and offers a context menu,
 * and choosing delete posts a request from a worker thread.
 */
package tordario.cf;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.example.huigaohz.R;
import com.example.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

/**
 * 我的账号页面
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyZhangHao extends Activity implements OnItemLongClickListener {

	/**
	 * Set to 1 after a card has been picked for TX. Nothing in this class ever resets it.
	 */
	public static int myaccount = 0;

	private ListView lvw;
	private MyBankMgr myBankMgr;
	private ImageButton ibtn;
	private ImageButton ib_addaccount;
	private AdapterMyBank adapterMyBank;
	/**
	 * Static, so the chosen card is visible outside this activity. The long-press handler also
	 * overwrites it with the card that getDeleteCardData will delete.
	 */
	public static String bank_no;
	public static String bank_name;

	private int flag;
	private String user_id;
	SharedPreferences sharedPreferences;
	/** 用于记录长按时间所点击元素的索引 */
	int selectedPosition;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myzhanghao);

		findUI();
		sharedPreferences = getSharedPreferences("itcast", Context.MODE_PRIVATE);
		// Falls back to an empty string when no "name" is stored, and that empty id is then used
		// for both loading and deleting.
		user_id = sharedPreferences.getString("name", "");// 当前登录用户
		// Must run after findUI, because initData calls setAdapter on lvw.
		initData();

		// listview条目的单击事件
		lvw.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				// Taps only do something when TX.cardSource is 1. In every other mode the
				// long-press delete path is used instead.
				if (TX.cardSource == 1) {
					Map<String, Object> map = listitems.get(position);
					bank_name = map.get("bank_name").toString();
					bank_no = map.get("bank_no").toString();
					// Keeps the last four characters; for example "6222021234567890" gives "7890".
					// A bank_no shorter than four characters makes substring throw
					// StringIndexOutOfBoundsException.
					String bank_no_last = bank_no.substring(bank_no.length() - 4,
							bank_no.length());

					TX.tv_bankname.setText(bank_name);
					TX.tv_card_number.setText("尾号为" + bank_no_last + "的银行卡");

					// Matches the exact Chinese bank name to a logo drawable. An unmatched name
					// leaves TX's previous logo in place.
					if (bank_name.equals("中国银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q02);
					} else if (bank_name.equals("中国农业银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q01);
					} else if (bank_name.equals("中国建设银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q17);
					} else if (bank_name.equals("中国工商银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q16);
					} else if (bank_name.equals("招商银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q03);
					} else if (bank_name.equals("交通银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q04);
					} else if (bank_name.equals("上海浦东发展银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q05);
					} else if (bank_name.equals("中国光大银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q06);
					} else if (bank_name.equals("中信银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q07);
					} else if (bank_name.equals("平安银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q08);
					} else if (bank_name.equals("中国民生银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q09);
					} else if (bank_name.equals("广发银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q10);
					} else if (bank_name.equals("兴业银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q11);
					} else if (bank_name.equals("上海银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q12);
					} else if (bank_name.equals("北京银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q13);
					} else if (bank_name.equals("南京银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q14);
					} else if (bank_name.equals("常熟农商银行")) {
						TX.iv_bank_logo.setBackgroundResource(R.drawable.q15);
					}
					finish();

					myaccount = 1;
				}
			}
		});

		// ImageButton - 返回
		ibtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		// ImageButton - 添加我的账号
		ib_addaccount.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// This screen finishes after starting Addaccount, so coming back needs a new
				// instance, and its onCreate reloads the list through initData.
				Intent intent = new Intent(MyZhangHao.this, Addaccount.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 获取UI组件的实例
	 */
	public void findUI() {
		lvw = (ListView) findViewById(R.id.listView1);
		ibtn = (ImageButton) findViewById(R.id.imageButton1);
		ib_addaccount = (ImageButton) findViewById(R.id.ib_addaccount);
		// The activity itself handles long presses, which is why it implements
		// OnItemLongClickListener.
		lvw.setOnItemLongClickListener(this);

	}

	/**
	 * onitem长按事件
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Long press does nothing in pick mode (TX.cardSource == 1).
		if (TX.cardSource != 1) {
			// 记录被选择的元素索引方便后续的一些操作
			selectedPosition = position;
			// Stores the card number in the static bank_no so the delete thread can read it later.
			// selectedPosition is only recorded here.
			bank_no = (String) listitems.get(position).get("bank_no");
			registerItemContextMenu();
		}
		// Returning false leaves the long click unconsumed, and that lets the ListView go on to
		// open the context menu built by registerItemContextMenu.
		return false;
	}

	/**
	 * Replaces the list's context-menu listener on each long press. Item id 0 is delete and id 1
	 * is cancel, and only id 0 is handled in onContextItemSelected.
	 */
	private void registerItemContextMenu() {
		// 创建咱们的上下文菜单
		lvw.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.add(0, 0, 0, "删除");
				menu.add(0, 1, 0, "取消");
			}
		});

	}

	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo menuInfo1 = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Cancel (id 1) falls through to the superclass with no action of its own.
		switch (item.getItemId()) {
		case 0:// 删除银行卡
			// The HTTP call runs off the main thread because Android rejects network I/O on the UI
			// thread.
			new Thread() {
				public void run() {
					getDeleteCardData();
				}
			}.start();
			break;

		}

		return super.onContextItemSelected(item);
	}

	List<Map<String, Object>> listitems;

	private void initData() {
		// The same list instance goes to both the adapter and MyBankMgr, so the adapter shows
		// whatever entries end up in it. Each entry is read by its "bank_name" and "bank_no" keys.
		listitems = new ArrayList<Map<String, Object>>();
		adapterMyBank = new AdapterMyBank(this, listitems);
		myBankMgr = new MyBankMgr(this, adapterMyBank, listitems);
		myBankMgr.getMyBankListData(user_id, null);
		lvw.setAdapter(adapterMyBank);

	}

	/**
	 * Posts a JSON body of {"user_id", "bank_no"} to the deleteMyBank endpoint and reads a reply
	 * with an int "code" and a string "msg". A code of 1 means success: it shows msg and closes
	 * the screen. Any other code only shows msg. Non-200 statuses and all caught exceptions are
	 * printed and otherwise ignored.
	 */
	private void getDeleteCardData() {
		// 新建HttpClient对象
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// 新建HttpPost对象
			HttpPost httpPost = new HttpPost(ConstantTools.getServer() + "/example_app/app/myfinance/deleteMyBank");
			System.out.println("HttpUrlConstant.DELETEBANK_DATA-------->" + ConstantTools.getServer() + "/example_app/app/myfinance/deleteMyBank");
			// 设置参数
			JSONObject jsonParam = new JSONObject();
			jsonParam.put("user_id", user_id);
			jsonParam.put("bank_no", bank_no);
			StringEntity entity = null;
			try {
				entity = new StringEntity(jsonParam.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			entity.setContentEncoding("UTF-8");
			entity.setContentType("application/json");
			httpPost.setEntity(entity);
			// 获取HttpResponse实例
			HttpResponse httpResp = httpclient.execute(httpPost);
			// 判断是够请求成功
			int statusCode = httpResp.getStatusLine().getStatusCode();
			System.out.println("statusCode===" + statusCode);
			if (statusCode == 200) {
				// 获取返回的数据
				HttpEntity entity2 = httpResp.getEntity();
				InputStream is = entity2.getContent();

				String jsonData = IOUtil.isToStr(is);
				JSONObject jsonObject = new JSONObject(jsonData);
				// 用于判断返回信息是否成功的代码
				int code = jsonObject.getInt("code");
				String msg = jsonObject.getString("msg");
				if (1 == code) {
					// This runs on a plain worker thread, which has no Looper, and Toast needs one
					// to be created.
					Looper.prepare();
					Toast.makeText(getApplicationContext(), msg,
							1000).show();
					// On success the activity closes instead of removing the row from the list.
					finish();
				} else {
					Looper.prepare();
					Toast.makeText(getApplicationContext(), msg,
							1000).show();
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
			// Runs on every path, including exceptions, so the client's connections are released.
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
	}

}
