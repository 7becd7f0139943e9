/*
 * Loads one page of completed-order summaries from getOrderTitle into a list it shares with a
 * YiwanchengHuozhuAdapter, which reads the same map keys. The list and the adapter come from the
 * caller. On each reply the orders are appended as maps, the server's total is kept in sum, an
 * optional pull-to-refresh view is told the refresh is done, and the adapter is notified to
 * redraw. Earlier pages stay in the list, since it is only appended to here.
 */
package com.example.yiwanc;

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

public class YiwanchengListHuozhu_Mgr {
	private Context context;
	private List<Map<String, Object>> listitems;
	private YiwanchengHuozhuAdapter yiwanchengHuozhuAdapter;
	/**
	 * Holds the server-reported count of all matching orders, which callers use for paging. It is
	 * 0 until the first reply is parsed and is overwritten by each later reply.
	 */
	public int sum;
	public YiwanchengListHuozhu_Mgr(Context context, YiwanchengHuozhuAdapter yiwanchengHuozhuAdapter,
			List<Map<String, Object>> listitems) {
		this.context = context;
		this.yiwanchengHuozhuAdapter = yiwanchengHuozhuAdapter;
		this.listitems = listitems;
	}
	/**
	 * 获取订单数据
	 * @param count 页码
	 * @param pagenumber 页面记录数
	 * @param user_id 用户昵称
	 * @param ordertype 订单类型
	 * @param orderstate 订单状态
	 * @param isDriver 是否车主
	 * @param order_id 按物流单id搜索，如果搜索不按运单id搜索，它就是空
	 * @param view 下拉刷新列表，可为空
	 */
	public void getOrderListData(int count,int pagenumber,String user_id,
			String ordertype,String orderstate,String isDriver,String order_id,final PullToRefreshListView view ){
		// If the network check fails, the method returns without sending a request and without
		// completing the refresh view.
		if(HttpUtil.getInstance().isNetWorkAccess(context)){
			try {
				// Query values are URL-encoded. count is the page index and pagenumber is the page
				// size, so count 1 with pagenumber 5 asks for the second page of five.
				String queryString="?count="
						+URLEncoder.encode(Integer.toString(count),"UTF-8")+"&pagenumber="
						+URLEncoder.encode(Integer.toString(pagenumber),"UTF-8")+"&user_id="
						+URLEncoder.encode(String.valueOf(user_id),"UTF-8")+"&ordertype="
						+URLEncoder.encode(String.valueOf(ordertype),"UTF-8")+"&orderstate="
						+URLEncoder.encode(String.valueOf(orderstate),"UTF-8")+"&isDriver="
						+URLEncoder.encode(String.valueOf(isDriver),"UTF-8")+"&order_id="
						+URLEncoder.encode(String.valueOf(order_id),"UTF-8");			
				String urlPath = ConstantTools.getServer() + "/logistics/app/order/getOrderTitle"+queryString;
				RequestTask.getInstance().requestBase(urlPath, null, new IHandlerBack(){
					@Override
					public void iHandlerBack(String result) {
						try {
			                final String KEY_number = "number";//返回数据的总数
			                final String KEY_order ="order";
			                final String KEY_order_id = "order_id";//订单号
			                final String KEY_plate_number = "plate_number";//车牌号
			                final String KEY_order_user = "user";//用户信息
			                final String KEY_user_name = "user_name";//用户名字
			                final String KEY_vehicle_type_name = "vehicle_type_name";//车型
			                final String KEY_order_weight = "order_weight";//货物重量
			                final String KEY_order_volume = "order_volume";//货物体积
			                final String KEY_order_time = "order_time";//物流单填写时间
			                final String KEY_photo = "photo";//头像
			                final String KEY_end_place = "end_place";//终点地址
			                final String KEY_end_place_information = "end_place_information";//终点地址
							
								final JSONObject jsonObject = new JSONObject(result);
								// "number" is read before the array, so a reply without it fails
								// before any order is added.
								sum = jsonObject.getInt(KEY_number);
								final JSONArray arry = jsonObject.getJSONArray(KEY_order);
				
								// Each array entry becomes one map, with the destination formed by
								// joining end_place and end_place_information without a separator.
								for (int i = 0; i < arry.length(); i++) {
									final JSONObject list = arry.getJSONObject(i);
									Map<String, Object> item = new HashMap<String, Object>();	
									String order_id = list.getString(KEY_order_id);
									String plate_number = list.getString(KEY_plate_number);
									// The user name sits in a nested "user" object on each order.
									JSONObject order_user = list.getJSONObject(KEY_order_user);
									String user_name = order_user.getString(KEY_user_name);
									String vehicle_type_name = list.getString(KEY_vehicle_type_name);
									int order_weight = list.getInt(KEY_order_weight);
									int order_volume = list.getInt(KEY_order_volume);
									String order_time = list.getString(KEY_order_time);
									String photo = list.getString(KEY_photo);
									String end_place = list.getString(KEY_end_place);
									String end_place_information = list.getString(KEY_end_place_information);
									String end = end_place + end_place_information;
									
									item.put("order_id", order_id);
									item.put("plate_number",plate_number);
									item.put("user_name", user_name);
									item.put("vehicle_type_name", vehicle_type_name);
									// Weight and volume are stored as Integers, and the adapter
									// prints them through toString.
									item.put("order_weight",order_weight);
									item.put("order_volume",order_volume);
									item.put("order_time",order_time);
									item.put("photo", photo);
									item.put("end", end);
									
									// Because entries are appended one at a time, a bad later
									// entry throws after the earlier ones are already in the list.
									listitems.add(item);

								}
								if(view != null){
									view.onRefreshComplete();
								}
								yiwanchengHuozhuAdapter.notifyDataSetChanged();
								
							}  catch (JSONException e) {
								e.printStackTrace();
								if(view != null){
									view.onRefreshComplete();
								}
								yiwanchengHuozhuAdapter.notifyDataSetChanged();
							}
					}
				});
			} catch (UnsupportedEncodingException e1) {
				// UTF-8 support is required by the Java platform, so this catch is not expected to
				// run.
				e1.printStackTrace();
			}
			
		}
	}
}
