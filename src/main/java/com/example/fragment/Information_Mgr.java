/*
 * Fetches one page of messages from the server and turns each into a map. The map is appended to a
 * list shared with InformationFragment and InformationAdapter, and the adapter is told to redraw.
 * The server's total message count is stored in the static sum, which the fragment reads to work
 * out how many pages exist. Requests are skipped without network, and JSON errors are only
 * printed.
 */
package com.example.fragment;

import android.content.Context;

import com.example.util.HttpUtil;
import com.example.util.IHandlerBack;
import com.example.util.RequestTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

public class Information_Mgr {
	private List<Map<String, Object>> listitems;

	private Context context;
	private InformationAdapter informationAdapter;
	/**
	 * Overwritten by each parsed response; 0 until the first one arrives.
	 */
	public static int sum;

	public Information_Mgr(Context context, InformationAdapter informationAdapter, List<Map<String, Object>> listitems) {
		this.context = context;
		this.informationAdapter = informationAdapter;
		this.listitems = listitems;
		
	}

	/**
	 * count is the zero-based page index and pagenumber the page size; lvw may be null.
	 */
	public void getInformationData(int count, int pagenumber, final PullToRefreshListView lvw) {// 加载数据
		if (HttpUtil.getInstance().isNetWorkAccess(context)) {
			try {
				// For page 1 with a size of 5, the query becomes ?count=1&pagenumber=5.
				String params = "?count=" + URLEncoder.encode(Integer.toString(count), "UTF-8") + "&pagenumber="
						+ URLEncoder.encode(Integer.toString(pagenumber), "UTF-8");

				RequestTask.getInstance().requestBase(ConstantTools.getServer() + "/dotda_HuiGao/app/message/getMessage" + params,
						null, new IHandlerBack() {
							public void iHandlerBack(String result) {

								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(result);
									sum=jsonObject.getInt("number");
									JSONArray jsonf = jsonObject.getJSONArray("message");
									// Items are added one by one, so a field missing partway
									// through leaves the earlier items in the list and skips
									// notifyDataSetChanged.
									for (int i = 0; i < jsonf.length(); i++) {
										String message_id = jsonf.getJSONObject(i).getString("message_id");
										String release_time = jsonf.getJSONObject(i).getString("release_time");
										String information = jsonf.getJSONObject(i).getString("information");
										String headlines = jsonf.getJSONObject(i).getString("headlines");
										String user_name = jsonf.getJSONObject(i).getJSONObject("user")
												.getString("user_name");
										// Stored as an int autoboxed to Integer, which
										// InformationAdapter casts back.
										int message_type_id = jsonf.getJSONObject(i).getJSONObject("message_type")
												.getInt("message_type_id");
										// 将list中通知的数据变为map的形式
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("message_id", message_id);
										map.put("release_time", release_time);
										map.put("information", information);
										map.put("user_name", user_name);
										map.put("message_type_id", message_type_id);
										map.put("headlines", headlines);
										// Only appends; clearing old items is left to the caller.
										listitems.add(map);
										
									}
									if (lvw != null) {
										lvw.onRefreshComplete();
									}
									informationAdapter.notifyDataSetChanged();// 改变无法显示数据

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
