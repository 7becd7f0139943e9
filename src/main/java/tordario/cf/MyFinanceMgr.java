/*
 * Fetches one page of a user's finance orders, together with the account summary, from
 * getMyFinance. getMyFinanceListData sends user_id, the page index count and the page size
 * pagenumber. The callback stores the total row count in sum for the caller's paging, pushes the
 * card count and balance into MyCaifuHZ's static fields and buttons, appends one map per order to
 * the shared list and then notifies the adapter.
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

public class MyFinanceMgr {
		/**
		 * Total row count, taken from the reply's number key; MyCaifuHZ divides it by the page
		 * size to decide whether another page exists.
		 */
		public int sum;
		public int bank_number;
		public Double systemBalance;
		private Context context;
		private AdapterMyFinance adapterMyFinance;
		private List<Map<String, Object>> listitems;

		public MyFinanceMgr(Context context,AdapterMyFinance adapterMyFinance,List<Map<String, Object>> listitems) {
		       this.context = context;
		       this.adapterMyFinance = adapterMyFinance;
		       this.listitems = listitems;
		}
		public void getMyFinanceListData(String user_id, int count,int pagenumber,final PullToRefreshListView view) {
			boolean ConnectionStatus = HttpUtil.getInstance().isNetWorkAccess(context);	
			if (ConnectionStatus) {
				try {
					// count is the page index that the caller tracks from 0; e.g. count 2 with
					// pagenumber 10 asks for the page after the first twenty rows.
					String params = "?user_id="
							+ URLEncoder.encode(String.valueOf(user_id), "UTF-8")
							+ "&count="+ URLEncoder.encode(Integer.toString(count),"UTF-8")
							+ "&pagenumber="
							+ URLEncoder.encode(Integer.toString(pagenumber),
									"UTF-8");
					String url = ConstantTools.getServer() + "/freight/app"
							+ "/myfinance/getMyFinance" + params;
					RequestTask.getInstance().requestBase(url, null,
							new IHandlerBack() {
	
								@Override
								public void iHandlerBack(String result) {
									try {
										JSONObject jsonObject = new JSONObject(result);
										sum = jsonObject.getInt("number");
										bank_number = jsonObject.getJSONObject("finance").getInt("bank_number");
										systemBalance = jsonObject.getJSONObject("finance").getDouble("systemBalance");
										// Requires MyCaifuHZ.findUI to have assigned rbtn1 and
										// rbtn2 before the reply is handled.
										MyCaifuHZ.balance = systemBalance;
										MyCaifuHZ.rbtn1.setTextViewText1(bank_number+"");
										MyCaifuHZ.rbtn2.setTextViewText1(systemBalance+"");
										// Keys are read in order, so a missing key stops parsing
										// at that point: the summary fields and any rows already
										// added are kept, but the adapter is not notified.
										JSONArray array = jsonObject.getJSONObject("finance").getJSONArray("order");
										
										for (int i = 0; i < array.length(); i++) {
											JSONObject list = array
													.getJSONObject(i);
											Map<String, Object> map = new HashMap<String, Object>();
											Double transport_money = list
													.getDouble("transport_money");
											Double information_fee = list
													.getDouble("information_fee");	
											String order_state_name = list
													.getString("order_state_name");
											int order_state_id = list.getInt("order_state_id");
											String goods_name = list.getString("goods_name");	
											String order_id = list.getString("order_id");	
											map.put("transport_money",transport_money);
											map.put("information_fee",information_fee);
											map.put("order_state_name", order_state_name);
											map.put("order_state_id", order_state_id);
											map.put("goods_name", goods_name);
											map.put("order_id",order_id);
											// Each row also carries the account-wide card count
											// and balance, which are the same for every row of the
											// page.
											map.put("bank_number",bank_number);
											map.put("systemBalance",systemBalance);
											listitems.add(map);
										}
										if (view != null) {
											view.onRefreshComplete();
										}
										adapterMyFinance.notifyDataSetChanged();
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
