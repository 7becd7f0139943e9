/*
 * Loads one page of recharge records for a user and appends them to a list shared with a
 * CzRecordAdapter. getCzRecordData does nothing when HttpUtil reports no network; otherwise it
 * builds the query string and hands the request to RequestTask with a callback. The callback
 * stores the server's total count in sum, copies four fields of each record into a new map, adds
 * the maps to the end of the list and tells the adapter to redraw. The list is never cleared, so
 * successive pages accumulate.
 */
package tordario.cf;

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

public class CzRecordMgr {
    private Context context;
	private CzRecordAdapter czRecordAdapter;
	private List<Map<String, Object>> listitems;
	/**
	 * Total number of records reported by the last response; it stays 0 until a response arrives
	 * and is read by the fragment to work out the page count.
	 */
	public int sum;
	public CzRecordMgr(Context context,CzRecordAdapter czRecordAdapter,List<Map<String, Object>> listitems){
		this.context = context;
		this.czRecordAdapter = czRecordAdapter;
		this.listitems = listitems;
	}
	public void getCzRecordData(String user_id,int count,int pagenumber,final PullToRefreshListView pullToRefreshListView){
		if(HttpUtil.getInstance().isNetWorkAccess(context)){
			try {
				// Each value is URL-encoded as UTF-8; user u1 with count 0 and pagenumber 6 gives
				// ?user_id=u1&count=0&pagenumber=6.
				String params="?user_id="+URLEncoder.encode(String.valueOf(user_id), "UTF-8")+"&count="+URLEncoder.encode(Integer.toString(count), "UTF-8")+"&pagenumber="+URLEncoder.encode(Integer.toString(pagenumber), "UTF-8");				
				RequestTask.getInstance().requestBase(ConstantTools.getServer() + "/freight/app/myfinance/getRechargeTitle"+params, null, new IHandlerBack() {
					@Override
					public void iHandlerBack(String response) {
		    			try {
			    			JSONObject jsob= new JSONObject(response);
			    			// Overwritten by every response, so it reflects the latest page
			    			// request.
			    			sum=jsob.getInt("number");
			    			JSONArray jsonarray=jsob.getJSONArray("recharge");
			    			for(int i=0;i<jsonarray.length();i++){
			    				JSONObject listob=jsonarray.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								// The response needs number, recharge and these four fields per
								// record; a missing field throws JSONException, which is only
								// printed, leaving records already added from this response in the
								// list without the adapter being notified.
								Double recharge_amount = listob.getDouble("recharge_amount");
								String recharge_time=listob.getString("recharge_time");
								String recharge_type_name=listob.getString("recharge_type_name");
								int recharge_type=listob.getInt("recharge_type");
								map.put("recharge_amount", recharge_amount);
								map.put("recharge_time", recharge_time);
								map.put("recharge_type_name", recharge_type_name);
								map.put("recharge_type", recharge_type);
								listitems.add(map);			    				
			    			}
							// Callers may pass null when they finish the pull-to-refresh gesture
							// themselves.
							if (pullToRefreshListView!=null) {	
							pullToRefreshListView.onRefreshComplete();
							}	
							czRecordAdapter.notifyDataSetChanged();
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
