/*
 * Lists the current user's goods orders page by page in a pull-to-refresh list. onCreate reads the
 * user id from the itcast preferences, builds the adapter over listitems, hands both to
 * WDhwwlb_Mgr and requests page 0 with empty filters. Each later pull requests the next page until
 * the total reported by the server is used up. The header buttons either close the screen or open
 * HuoZhuFB and then close this one.
 */
package tordario.wdhd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.example.fadan.HuoZhuFB;
import com.example.huigaohz.MyApplication;
import com.example.huigaohz.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 我的货单
@SuppressLint("NewApi")
public class WDHDActivity extends Activity implements OnClickListener{

	PullToRefreshListView lvw;
	ImageButton ibtn1;
	ImageButton ibtn2;
	
	private WDhwwlb_Mgr wdhwwlb_Mgr;
	private Adaptewdhd myAdapter;
	List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();

	SharedPreferences sharedPreferences;
	private String user_id; 
	Double latitude;
	Double longitude;
	
	/**
	 * Zero-based index of the last requested page; pagenumber is the page size.
	 */
	int count; 
	int pagenumber = 5;
	String start_place = "";
	String end_place = "";
	String offer_price = "";
	String distance="";
	static WDHDActivity wDHDActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hzwdhd);
		findUI();
		ibtn1.setOnClickListener(this);
		ibtn2.setOnClickListener(this);
		
		sharedPreferences = getSharedPreferences("itcast", MODE_PRIVATE);
		user_id = sharedPreferences.getString("name", "");
		myAdapter = new Adaptewdhd(this, listitems);
		// Coordinates are read once from MyApplication and then sent with every page request.
		longitude = MyApplication.longitude;
		latitude = MyApplication.latitude;
		wdhwwlb_Mgr = new WDhwwlb_Mgr(this, myAdapter, listitems);

		wdhwwlb_Mgr.getHwlbData(count, pagenumber, user_id, start_place,
				end_place, offer_price,longitude, latitude,distance,null);

		lvw.setAdapter(myAdapter);
		lvw.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// sum is the total from the latest response, so size is sum divided by pagenumber,
				// rounded up; for example sum 12 with pagenumber 5 gives size 3, meaning pages 0
				// to 2. A pull before any response has been parsed sees sum 0 and size 0 and only
				// shows the all-loaded Toast.
				int sum = wdhwwlb_Mgr.sum;
				int num = sum % pagenumber;
				int size = 0;
				if (num == 0) {
					size = sum / pagenumber;
				} else {
					size = sum / pagenumber + 1;
				}
				if (count + 1 < size) {// count从0开始，最后一页为size-1
					count = count + 1;
					wdhwwlb_Mgr.getHwlbData(count, pagenumber, user_id,start_place,end_place, offer_price,longitude, latitude,distance,null);
				} else {
					Toast.makeText(getApplicationContext(), "已加载所有数据了",
							Toast.LENGTH_LONG).show();
				}
				// The refresh indicator is cleared here on every pull, because getHwlbData
				// receives null for the list view and so does not clear it.
				lvw.onRefreshComplete();
			}

		});
	}

	void findUI() {
		lvw = (PullToRefreshListView) findViewById(R.id.listView1);
		ibtn1 = (ImageButton) findViewById(R.id.imageButton1);
		ibtn2 = (ImageButton) findViewById(R.id.imageButton2);
	}
	public void onClick(View v){
		
		switch (v.getId()) {
		case R.id.imageButton1:
			finish();
			break;
		case R.id.imageButton2:
			Intent intent =new Intent(this, HuoZhuFB.class);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	
}
