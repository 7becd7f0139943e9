/*
 * Fetches one page of news titles from the getNewsTitle endpoint and appends them as maps to the
 * list that a MyAdapterZixun displays. getXwlbData checks network access, builds a
 * count/pagenumber query and passes a callback to RequestTask. The callback stores the reply's
 * total in the static sum, adds one row with five fields per entry and notifies the adapter. Rows
 * are only appended, never cleared, by this class.
 */
package com.example.mgr;

import android.content.Context;
import android.widget.ListView;

import com.example.fragment.MyAdapterZixun;
import com.example.util.HttpUtil;
import com.example.util.IHandlerBack;
import com.example.util.RequestTask;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

public class Xwlb_Mgr {
	private MyAdapterZixun myadapterz;
	private List<Map<String, Object>> listItems;
	/**
	 * Static, so every instance shares one total; each parsed reply overwrites it with that
	 * reply's "sum" value.
	 */
	public static int sum;
	private Context context;
	
	
	public Xwlb_Mgr(Context context,MyAdapterZixun myadapterz,
			List<Map<String, Object>> listItems) {
		super();
		this.context=context;
		this.myadapterz = myadapterz;
		this.listItems = listItems;
	}

	/**
	 * Without network access nothing is requested and the adapter is not notified.
	 */
	public void getXwlbData(int count, int pagenumber,  ListView view) {
		if (HttpUtil.getInstance().isNetWorkAccess(context)) {
			try {
				// Re-parsing the encoded digits yields the same number, e.g. pagenumber 3 stays 3,
				// giving a query like ?count=10&pagenumber=3.
				count = Integer.parseInt(java.net.URLEncoder.encode(
						Integer.toString(count), "UTF-8"));
				pagenumber = Integer.parseInt(java.net.URLEncoder.encode(
						Integer.toString(pagenumber), "UTF-8"));
				
				String url = "?count=" + count + "&pagenumber=" + pagenumber;

				RequestTask.getInstance()
						.requestBase(ConstantTools.getServer() + "/dotda_HuiGao/app/news/getNewsTitle" + url, null,
								new IHandlerBack() {

									@Override
									public void iHandlerBack(String result) {
										try {
											JSONObject jsonObject = new JSONObject(
													result);
											// The total is read before the entries, so a missing
											// "sum" or "newsTitle" key adds no rows.
											sum = jsonObject.getInt("sum");

											JSONArray newsTitle = jsonObject
													.getJSONArray("newsTitle");
											// A missing key in any entry throws; the rows
											// already added are still shown.
											for (int i = 0; i < newsTitle
													.length(); i++) {
												// Each field re-reads entry i with getJSONObject(i);
												// all five keys are required for the row to be
												// added.
												int news_consult_number = newsTitle
														.getJSONObject(i)
														.getInt("news_consult_number");
												String news_headlines = newsTitle
														.getJSONObject(i)
														.getString(
																"news_headlines");
												String news_id = newsTitle
														.getJSONObject(i)
														.getString("news_id");
												
												String news_picture = newsTitle
														.getJSONObject(i)
														.getString(
																"news_picture");
												
												String news_title = newsTitle
														.getJSONObject(i)
														.getString(
																"news_title");

												Map<String, Object> map = new HashMap<String, Object>();

												map.put("news_consult_number",
														news_consult_number);
												map.put("news_headlines",
														news_headlines);
												map.put("news_id", news_id);
												map.put("news_picture",
														news_picture);
												map.put("news_title",
														news_title);
												listItems.add(map);
											}
											// The adapter is notified once per reply, after the
											// loop, on both the success and the failure path.
											myadapterz.notifyDataSetChanged();
										} catch (JSONException e) {
											e.printStackTrace();
											myadapterz.notifyDataSetChanged();
										}
									}
								});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
