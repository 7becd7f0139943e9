/*
 * Fetches a user's bank cards from the getMyBank endpoint and appends them as maps to a list
 * shared with an adapter. The caller passes in both the list and the adapter built on it.
 * getMyBankListData adds one map per card to that list and then calls notifyDataSetChanged so the
 * adapter redraws.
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

public class MyBankMgr {
		private List<Map<String, Object>> listitems;
	private AdapterMyBank adapterMyBank;
	private Context context;
	public MyBankMgr(Context context,AdapterMyBank adapterMyBank,List<Map<String, Object>> listitems) {
	       this.context = context;
	       this.adapterMyBank = adapterMyBank;
	       this.listitems = listitems;
	}
	/**
	 * Appends without clearing, so two calls on the same list produce each card twice. Nothing is
	 * sent when there is no network. view may be null when there is no pull-to-refresh gesture to
	 * end.
	 */
	public void getMyBankListData(String user_id,final PullToRefreshListView view) {
		boolean ConnectionStatus = HttpUtil.getInstance().isNetWorkAccess(context);	
		if (ConnectionStatus) {
			try {
				String params = "?user_id="
						+ URLEncoder.encode(String.valueOf(user_id), "UTF-8")
						;
				String url = ConstantTools.getServer() + "/freight/app"
						+ "/myfinance/getMyBank" + params;
				RequestTask.getInstance().requestBase(url, null,
						new IHandlerBack() {

							@Override
							public void iHandlerBack(String result) {
								try {
									JSONObject object=new JSONObject(result);
									JSONArray array = object.getJSONArray("bank");
									for (int i = 0; i < array.length(); i++) {
										JSONObject list = array
												.getJSONObject(i);
										// Each card becomes a map with the keys bank_name, time,
										// bank_no and user_id, all stored as strings.
										Map<String, Object> map = new HashMap<String, Object>();
										String bank_name = list
												.getString("bank_name");
										String time = list.getString("time");
										String bank_no = list.getString("bank_no");
										String user_id = list.getString("user_id");										
										map.put("bank_name",bank_name);
										map.put("time",time);
										map.put("bank_no",bank_no);
										map.put("user_id",user_id);										
										listitems.add(map);
									}
									if(view != null){
										view.onRefreshComplete();
									}
									adapterMyBank.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
									// The refresh indicator is also ended on a parse failure, but
									// the adapter is notified only after a full parse; rows added
									// before the bad entry stay in the list.
									if(view != null){
										view.onRefreshComplete();
									}
								}
								
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}	
	}

}
