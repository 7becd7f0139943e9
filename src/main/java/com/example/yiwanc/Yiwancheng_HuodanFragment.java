/*
 * Shows the current user's completed goods orders as a paged list. The manager class fills the
 * shared `listitems` list and its adapter. The first page loads when the view is created. Each
 * pull-to-refresh loads the next page until the page count, worked out from the manager's `sum`,
 * runs out. The search button replaces the list, adapter and manager with fresh ones filtered by
 * the typed order id, restarting from page 0. Tapping a row opens the detail screen with that
 * row's order id.
 */
package com.example.yiwanc;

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

public class Yiwancheng_HuodanFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private PullToRefreshListView lv;
	private EditText et_order;
	private Button btn_search;
	List<Map<String, Object>> listitems;
	SharedPreferences sharedPreferences;
	private String user_id; // 用户id
	private YiwanchengHuozhuAdapter yiwanchengHuozhuAdapter;// 已完成列表适配器
	private YiwanchengListHuozhu_Mgr orderList_Mgr;// 已完成列表适配器管理类

	/**
	 * Page size passed to every load and used to work out the page count.
	 */
	int pagenumber = 5;// 每页个数
	/**
	 * Zero-based index of the last requested page; as a field it starts at 0.
	 */
	int count;

	private String ordertype = "goods";// 订单类型
	private String orderstate = "complete";// 订单状态已完成
	private String isDriver = "no";// 是否司机端
	private String order_id = "";// 订单id

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_huodan, null);
		findId(view);
		bindListeners(view);

		sharedPreferences = getActivity().getSharedPreferences("itcast", getActivity().MODE_PRIVATE);
		// The user id is stored under the key "name"; if nothing is saved it is an empty string
		// and is still sent to the manager.
		user_id = sharedPreferences.getString("name", "");

		// 列表
		listitems = new ArrayList<Map<String, Object>>();
		yiwanchengHuozhuAdapter = new YiwanchengHuozhuAdapter(getActivity(), listitems);
		orderList_Mgr = new YiwanchengListHuozhu_Mgr(getActivity(), yiwanchengHuozhuAdapter, listitems);
		// Only this load and the search load pass the list view; later pages from the refresh
		// listener pass null instead.
		orderList_Mgr.getOrderListData(count, pagenumber, user_id, ordertype, orderstate, isDriver, order_id, lv);
		lv.setAdapter(yiwanchengHuozhuAdapter);

		// 刷新
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Rounds the total up to whole pages, e.g. sum 12 with page size 5 gives 12/5=2
				// plus 1 for the remainder, so 3 pages; sum 0 gives 0 pages and the toast at once.
				int total = orderList_Mgr.sum;
				int pages;
				if (total % pagenumber == 0) {
					pages = total / pagenumber;
				} else {
					pages = (total / pagenumber) + 1;
				}
				// With 3 pages, refreshes move count from 0 to 1 and then to 2; on the next one
				// 2+1 is not below 3, so only the toast is shown.
				if (count + 1 < pages) {// count从0开始，最后一页为pages-1
					count++;
					orderList_Mgr.getOrderListData(count, pagenumber, user_id, ordertype, orderstate, isDriver, order_id, null);
				} else {
					Toast.makeText(getActivity(), "已加载所有数据了", Toast.LENGTH_LONG).show();
				}
				// Called on both branches so the pull indicator is reset even when nothing more is
				// loaded.
				lv.onRefreshComplete();
			}
		});

		return view;
	}

	// 查找控件
	private void findId(View view) {
		lv = (PullToRefreshListView) view.findViewById(R.id.listView1);
		et_order = (EditText) view.findViewById(R.id.et_order);
		btn_search = (Button) view.findViewById(R.id.btn_search);
	}

	// 注册监听器
	private void bindListeners(View view) {
		lv.setOnItemClickListener(this);
		btn_search.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), YiwanchengHuodanDetailActivity.class);
		Bundle bundle = new Bundle();
		// 点击已完成货单列表，传递进入已完成订单详情的订单id
		String order_id = listitems.get(position - 1).get("order_id").toString();
		bundle.putString("order_id", order_id);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		order_id = et_order.getText().toString();
		// Reset so later pulls page through the search result from its first page.
		count = 0;// 搜索结果从第0页开始
		// A fresh list, adapter and manager drop the previous rows instead of appending to them;
		// an empty search box sends an empty order id, as on the first load.
		listitems = new ArrayList<Map<String, Object>>();
		yiwanchengHuozhuAdapter = new YiwanchengHuozhuAdapter(getActivity(), listitems);
		orderList_Mgr = new YiwanchengListHuozhu_Mgr(getActivity(), yiwanchengHuozhuAdapter, listitems);
		orderList_Mgr.getOrderListData(count, pagenumber, user_id, ordertype, orderstate, isDriver, order_id, lv);
		lv.setAdapter(yiwanchengHuozhuAdapter);

	}

}
