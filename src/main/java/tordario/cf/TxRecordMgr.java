/*
 * Requests one page of a user's withdrawal records and turns each JSON entry into a map under the
 * keys TxRecordAdapter reads. The maps are appended to the list shared with that adapter, which is
 * then notified. The server's total record count goes into sum, which Tx_RecordFragment reads to
 * work out how many pages exist. When the network check fails, no request is made and nothing
 * changes.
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

/**
 * 提现记录管理类
 *
 */
public class TxRecordMgr {
	private List<Map<String, Object>> listitems;
	private TxRecordAdapter txRecordAdapter;
	private Context context;
	/**
	 * Total record count from the latest response's "number" field; 0 until a response has been
	 * parsed.
	 */
	public int sum;

	public TxRecordMgr(Context context, TxRecordAdapter txRecordAdapter, List<Map<String, Object>> listitems) {
		super();
		this.context = context;
		this.txRecordAdapter = txRecordAdapter;
		this.listitems = listitems;

	}

	/**
	 * 获取提现记录
	 * 
	 * @param user_id
	 * @param count
	 * @param pagenumber
	 * @param lv
	 */
	public void getTxRecordData(String user_id, final int count, int pagenumber, final PullToRefreshListView lv) {

		String url = ConstantTools.getServer() + "/freight_server/app/myfinance/getWithdrawalsTitle";
		if (HttpUtil.getInstance().isNetWorkAccess(context)) {
			String params = "";
			try {
				// count is the zero-based page index and pagenumber the page size, e.g. user
				// "abc", page 0, size 6 gives "?user_id=abc&count=0&pagenumber=6"; a null user_id
				// is sent as the text "null".
				params = "?user_id=" + URLEncoder.encode(String.valueOf(user_id), "UTF-8") +

						"&count=" + URLEncoder.encode(Integer.toString(count), "UTF-8") + "&pagenumber="
						+ URLEncoder.encode(Integer.toString(pagenumber), "UTF-8");

				RequestTask.getInstance().requestBase(url + params, null, new IHandlerBack() {


					@Override
					public void iHandlerBack(String jsondata) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(jsondata);
							// A missing key or wrong type here or in the loop throws
							// JSONException, which skips the rest of the page: maps already added
							// stay in the list, but the adapter is not notified.
							sum=jsonObject.getInt("number");
							JSONArray list = jsonObject.getJSONArray("withdrawals");
							for (int i = 0; i < list.length(); i++) {
								JSONObject bean = list.getJSONObject(i);
								Map<String, Object> map = new HashMap<String, Object>();
								String debitCard_number = bean.getString("debitCard_number");
								String text = bean.getString("text");
								String accountingTime = bean.getString("accountingTime");
								String cashOrder_number = bean.getString("cashOrder_number");
								Double commissionRatio = bean.getDouble("commissionRatio");
								int withdrawal_state = bean.getInt("withdrawal_state");
								String applicationTime = bean.getString("applicationTime");
								String bank = bean.getString("bank");
								Double cashAmount = bean.getDouble("cashAmount");

								map.put("debitCard_number", debitCard_number);
								map.put("text", text);
								map.put("accountingTime", accountingTime);
								map.put("cashOrder_number", cashOrder_number);
								map.put("commissionRatio", commissionRatio);
								map.put("withdrawal_state", withdrawal_state);
								map.put("applicationTime", applicationTime);
								map.put("bank", bank);
								map.put("cashAmount", cashAmount);

								// The list is never cleared, so each page is appended after the
								// pages loaded before it.
								listitems.add(map);

							}
							// Closes the refresh indicator only for a caller that passed its list
							// view.
							if (lv != null) {
								lv.onRefreshComplete();
							}
							txRecordAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this branch is not
				// reached in practice.
				e.printStackTrace();
			}

		}

	}
}
