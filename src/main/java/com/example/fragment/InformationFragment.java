/*
 * Lists server messages one page at a time in a pull-to-refresh list. The fragment,
 * InformationAdapter and Information_Mgr share one listitems list: Information_Mgr appends parsed
 * messages and notifies the adapter. Each pull moves to the next page and replaces the shown
 * items. This stops when the total count last reported by the server leaves no page. Tapping a row
 * opens InformationDetailActivity for that message.
 */
package com.example.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.huigaohz.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InformationFragment extends Fragment implements AdapterView.OnItemClickListener{

	PullToRefreshListView lvw;
	private InformationAdapter informationAdapter;
	/**
	 * Zero-based index of the page now shown; starts at 0.
	 */
	private int count;
	private int pagenumber = 5;// 每页的数目
	private List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();
	private Information_Mgr information_Mgr;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.xxfragment, container, false);

		lvw = (PullToRefreshListView) v.findViewById(R.id.listView1); // 找到下拉刷新控件
		informationAdapter = new InformationAdapter(getActivity(), listitems);
		information_Mgr = new Information_Mgr(getActivity(), informationAdapter, listitems);
		// Loads the first page; passing null means Information_Mgr leaves the refresh state alone.
		information_Mgr.getInformationData(count, pagenumber, null);
		lvw.setAdapter(informationAdapter);
		lvw.setOnItemClickListener(this);
		
		lvw.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 获取数据
				int count = Information_Mgr.sum;// 获取数据总条数
				System.out.println("count=" + count);
				int pages;

				// Ceiling division: with sum 12 and 5 per page, 12 % 5 is 2, so pages is 3.
				if (count % pagenumber == 0) {
					pages = count / pagenumber;
				} else {
					pages = count / pagenumber + 1;
				}
				System.out.println("pages==" + pages);

				// With 3 pages, page 1 moves to 2, but at page 2 the test 3 < 3 fails and the
				// toast shows.
				if (InformationFragment.this.count + 1 < pages) {// count从0开始，最后一页为pages-1
					InformationFragment.this.count++;
					System.out.println("当前页==" + InformationFragment.this.count);
					// Clearing before the request makes a pull replace the visible page rather
					// than add to it.
					listitems.clear();
					informationAdapter.notifyDataSetChanged();

					information_Mgr.getInformationData(InformationFragment.this.count, pagenumber, null);
				} else {
					Toast.makeText(getActivity(), "已加载所有数据了", Toast.LENGTH_LONG).show();
				}

				lvw.onRefreshComplete(); // 下拉刷新停止

			}

		});

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(getActivity(),InformationDetailActivity.class);
		// Positions count the pull-to-refresh header row, so one is subtracted to index listitems.
		String message_id=listitems.get(position-1).get("message_id").toString();
		intent.putExtra("message_id", message_id);
		startActivity(intent);
		
	}

}
