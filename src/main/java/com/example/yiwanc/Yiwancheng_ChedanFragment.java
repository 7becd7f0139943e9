/*
 * Lists the current user's completed orders, with paging by pull-to-refresh and a search by order
 * id. It reads the user id from shared preferences, builds a list, an adapter and a
 * YiwanchengListChezhu_Mgr that all share that list, and asks for page 0. Each pull requests the
 * next page until the server's total is reached. Tapping a row opens
 * YiwanchengHuodanDetailActivity for that order.
 */
package com.example.yiwanc;

import android.content.Context;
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

public class Yiwancheng_ChedanFragment extends Fragment implements
		AdapterView.OnItemClickListener,View.OnClickListener  {
	/**
	 * pagenumber is the page size, and count is the zero-based page index sent with each request.
	 */
	int pagenumber = 5;
	int count;
	private String ordertype = "driver";
	private String orderstate = "complete";
	private String isDriver = "no";
	private String order_id = "";
	private String user_id;
	SharedPreferences sharedPreferences;
	private PullToRefreshListView lv;
	private EditText et_order;
	private Button btn_search;
	List<Map<String, Object>> listitems;
	private YiwanchengListChezhu_Mgr yiwanchengListChezhu_Mgr;
	private YiwanchengChezhuAdapter yiwanchengChezhuAdapter;

	

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// 将布局文件引入
		View view = inflater.inflate(R.layout.fragment_chedan, null);
		findId(view);
		bindListeners(view);
		
		
		sharedPreferences = getActivity().getSharedPreferences("itcast", Context.MODE_PRIVATE);
		// The user id is the "name" value saved in the "itcast" preferences file, or empty if none
		// was saved.
		user_id = sharedPreferences.getString("name", "");
		// 声明list map
		listitems = new ArrayList<Map<String, Object>>();
		// 声明adapter
		yiwanchengChezhuAdapter = new YiwanchengChezhuAdapter(getActivity(),listitems);
		yiwanchengListChezhu_Mgr = new YiwanchengListChezhu_Mgr(getActivity(), yiwanchengChezhuAdapter, listitems);
		// The first page is requested before the adapter is attached; the reply fills the same
		// list the adapter reads.
		yiwanchengListChezhu_Mgr.getOrderListData(count,pagenumber,user_id,ordertype,orderstate,isDriver, order_id, lv);
		
		lv.setAdapter(yiwanchengChezhuAdapter);
		
		
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				int sum = yiwanchengListChezhu_Mgr.sum;
				int zhengshu;
				// The page count is the total divided by the page size, rounded up. A total of 12
				// with 5 per page gives 3 pages, so count can advance from 0 to 1 to 2 before the
				// toast appears. Before the first reply sum is 0, which gives 0 pages, so no page
				// is loaded.
				if (sum%pagenumber==0) {
					 zhengshu  = sum/pagenumber;
				}else {
					 zhengshu  = sum/pagenumber + 1;
				}
				if(count + 1 < zhengshu){// count从0开始，最后一页为zhengshu-1
					count ++ ;
					yiwanchengListChezhu_Mgr.getOrderListData(count,pagenumber,user_id,ordertype,orderstate,isDriver, order_id, lv);
				}else {
					Toast.makeText(getActivity(), "已加载所有数据了", Toast.LENGTH_LONG).show();
					
				}
				
				
				lv.onRefreshComplete();
			}
		});
		
		
		return view;
	}

	
	private void findId(View view) {
		lv = (PullToRefreshListView) view.findViewById(R.id.listView1);
		et_order = (EditText) view.findViewById(R.id.et_order);
		btn_search = (Button) view.findViewById(R.id.btn_search);
	}
	
	private void bindListeners(View view) {
		lv.setOnItemClickListener(this);
		btn_search.setOnClickListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(),
				YiwanchengHuodanDetailActivity.class);
		Bundle bundle=new Bundle();  
		// The row position runs one above the list index, so subtracting one picks the tapped
		// row's map.
		String order_id = listitems.get(position-1).get("order_id").toString();
		bundle.putString("order_id", order_id);
		intent.putExtras(bundle);
		startActivity(intent);
	}


	@Override
	public void onClick(View v) {
		// A search restarts at page 0 with a new list, adapter and manager, since each manager is
		// bound to the list it was given. The typed text becomes order_id for all later pages as
		// well.
		order_id = et_order.getText().toString();
		count = 0;// 搜索结果从第0页开始
		listitems = new ArrayList<Map<String, Object>>();
		 // 声明adapter
        yiwanchengChezhuAdapter = new YiwanchengChezhuAdapter(getActivity(),listitems);
        yiwanchengListChezhu_Mgr = new YiwanchengListChezhu_Mgr(getActivity(), yiwanchengChezhuAdapter, listitems);
		yiwanchengListChezhu_Mgr.getOrderListData(count,pagenumber,user_id,ordertype,orderstate,isDriver, order_id, lv);
		lv.setAdapter(yiwanchengChezhuAdapter);	
	}

}
