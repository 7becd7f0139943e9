/*
 * Fragment that lists driver orders in a pull-to-refresh list, loaded page by page through
 * OrderListChezhu_Mgr. The type is fixed to driver, the state is empty and isDriver is no. The
 * first page is requested when the view is created, and each pull asks for the next page until the
 * manager's sum is used up. A search by order number replaces the list, adapter and manager with
 * new ones and starts again at page 0. Tapping a row opens the order's detail by its order_id.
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
import com.example.tuoyunz.TuoyunzhongHuodanDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 交易列表：车单
 */
@SuppressLint({ "InflateParams", "ShowToast" })
public class ChedanFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToRefreshListView lv;
	SharedPreferences sharedPreferences;
	private String user_id;

	int pagenumber = 5;// 每页显示的数据条数
	// The field default is 0, so the first request asks for page 0.
	int count;// 当前页

	// A search replaces this with a new list, and the adapter and manager built on the old list
	// are no longer used here.
	List<Map<String, Object>> listitems;
	private OrderListChezhu_Mgr orderList_Mgr;
	private DealChezhuAdapter jiaoyiAdapter;
	private EditText et_order;
	private Button btn_search;

	private String ordertype = "driver";// 交易列表类型
	private String orderstate = "";// 订单状态
	private String isDriver = "no";// 交易列表身份
	// Empty until a search; after that, the search text is also sent with every later page
	// request.
	private String order_id = "";// 订单序列号

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// 获取该Fragment的布局
		View chedanFragment = inflater.inflate(R.layout.fragment_chedan, null);
		findId(chedanFragment);
		bindListeners(chedanFragment);
		// 获取用户
		sharedPreferences = getActivity().getSharedPreferences("itcast",
				Context.MODE_PRIVATE);
		user_id = sharedPreferences.getString("name", "");

		listitems = new ArrayList<Map<String, Object>>();
		jiaoyiAdapter = new DealChezhuAdapter(this.getActivity(), listitems);
		orderList_Mgr = new OrderListChezhu_Mgr(
				ChedanFragment.this.getActivity(), jiaoyiAdapter, listitems);
		// The list view is passed only on the first load and on search; page loads pass null.
		orderList_Mgr.getOrderListData(count, pagenumber, user_id, ordertype,
				orderstate, isDriver, order_id, lv);
		lv.setAdapter(jiaoyiAdapter);
		// 实现数据的动态加载
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				int total = orderList_Mgr.sum;// 总条数
				int pages;// 总页数
				// The page count is rounded up. For example, a total of 12 with 5 per page gives
				// 12/5 = 2, plus 1, so 3 pages (0 to 2); a total of 10 gives exactly 2.
				if (total % pagenumber == 0) {
					pages = total / pagenumber;
				} else {
					pages = total / pagenumber + 1;
				}
				if (ChedanFragment.this.count + 1 < pages) {// count从0开始，最后一页为pages-1
					ChedanFragment.this.count++;
					orderList_Mgr.getOrderListData(ChedanFragment.this.count,
							pagenumber, user_id, ordertype, orderstate,
							isDriver, order_id, null);
				} else {
					Toast.makeText(ChedanFragment.this.getActivity(),
							"已加载所有数据了", Toast.LENGTH_LONG).show();
				}
				// This ends the refresh animation on both branches.
				lv.onRefreshComplete();
			}

		});
		return chedanFragment;
	}

	private void findId(View chedanFragment) {
		lv = (PullToRefreshListView) chedanFragment.findViewById(R.id.listView1);
		et_order = (EditText) chedanFragment.findViewById(R.id.et_order);
		btn_search = (Button) chedanFragment.findViewById(R.id.btn_search);
	}

	private void bindListeners(View chedanFragment) {
		lv.setOnItemClickListener(this);
		btn_search.setOnClickListener(this);
	}

	// 点击跳转到订单详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ChedanFragment.this.getActivity(),
				TuoyunzhongHuodanDetailActivity.class);
		Bundle bundle = new Bundle();
		// 下拉列表的头部占第0行
		String order_id = listitems.get(position - 1).get("order_id")
				.toString();
		bundle.putString("order_id", order_id);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 按订单号搜索
	@Override
	public void onClick(View v) {
		// The text is not trimmed, and an empty box runs the search with an empty order_id.
		order_id = et_order.getText().toString();
		count = 0;// 搜索结果从第0页开始
		listitems = new ArrayList<Map<String, Object>>();
		jiaoyiAdapter = new DealChezhuAdapter(
				ChedanFragment.this.getActivity(), listitems);
		orderList_Mgr = new OrderListChezhu_Mgr(
				ChedanFragment.this.getActivity(), jiaoyiAdapter, listitems);
		orderList_Mgr.getOrderListData(count, pagenumber, user_id,
				ordertype, orderstate, isDriver, order_id, lv);
		// Setting the new adapter replaces the rows of the old list on screen.
		lv.setAdapter(jiaoyiAdapter);
	}

}
