/*
 * Lists the user's goods positions with pull-to-load paging at five records per page, and a back
 * button closes the activity. On creation it reads the user id, hands one list to both AdapterHWDW
 * and HWDW_Mgr, and requests page 0. Each pull requests the next page while the page count derived
 * from the manager's total allows it.
 */
package tordario.hwdw;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.example.huigaohz.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
@TargetApi(11)
public class HWDW extends Activity {

	// ----- 声明控件
	PullToRefreshListView lvw;
	// 返回键
	ImageButton ibtn;

	/**
	 * Shared with the adapter and the manager: the manager appends to it and the adapter reads
	 * from it.
	 */
	private List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();
	private AdapterHWDW adapterHWDW;// 适配器
	private HWDW_Mgr hwdw_Mgr;// 货物定位的业务类
	private String user_id;
	SharedPreferences sharedPreferences;
	// ----- 查询需要参数
	private int count;
	// 每页回显几条
	private int pagenumber = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hwdw);
		initView();
		// 取user参数
		sharedPreferences = getSharedPreferences("itcast", Context.MODE_PRIVATE);
		user_id = sharedPreferences.getString("name", "");

		
		adapterHWDW = new AdapterHWDW(this, listitems);
		hwdw_Mgr = new HWDW_Mgr(this, adapterHWDW, listitems);
		// 回显数据
		hwdw_Mgr.getHWDWData(user_id, count, pagenumber, null);
		lvw.setAdapter(adapterHWDW);
		// 返回键
		ibtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HWDW.this.finish();
			}
		});

		// 下拉刷新
		lvw.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				int sum = hwdw_Mgr.sum;
				int pageCount = 0;
				// Ceiling division. For example, 12 records at 5 per page give 12 % 5 = 2, so 2 +
				// 1 = 3 pages with indices 0 to 2, while 10 records give exactly 2 pages.
				if (sum % pagenumber == 0) {
					pageCount = sum / pagenumber;
				} else {
					pageCount = sum / pagenumber + 1;
				}
				if (count + 1 < pageCount) {// count从0开始，最后一页为pageCount-1
					count++;
					hwdw_Mgr.getHWDWData(user_id, count, pagenumber, null);
				} else {
					Toast.makeText(HWDW.this.getApplicationContext(), "已加载所有数据了", Toast.LENGTH_LONG).show();
				}
				// Closed at once, whether or not a page was requested.
				lvw.onRefreshComplete();
			}

		});
	}

	private void initView() {

		lvw = (PullToRefreshListView) findViewById(R.id.listView1);
		ibtn = (ImageButton) findViewById(R.id.imageButton1);

	}

}
