/*
 * Wealth screen: two custom buttons show the card count and the balance, a third opens top-up, and
 * a pull-to-refresh list shows paged finance orders. onStart builds a fresh list, adapter and
 * MyFinanceMgr each time the screen becomes visible and requests page 0. The MyFinanceMgr callback
 * fills the list and also sets the button texts through the static rbtn1 and rbtn2, so findUI in
 * onCreate must have assigned them first. Pulling the list loads the next page until
 * MyFinanceMgr.sum is used up, and tapping a row opens DDXQ with that row's order_id.
 */
package tordario.cf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.huigaohz.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 * 我的财富
 */
@SuppressLint("NewApi")
public class MyCaifuHZ extends Activity {
	/**
	 * Set by MyFinanceMgr from systemBalance; null until the first reply arrives.
	 */
	public static Double balance;
	private LinearLayout lay_record;
	int count;
	private String user_id;
	/**
	 * Static so that MyFinanceMgr can write the card count and balance into them; after findUI
	 * they point at this activity's views.
	 */
	public static MyRadioButton rbtn1;
	public static MyRadioButton rbtn2;
	MyRadioButtonyi rbtn3;
	RadioGroup rgp;
	ImageButton ibtn;
	PullToRefreshListView lvw;
	private AdapterMyFinance adapterMyFinance;
	private MyFinanceMgr myFinanceMgr;
	List<Map<String, Object>> listitems;
	SharedPreferences sharedPreferences;
	TextView text;

	String accountLabel = "我的账户";
	String balanceLabel = "我的余额";
	int pagenumber = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycfcz);
		findUI();
		lvw.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Ceiling division of the total row count by the page size. Total 23 with page
				// size 10 gives 2 remainder 3, so pages is 3 and count may reach 2. Total 20 gives
				// exactly 2 pages. Total 0 gives 0 pages, so the first pull shows the toast.
				int total = myFinanceMgr.sum;
				int pages = 0;
				if (total % pagenumber == 0){
					pages = total / pagenumber;
				}else {
					pages = total / pagenumber +1;
				}
				if (count + 1 < pages) {// count从0开始，最后一页为pages-1
					count++;
					myFinanceMgr.getMyFinanceListData(user_id, count,pagenumber,null);
				}else{
					Toast.makeText(getApplicationContext(), "已加载所有数据了", Toast.LENGTH_LONG).show();
				}
				// Called on both branches, so the pull indicator closes even when no request is
				// made.
				lvw.onRefreshComplete();
			}
		});

		rbtn1.setTextViewText2(accountLabel);
		rbtn2.setTextViewText2(balanceLabel);
		text.setText(accountLabel);

		// mp2 with white text is rbtn2's resting look, which the touch handlers restore after each
		// press.
		rbtn2.setbackgroundsan();

		ibtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rbtn1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every event. The down event shows the pressed look; the
				// up event opens MyZhangHao with flag 0 and then restores both buttons.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					rbtn1.setbackground();
					rbtn2.setbackgroundsi();
					break;
				case MotionEvent.ACTION_UP:
					Intent intent = new Intent(MyCaifuHZ.this, MyZhangHao.class);
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 0);
					intent.putExtras(bundle);
					MyCaifuHZ.this.startActivity(intent);
					rbtn1.setbackgroundyi();
					rbtn2.setbackgroundsan();
					break;
				default:
					break;
				}
				return true;
			}
		});

		rbtn2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Unlike the other buttons, this one opens TX, with flag 0, on the down event
					// itself; the up event is consumed with no action.
					rbtn2.setbackgroundsan();
					Intent intent = new Intent(MyCaifuHZ.this, TX.class);
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 0);
					intent.putExtras(bundle);
					MyCaifuHZ.this.startActivity(intent);
					break;

				default:
					break;
				}
				return true;
			}
		});

		rbtn3.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					rbtn3.setbackground();
					rbtn2.setbackgroundsi();
					break;
				case MotionEvent.ACTION_UP:
					Intent intent = new Intent(MyCaifuHZ.this, ChongZhi.class);
					MyCaifuHZ.this.startActivity(intent);
					rbtn2.setbackgroundsan();
					rbtn3.setbackgrounder();
					break;
				default:
					break;
				}
				return true;
			}
		});
		lvw.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the pull-to-refresh header takes position 0
				String  order_id = listitems.get(position-1).get("order_id").toString();
				Intent intent = new Intent(MyCaifuHZ.this,DDXQ.class);
				intent.putExtra("order_id", order_id);
				startActivity(intent);
			}
		});
		lay_record.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCaifuHZ.this, RecordActivity.class);
				startActivity(intent);
			}
		});
	}

	public void findUI() {
		text = (TextView) findViewById(R.id.textView2);
		lvw = (PullToRefreshListView) findViewById(R.id.listView1);
		rgp = (RadioGroup) findViewById(R.id.rgp1);
		rbtn1 = (MyRadioButton) findViewById(R.id.btn_left);
		rbtn2 = (MyRadioButton) findViewById(R.id.btn_zj);
		rbtn3 = (MyRadioButtonyi) findViewById(R.id.btn_right);
		ibtn = (ImageButton) findViewById(R.id.imageButton1);
		lay_record = (LinearLayout) findViewById(R.id.lay_record);

	}

	@Override
	protected void onStart() {
		super.onStart();
		TX.cardSource = 0;
		MyZhangHao.myaccount = 0;
		sharedPreferences = getSharedPreferences("itcast", Context.MODE_PRIVATE);
		// An empty string is sent as user_id when nothing is stored under name.
		user_id = sharedPreferences.getString("name", "");
		// A new list, page counter and manager on every start mean that returning from another
		// screen reloads page 0 instead of appending to the old rows.
		listitems = new ArrayList<Map<String, Object>>();
		count = 0;
		adapterMyFinance = new AdapterMyFinance(this, listitems);
		myFinanceMgr = new MyFinanceMgr(this, adapterMyFinance, listitems);
		myFinanceMgr.getMyFinanceListData(user_id, count, pagenumber,null);
		lvw.setAdapter(adapterMyFinance);
	}
}
