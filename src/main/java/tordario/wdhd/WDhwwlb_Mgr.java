/*
 * Fetches one page of the user's goods list and appends it to the list shared with Adaptewdhd.
 * getHwlbData builds a GET query from the paging, user, filter and location arguments and sends it
 * through RequestTask. In the callback it records the total count in sum, turns each goods entry
 * into a map and asks the adapter to redraw. Pages are appended and the list is never cleared, so
 * it grows with every call.
 */
package tordario.wdhd;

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

public class WDhwwlb_Mgr {
	private Context context;		//Activity引用
	private Adaptewdhd myAdapter;
	private List<Map<String, Object>> listitems;
	
	/**
	 * Total item count from the latest parsed response; WDHDActivity derives the page count from
	 * it. It is 0 until a response arrives and keeps its old value if parsing fails before the
	 * number key is read.
	 */
	public int sum;					//统计条数，供分页用
	public WDhwwlb_Mgr(Context context,Adaptewdhd myAdapter,List<Map<String, Object>> listitems){
		this.context  = context;
		this.myAdapter = myAdapter;
		this.listitems = listitems;
	}
	
	// 获取货物列表数据
	public void getHwlbData(int count, int pagenumber, String user_id, String start_place, String end_place, String offer_price, Double longitude, Double latitude, String distance,final PullToRefreshListView lvw) {

		// 判断网络是否能使用
		if(HttpUtil.getInstance().isNetWorkAccess(context))
		{
			String params = "";
			try {
				// Every value is URL-encoded, but start_place and end_place are encoded twice, so
				// the query carries escapes of the escapes: a b becomes a+b and then a%2Bb.
				params = "?count="
						+URLEncoder.encode(Integer.toString(count),"UTF-8")+"&pagenumber="
						+URLEncoder.encode(Integer.toString(pagenumber),"UTF-8")+"&user_id="
						+URLEncoder.encode(user_id+"","UTF-8")+"&start_place="
						+URLEncoder.encode(URLEncoder.encode(start_place,"UTF-8"),"UTF-8")+"&end_place="
						+URLEncoder.encode(URLEncoder.encode(end_place,"UTF-8"),"UTF-8")+"&offer_price="
						+URLEncoder.encode(offer_price,"UTF-8")+"&longitude="
						+URLEncoder.encode(Double.toString(longitude),"UTF-8")+"&latitude="
						+URLEncoder.encode(Double.toString(latitude),"UTF-8")+"&distance="
						+URLEncoder.encode(distance,"UTF-8");
				RequestTask.getInstance().requestBase(ConstantTools.getServer() + "/freight_app/app/goods/getGoodsTitleAndroid"+params, null, new IHandlerBack() {
					
					@Override
					public void iHandlerBack(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							sum = jsonObject.getInt("number");
							JSONArray goods = jsonObject.getJSONArray("goods");
							for(int i = 0;i<goods.length();i++){
								String goods_id =goods.getJSONObject(i).getString("goods_id");
								String start_place=goods.getJSONObject(i).getString("start_place");
								String goods_photo=goods.getJSONObject(i).getString("goods_photo");
								String end_place =goods.getJSONObject(i).getString("end_place");
								String  goods_name=goods.getJSONObject(i).getString("goods_name");
								String  goods_state_name=goods.getJSONObject(i).getString("goods_state_name");
								JSONObject  goods_state=goods.getJSONObject(i).getJSONObject("goods_state");
								int goods_state_id = goods_state.getInt("goods_state_id");
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("goods_id", goods_id);
								map.put("start_place", start_place);
								map.put("goods_photo", goods_photo);
								map.put("end_place", end_place);
								map.put("goods_name", goods_name);
								map.put("goods_state_name", goods_state_name);
								map.put("goods_state_id", goods_state_id);
								// The keys match the ones Adaptewdhd.getView reads, and
								// goods_state_id is stored boxed as an Integer to satisfy its cast
								// there.
								listitems.add(map);
							}
							
							// lvw is optional; WDHDActivity passes null and clears the indicator
							// itself.
							if(lvw!=null){
								lvw.onRefreshComplete();
							}
							myAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							if(lvw!=null){
								lvw.onRefreshComplete();
							}
							myAdapter.notifyDataSetChanged();
						}
					}
				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

	}
}
