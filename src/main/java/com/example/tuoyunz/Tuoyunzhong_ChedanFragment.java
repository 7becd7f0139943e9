/*
 * Shows driver-type orders in a pull-to-refresh list, requesting five per page through
 * TuoyunzhongListChezhu_Mgr, which appends into the list this fragment owns. Pulling the list
 * loads the next page while the manager's reported total says more remain. Pressing search starts
 * over at page 0 with a fresh list, adapter and manager, filtered by the typed order number.
 * Tapping a row opens the detail activity with that row's order_id. The manager is always given a
 * null list view here, so the refresh listener finishes the pull indicator itself.
 */
package com.example.tuoyunz;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.huigaohz.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tuoyunzhong_ChedanFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	private PullToRefreshListView lv;
	private EditText et_order;
	private Button btn_search;
	//列表数据
	List<Map<String, Object>> listitems;
	private TuoyunzhongChezhuAdapter tuoyunzhongChezhuAdapter;
	private TuoyunzhongListChezhu_Mgr tuoyunzhongListChezhu_Mgr;
	//用户ID
	SharedPreferences sharedPreferences;
	private String user_id;
	/**
	 * Zero-based index of the last requested page; starts at 0 as an int field and is reset to 0
	 * by a search.
	 */
	int count;
	/**
	 * Number of orders requested per page, and the divisor used to turn the total count into a
	 * page count.
	 */
	int pagenumber=5;
	private String ordertype="driver";
	private String orderstate="business";
	private String isDriver="no";
	/**
	 * Order number filter sent with every request; empty until a search replaces it with the typed
	 * text.
	 */
	private String order_id="";
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chedan, null);
		findId(view);
		bindListeners(view);
		// The user id is read from the itcast preferences under the key name, falling back to an
		// empty string when absent.
		sharedPreferences=getActivity().getSharedPreferences("itcast", getActivity().MODE_PRIVATE);
		user_id = sharedPreferences.getString("name", "");
		
		// One list object goes to both the adapter and the manager, so rows the manager appends
		// appear once it notifies the adapter.
		listitems = new ArrayList<Map<String,Object>>();
		tuoyunzhongChezhuAdapter = new TuoyunzhongChezhuAdapter(getActivity(), listitems);
		// 创建自定义读取网络数据类
		tuoyunzhongListChezhu_Mgr = new TuoyunzhongListChezhu_Mgr(getActivity(), tuoyunzhongChezhuAdapter, listitems);
		tuoyunzhongListChezhu_Mgr.getOrderListData(count, pagenumber, user_id, ordertype, orderstate, isDriver, order_id,null);
		// 设置listview的adapter
		lv.setAdapter(tuoyunzhongChezhuAdapter);
		// 添加刷新监听器listview
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				 // Example: a sum of 12 with 5 per page leaves a remainder of 2, so sumPage is
				 // 12/5 + 1 = 3; a sum of 10 gives exactly 2.
				 int sumPage;  //总页数
				 int sum = tuoyunzhongListChezhu_Mgr.sum;  //总条数
				 if (sum%pagenumber==0) {
					 sumPage = sum/pagenumber; 
				 }else {
					 sumPage = sum/pagenumber + 1;
				 }
				 System.out.println("pages=="+sumPage);
				//判断是否加载更多
				 if (count+1<sumPage) {// count从0开始，最后一页为sumPage-1
					 count++;
					 tuoyunzhongListChezhu_Mgr.getOrderListData(count, pagenumber, user_id, ordertype, orderstate, isDriver, order_id,null);
				}
				 else {
					 Toast.makeText(getActivity(), "\u5df2\u52a0\u8f7d\u6240\u6709\u6570\u636e\u4e86", Toast.LENGTH_LONG).show();
				 }
				// Finished immediately after the request is queued, not when the page arrives,
				// because the manager here receives no list view.
				lv.onRefreshComplete();
			}
		});
		return view;

	}

	private void findId(View v) {
		lv = (PullToRefreshListView) v.findViewById(R.id.listView1);
		et_order = (EditText) v.findViewById(R.id.et_order);
		btn_search = (Button) v.findViewById(R.id.btn_search);
	}
	private void bindListeners(View v) {
		lv.setOnItemClickListener(this);
		btn_search.setOnClickListener(this);
		}

//	点击listview跳转到细节界面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), TuoyunzhongHuodanDetailActivity.class);
		Bundle bundle = new Bundle();  
		// The list's reported position is one higher than the index in listitems, so position 1
		// reads the first stored order.
		String order_id = listitems.get(position-1).get("order_id").toString();
		bundle.putString("order_id", order_id);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	//搜索
	@Override
	public void onClick(View v) {
		order_id = et_order.getText().toString();
		// A search resets paging so the filtered results are fetched from the first page.
		count = 0;// 搜索结果从第0页开始
        // The field now points at a new list, so row taps and later pages use the search results;
        // any response still pending for the old manager lands in the discarded list.
        listitems = new ArrayList<Map<String,Object>>();
        tuoyunzhongChezhuAdapter= new TuoyunzhongChezhuAdapter(getActivity(), listitems);
        // 创建自定义读取网络数据类
        tuoyunzhongListChezhu_Mgr=new TuoyunzhongListChezhu_Mgr(getActivity(), tuoyunzhongChezhuAdapter, listitems);
        tuoyunzhongListChezhu_Mgr.getOrderListData(count, pagenumber, user_id, ordertype, orderstate, isDriver, order_id,null);
        // 设置listview的adapter
        lv.setAdapter(tuoyunzhongChezhuAdapter);
	}
	
}
