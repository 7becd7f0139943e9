/*
 * Shows goods-type orders in a pull-to-refresh list, five per page, through
 * TuoyunzhongListHuozhu_Mgr, which appends each fetched page into the list this fragment created.
 * A pull requests the next page only while count+1 is below the page count derived from the
 * manager's sum. A search rebuilds list, adapter and manager and reloads from page 0 with the
 * typed order number as filter. Unlike the driver-order fragment, every request here passes the
 * list view to the manager, so the pull indicator is also finished when the response is handled.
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

public class Tuoyunzhong_HuodanFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	//初始变量
	private PullToRefreshListView lv;
	/**
	 * Search button; its click is handled by this fragment's onClick.
	 */
	private Button btn_search;
	private EditText et_order;
	//列表数据
	List<Map<String, Object>> listitems;
	private TuoyunzhongHuozhuAdapter jiaoyiAdapter;
	private TuoyunzhongListHuozhu_Mgr orderList_Mgr;

	SharedPreferences sharedPreferences;
	private String user_id;
	/**
	 * Zero-based page index of the last page requested; the int default 0 means the first load
	 * fetches page 0.
	 */
	int count;
	/**
	 * Orders per page; sumPage below is the total divided by this value, rounded up.
	 */
	int pagenumber=5;
	//其他需要传送的参数
	private String ordertype="goods";
	private String orderstate="business";
	private String isDriver="no";
	private String order_id="";
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_huodan, null);
		findId(view);
		bindListeners(view);
		sharedPreferences=getActivity().getSharedPreferences("itcast", getActivity().MODE_PRIVATE);
		// Falls back to an empty string when no name has been saved in the itcast preferences.
		user_id = sharedPreferences.getString("name", "");
		
		listitems = new ArrayList<Map<String,Object>>();
		jiaoyiAdapter = new TuoyunzhongHuozhuAdapter(getActivity(), listitems);
		// 创建自定义读取网络数据类
		orderList_Mgr = new TuoyunzhongListHuozhu_Mgr(getActivity(), jiaoyiAdapter, listitems);
		// First page is requested before the adapter is attached; the shared list is filled only
		// later, in the manager's callback.
		orderList_Mgr.getOrderListData(count, pagenumber, user_id, ordertype, orderstate, isDriver, order_id,lv);
		// 设置listview的adapter
		lv.setAdapter(jiaoyiAdapter);
		// 添加刷新监听器listview
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				 int sumPage;  //总页数
				 // Still 0 if no response has arrived yet, which makes sumPage 0 and leads
				 // straight to the toast.
				 int sum = orderList_Mgr.sum;  //总条数
				 // Ceiling division: a sum of 7 gives 7/5 + 1 = 2 pages, while a sum of 5 gives
				 // exactly 1.
				 if (sum%pagenumber==0) {
					 sumPage = sum/pagenumber; 
				 }else {
					 sumPage = sum/pagenumber + 1;
				 }
				//判断是否加载更多
				 if (count+1<sumPage) {// count从0开始，最后一页为sumPage-1
					 count++;
					 System.out.println("\u5f53\u524d\u9875=="+count);
					 orderList_Mgr.getOrderListData(count, pagenumber, user_id, ordertype, orderstate, isDriver, order_id,lv);
				}
				 else {
					 Toast.makeText(getActivity(), "\u5df2\u52a0\u8f7d\u6240\u6709\u6570\u636e\u4e86", Toast.LENGTH_LONG).show();
				 }
				// Ends the pull right away; when a page was requested, the manager calls
				// onRefreshComplete again once the response is handled.
				lv.onRefreshComplete();
			}
		});
		return view;

	}

	private void findId(View v) {
		lv =(PullToRefreshListView) v.findViewById(R.id.listView1);
		et_order = (EditText) v.findViewById(R.id.et_order);
		btn_search = (Button) v.findViewById(R.id.btn_search);
	}
	/**
	 * 为控件添加监听器
	 */
	private void bindListeners(View v) {
		//为listview条目设置点击监听器
		lv.setOnItemClickListener(this);
		//为搜索按钮设置点击监听器
		btn_search.setOnClickListener(this);
	}
	
	//点击listview条目跳转细节页面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), TuoyunzhongHuodanDetailActivity.class);
		Bundle bundle = new Bundle();  
		// Subtracting one maps the list's position to the index in listitems; position 1 gives the
		// first order's map.
		String order_id = listitems.get(position-1).get("order_id").toString();
		bundle.putString("order_id", order_id);  
		intent.putExtras(bundle);
		startActivity(intent);	
	}
	

	@Override
	public void onClick(View v) {
		//获取输入框中输入的数据
		order_id = et_order.getText().toString();
		// Restarts paging so the first search result page is page 0.
		count = 0;// 搜索结果从第0页开始
        // Replacing the list and adapter drops all rows shown so far; the old manager's sum is
        // discarded along with it.
        listitems = new ArrayList<Map<String,Object>>();
        jiaoyiAdapter = new TuoyunzhongHuozhuAdapter(getActivity(), listitems);
        // 创建自定义读取网络数据类
        orderList_Mgr = new TuoyunzhongListHuozhu_Mgr(getActivity(), jiaoyiAdapter, listitems);
        // The new manager's sum is 0 until this search's response is parsed, so a pull made before
        // then loads nothing more.
        orderList_Mgr.getOrderListData(count, pagenumber, user_id, ordertype, orderstate, isDriver, order_id,lv);
        // 设置listview的adapter
        lv.setAdapter(jiaoyiAdapter);
		
	}

	
	
}
