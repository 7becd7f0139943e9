/*
 * Shows a user's withdrawal records and loads them page by page. The first page is requested when
 * the view is created. Each pull on the list requests the next page until the page count derived
 * from the manager's total is reached. The adapter and the manager share one list, so maps the
 * manager appends show up through the adapter.
 */
package tordario.cf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.example.huigaohz.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tx_RecordFragment extends Fragment{

	// PullToRefreshListView类似ListView，因为有刷新和加载更多功能，所以有别与ListView -------
	private PullToRefreshListView lv_tx_record;
	private TxRecordAdapter txRecordAdapter;
	private TxRecordMgr txRecordMgr;
	private List<Map<String, Object>> listitems;
	private String user_id ;
	SharedPreferences sharedPreferences;
	/**
	 * Zero-based index of the last page requested; it advances only when another page exists.
	 */
	private int count =0;
	//每页回显几条
	private int pagenumber =6;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tx_record, null);
		initView(view);

		// +++++++++++++++++++++++++取出user+++++++++
		sharedPreferences = getActivity().getSharedPreferences("itcast", Context.MODE_PRIVATE);
		// An empty string is used when no "name" has been stored.
		user_id = sharedPreferences.getString("name", "");
		
		listitems = new ArrayList<Map<String, Object>>();
		txRecordAdapter = new TxRecordAdapter(listitems, getActivity());
		txRecordMgr = new TxRecordMgr(getActivity(), txRecordAdapter, listitems);
		// 获取提现记录
		txRecordMgr.getTxRecordData(user_id, count, pagenumber, null);
		lv_tx_record.setAdapter(txRecordAdapter);
		
		// 下拉刷新
		lv_tx_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				int sum = txRecordMgr.sum;
				// Ceiling division of the total by the page size. For example, 13 records at 6 per
				// page give 13 % 6 = 1, so 2 + 1 = 3 pages with indices 0 to 2. Before any
				// response sum is 0, which gives 0 pages and the toast.
				int pages=0;
				if(sum%pagenumber==0){
					pages=sum/pagenumber;
				}else
				{
					pages=sum/pagenumber+1;
				}
				if(count+1<pages){// count从0开始，最后一页为pages-1
					count++;
					txRecordMgr.getTxRecordData(user_id, count, pagenumber, null);
				}else
				{
					Toast.makeText(getActivity(), "已加载所有数据了", Toast.LENGTH_LONG).show();
				}
				// Closed at once, whether or not a new page was requested.
				lv_tx_record.onRefreshComplete();

			}

		});
		return view;


	}

	private void initView(View view) {
		lv_tx_record = (PullToRefreshListView) view.findViewById(R.id.lv_tx_record);
	}
}
