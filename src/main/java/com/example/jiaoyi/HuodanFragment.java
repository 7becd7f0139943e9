/*
 * Shows a searchable pull-to-refresh list of "goods" orders for the user id kept in shared
 * preferences. onCreateView builds one list that the DealHuozhuAdapter and an OrderListHuozhu_Mgr
 * both hold, then asks the manager for page 0. Each pull asks for the next page until the page
 * count worked out from the manager's sum is reached. The search button replaces list, adapter and
 * manager and asks for page 0 with the typed order number, and tapping a row opens the detail
 * screen for that row's order_id.
 */
package com.example.jiaoyi;

import android.annotation.SuppressLint;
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

@SuppressLint({ "InflateParams", "ShowToast" })
public class HuodanFragment  extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener{
	private PullToRefreshListView lv;
	SharedPreferences sharedPreferences;
	private String user_id;

	// Page size sent with every request and the divisor for the page count.
	int pagenumber = 5;// 每页显示的数据条数

	// Page index sent to the server; it starts at 0, grows as pages are pulled in and a search
	// starts it again at 0.
	int count;// 当前页

	List<Map<String, Object>> listitems;
	private OrderListHuozhu_Mgr orderList_Mgr;
	private DealHuozhuAdapter jiaoyiAdapter;
	private EditText et_order;
	private Button btn_search;

	private String ordertype = "goods";// 交易列表类型
	private String orderstate = "";// 订单状态
	private String isDriver = "no";// 交易列表身份
	private String order_id = "";// 订单序列号

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// 获取该Fragment的布局
		View huodanFragment = inflater
				.inflate(R.layout.fragment_huodan, null);
		findId(huodanFragment);
		bindListeners(huodanFragment);
		// 获取用户
		sharedPreferences = getActivity().getSharedPreferences("itcast",
				Context.MODE_PRIVATE);
		// Key "name" in the "itcast" preferences; an empty string when it is absent.
		user_id = sharedPreferences.getString("name", "");

		System.out.println("user_id------------" + user_id);
		listitems = new ArrayList<Map<String, Object>>();
		jiaoyiAdapter = new DealHuozhuAdapter(this.getActivity(),
				listitems);
		orderList_Mgr = new OrderListHuozhu_Mgr(
				HuodanFragment.this.getActivity(),
				jiaoyiAdapter, listitems);
		// The first request passes lv; page requests made from onRefresh pass null instead.
		orderList_Mgr.getOrderListData(count, pagenumber, user_id, ordertype,
				orderstate, isDriver, order_id, lv);
		lv.setAdapter(jiaoyiAdapter);
		// 实现数据的动态加载
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Read from the field on each pull, so after a search the new manager's sum is
				// used.
				int total = orderList_Mgr.sum;
				System.out.println("count=" + total);
				int pages;
				// The page count rounds up: a sum of 12 at 5 per page gives 2 + 1 = 3, so the
				// first two pulls fetch pages 1 and 2 and the third only shows the toast. A sum of
				// 0 gives 0 pages, so every pull only toasts.
				if (total % pagenumber == 0) {
					pages = total / pagenumber;
				} else {
					pages = total / pagenumber + 1;
				}
				System.out.println("pages==" + pages);
				// Pages are 0-based, so a further page is requested only while the next index is below
				// the page count; after that only the toast is shown.
				if (HuodanFragment.this.count + 1 < pages) {
					HuodanFragment.this.count++;
					System.out.println("当前页==" + HuodanFragment.this.count);
					orderList_Mgr.getOrderListData(HuodanFragment.this.count,
							pagenumber, user_id, ordertype, orderstate,
							isDriver, order_id, null);

				} else {

					Toast.makeText(HuodanFragment.this.getActivity(),
							"已加载所有数据了", Toast.LENGTH_LONG).show();
				}
				// Ends the pull indicator in both branches.
				lv.onRefreshComplete();
			}

		});
		return huodanFragment;
	}

	private void findId(View huodanFragment) {
		lv = (PullToRefreshListView) huodanFragment
				.findViewById(R.id.listView1);
		et_order = (EditText) huodanFragment.findViewById(R.id.et_order);
		btn_search = (Button) huodanFragment.findViewById(R.id.btn_search);
	}

	private void bindListeners(View huodanFragment) {
		lv.setOnItemClickListener(this);

		btn_search.setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(HuodanFragment.this.getActivity(),
				com.example.tuoyunz.TuoyunzhongHuodanDetailActivity.class);
		Bundle bundle = new Bundle();
		// The clicked position is reduced by one before indexing listitems, so position 1 reads
		// the first item.
		String order_id = listitems.get(position - 1).get("order_id")
				.toString();
		// 向TuoyunzhongHuodanDetailActivity传订单号
		bundle.putString("order_id", order_id);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 按订单号搜索
	@Override
	public void onClick(View v) {
		// An empty field sends an empty order_id, the same value the first load uses.
		order_id = et_order.getText().toString();
		count = 0;// 搜索结果从第0页开始
		// A search replaces the list, the adapter and the manager, and asks for page 0 again.
		listitems = new ArrayList<Map<String, Object>>();
		jiaoyiAdapter = new DealHuozhuAdapter(
				HuodanFragment.this.getActivity(), listitems);
		orderList_Mgr = new OrderListHuozhu_Mgr(
				HuodanFragment.this.getActivity(), jiaoyiAdapter,
				listitems);
		orderList_Mgr.getOrderListData(count, pagenumber, user_id,
				ordertype, orderstate, isDriver, order_id, lv);
		// The list view is pointed at the new adapter, since the old one still holds the old list.
		lv.setAdapter(jiaoyiAdapter);
	}

}
