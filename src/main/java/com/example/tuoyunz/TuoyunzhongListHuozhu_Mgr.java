/*
 * Loads one page of goods-side order titles from the order service into a list the caller
 * supplies, mirroring the driver-side manager. The fragment passes in its own list and adapter, so
 * the maps appended in the response callback become visible once notifyDataSetChanged is called.
 * Pages accumulate, because the list is only ever appended to. The public sum field carries the
 * server's total order count back to the fragment, which divides it by the page size to tell
 * whether more pages remain.
 */
package com.example.tuoyunz;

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

public class TuoyunzhongListHuozhu_Mgr {
	private Context context;
	private TuoyunzhongHuozhuAdapter tuoyunzhongHuozhuAdapter;
	private List<Map<String, Object>> listitems;
	/**
	 * Server-reported total of matching orders; read by the fragment's refresh listener and
	 * rewritten by every successful response.
	 */
	public int sum;
	//构造函数
	public TuoyunzhongListHuozhu_Mgr(Context context,
			TuoyunzhongHuozhuAdapter tuoyunzhongHuozhuAdapter,
			List<Map<String, Object>> listitems) {
		// The list is kept by reference, not copied, so the adapter and this manager share one
		// backing list.
		this.context=context;
		this.tuoyunzhongHuozhuAdapter=tuoyunzhongHuozhuAdapter;
		this.listitems=listitems;
	}
	/**
	 * 从后台获取订单列表数据
	 *            {count}  页码
	 *            {pagenumber} 每页条数
	 *            {user_id} 用户的身份
	 *            {ordertype}
	 *            {orderstate}
	 *            {isDriver}   是否是司机
	 *            {order_id}  订单号
	 */
	public void getOrderListData(int count,int pagenumber,String user_id,String ordertype,String orderstate,String isDriver,String order_id,final PullToRefreshListView lv){
        // Asynchronous: returns right after queuing the request. With no network it returns
        // without calling back, so a pull indicator passed as lv is not finished by this method in
        // that case.
        if(HttpUtil.getInstance().isNetWorkAccess(context)){//判断有网
        	try {
				// Builds the query string; if user_id or another string is null, String.valueOf
				// sends it as the literal text null.
				String param = 
				"?count="   + URLEncoder.encode(Integer.toString(count),"UTF-8") +
				"&pagenumber=" + URLEncoder.encode(Integer.toString(pagenumber),"UTF-8") +
				"&user_id="  + URLEncoder.encode(String.valueOf(user_id),"UTF-8") +
				"&ordertype="   + URLEncoder.encode(String.valueOf(ordertype),"UTF-8") +
				"&orderstate="     + URLEncoder.encode(String.valueOf(orderstate),"UTF-8")  +
				"&isDriver="     + URLEncoder.encode(String.valueOf(isDriver),"UTF-8")  +
				"&order_id="   + URLEncoder.encode(String.valueOf(order_id),"UTF-8");
			   // Target is the getOrderTitle path on the host from ConstantTools.getServer(), with
			   // the encoded query appended; the anonymous IHandlerBack receives the response body
			   // as a string.
			   RequestTask.getInstance().requestBase(ConstantTools.getServer() + "/order_service/app/order/getOrderTitle" + param, null, new IHandlerBack() {
				@Override
				public void iHandlerBack(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A response without a number field throws here, before any order is read,
						// so sum keeps its previous value.
						sum = jsonObject.getInt("number");
						JSONArray jsonArray = jsonObject.getJSONArray("order");
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							String order_id = jsonObject2.getString("order_id");
							String plate_number = jsonObject2.getString("plate_number");
							// The user name sits inside a nested user object; an order lacking
							// that object throws and ends the loop.
							JSONObject jsonObject3 = jsonObject2.getJSONObject("user");
							String user_name = jsonObject3.getString("user_name");
							String vehicle_type_name = jsonObject2.getString("vehicle_type_name");
							int order_weight = jsonObject2.getInt("order_weight");
							int order_volume = jsonObject2.getInt("order_volume");
							String order_time = jsonObject2.getString("order_time");
							String photo = jsonObject2.getString("photo");
							String end_place = jsonObject2.getString("end_place");
							String end_place_information = jsonObject2.getString("end_place_information");
							// For example, an end_place of A and end_place_information of B give
							// an end of AB.
							String end = end_place + end_place_information;
							
							map.put("order_id", order_id);
							map.put("plate_number", plate_number);
							map.put("user_name", user_name);
							map.put("vehicle_type_name", vehicle_type_name);
							map.put("order_weight", order_weight);//重
							map.put("order_volume", order_volume);//方
							map.put("order_time", order_time);//时间
							map.put("photo", photo);//照片
							map.put("end", end);//目的地
							// Each appended map is one row for the adapter; its order_id key is
							// what the fragment reads when a row is tapped.
							listitems.add(map);
						}
						// The fragment hands in its list view here, so the pull indicator is also
						// finished when the page actually arrives.
						if (lv!=null) {
							lv.onRefreshComplete();
						}
						tuoyunzhongHuozhuAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						if (lv!=null) {
							lv.onRefreshComplete();
						}
						tuoyunzhongHuozhuAdapter.notifyDataSetChanged();
					}																
				}
			});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
        }
	}

}
