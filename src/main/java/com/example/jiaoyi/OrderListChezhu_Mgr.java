/*
 * Loads one page of order summaries from the server's getOrderTitle endpoint and appends them as
 * rows to a list shared with a DealChezhuAdapter. getOrderListData checks connectivity,
 * URL-encodes every filter into a query string and hands the URL to RequestTask with a callback.
 * The callback parses the JSON reply, stores the total in sum and adds one map per order to
 * listitems. It then stops the pull-to-refresh spinner and tells the adapter to redraw. Rows are
 * only ever appended here, never removed, so each page lands after the previous ones.
 */
package com.example.jiaoyi;

import android.content.Context;

import com.example.util.HttpUtil;
import com.example.util.IHandlerBack;
import com.example.util.RequestTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

public class OrderListChezhu_Mgr {
	private DealChezhuAdapter jiaoyiAdapter;
	private List<Map<String, Object>> listitems;
	/**
	 * Total order count taken from the reply's "number" key and overwritten by each response; it
	 * is public so it can be read outside, and it stays 0 until the first reply parses.
	 */
	public int sum;
	private Context context;
	
	
	public OrderListChezhu_Mgr(Context context,DealChezhuAdapter jiaoyiAdapter,
			List<Map<String, Object>> listitems) {
		super();
		this.context=context;
		this.jiaoyiAdapter = jiaoyiAdapter;
		this.listitems = listitems;
	}

	/**
	 * When isNetWorkAccess reports false the method returns at once: no request is made, the
	 * refresh view is not completed and the adapter is not notified.
	 */
	public void getOrderListData(int count, int pagenumber,String user_id,String ordertype,String orderstate,String isDriver,String order_id,
			 final PullToRefreshListView view) {
		if (HttpUtil.getInstance().isNetWorkAccess(context)) {
			try {
				// Encoding a number's decimal text and parsing it back leaves the value as it was,
				// e.g. 20 becomes "20" and then 20 again.
				count = Integer.parseInt(java.net.URLEncoder.encode(
						Integer.toString(count), "UTF-8"));
				pagenumber = Integer.parseInt(java.net.URLEncoder.encode(
						Integer.toString(pagenumber), "UTF-8"));
				// String.valueOf turns a null argument into the text "null", so a missing filter
				// is sent as user_id=null rather than being left out.
				user_id= java.net.URLEncoder.encode(String.valueOf(user_id),"UTF-8");
				ordertype= java.net.URLEncoder.encode(String.valueOf(ordertype),"UTF-8");
				orderstate= java.net.URLEncoder.encode(String.valueOf(orderstate),"UTF-8");
				isDriver= java.net.URLEncoder.encode(String.valueOf(isDriver),"UTF-8");
				order_id= java.net.URLEncoder.encode(String.valueOf(order_id),"UTF-8");
			
				
				// With count 10 and page 1 the query begins ?count=10&pagenumber=1; all seven
				// parameters are always present, in this order.
				String url = "?count=" + count + "&pagenumber=" + pagenumber+"&user_id="+user_id+"&ordertype="+ordertype+"&orderstate="+orderstate+"&isDriver="+isDriver+"&order_id="+order_id ;

				RequestTask.getInstance()
						.requestBase(ConstantTools.getServer() + "/dotda_HuiGao/app/order/getOrderTitle" + url, null,
								new IHandlerBack() {

									@Override
									public void iHandlerBack(String result) {
										try {
											JSONObject jsonObject = new JSONObject(
													result);
											// A missing key or wrong type, here or in any entry,
											// throws JSONException and jumps to the catch; rows
											// parsed before the failure stay in the list.
											sum = jsonObject.getInt("number");
											System.out.println(sum+"----sum-------");
											JSONArray orderTitle = jsonObject
													.getJSONArray("order");
											for (int i = 0; i < orderTitle
													.length(); i++) {
												JSONObject tempobj = orderTitle
														.getJSONObject(i);
												Map<String, Object> map = new HashMap<String, Object>();

												String order_id = tempobj
														.getString("order_id");// 主键id
												
												String plate_number = tempobj
														.getString("plate_number");// 车牌号
												
												// The name comes from the nested "user" object, not
												// from the order entry itself.
												String user_name = tempobj
														.getJSONObject("user")
														.getString("user_name");
												
												
												String vehicle_type_name = tempobj
														.getString("vehicle_type_name");

												int order_weight = tempobj
														.getInt("order_weight");
												int order_volume = tempobj
														.getInt("order_volume");
												String order_time = tempobj
														.getString("order_time");
												
												String photo = tempobj.getString("photo");
												String end_place = tempobj
														.getString("end_place");// 目的地
												String end_place_information = tempobj
														.getString("end_place_information");
												// Place and detail are joined with no separator,
												// e.g. "A" + "B2" gives "AB2".
												String end = end_place
														+ end_place_information;
												
												map.put("order_id", order_id);
												map.put("plate_number",
														plate_number);
												map.put("user_name", user_name);
												map.put("vehicle_type_name",
														vehicle_type_name);
												map.put("order_weight",
														order_weight);
												map.put("order_volume",
														order_volume);
												map.put("order_time",
														order_time);
												map.put("photo",
														photo);
												map.put("end", end);
												listitems.add(map);
											}
											// The spinner is stopped and the adapter notified
											// once, after the loop, so the list redraws once per
											// page; view may be null when no pull-to-refresh view
											// is attached.
											if(view!=null){view.onRefreshComplete();}
											jiaoyiAdapter
													.notifyDataSetChanged();
										} catch (JSONException e) {
											e.printStackTrace();
											// On a parse failure the spinner is still stopped and
											// the adapter is told about any rows added before the
											// error.
											if(view!=null){view.onRefreshComplete();}
											jiaoyiAdapter.notifyDataSetChanged();
										}
									}
								});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
