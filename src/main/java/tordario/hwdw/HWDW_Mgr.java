/*
 * Requests one page of the user's goods positions and turns each JSON entry into a map under the
 * keys AdapterHWDW and its click handler read. The maps are appended to the list shared with that
 * adapter, which is then notified. The total record count goes into sum, which HWDW reads to
 * decide whether another page exists. Without network access nothing is requested.
 */
package tordario.hwdw;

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

public class HWDW_Mgr {
	private Context context;
	private AdapterHWDW adapterHWDW;
	private List<Map<String, Object>> listitems;
	/**
	 * Total from the latest response's "number" field; 0 until a response has been parsed.
	 */
	public int sum;

	public HWDW_Mgr(Context context, AdapterHWDW adapterHWDW, List<Map<String, Object>> listitems) {
		super();
		this.context = context;
		this.adapterHWDW = adapterHWDW;
		this.listitems = listitems;
	}

	public void getHWDWData(String user_id, final int count, int pagenumber, final PullToRefreshListView lv) {
		String url = ConstantTools.getServer() + "/freight_server/app/goods/getMyGoodsPosition";
		if (HttpUtil.getInstance().isNetWorkAccess(context)) {
			String params = "";
			try {
				// count is the zero-based page index and pagenumber the page size, e.g. page 1 of
				// size 5 gives "&count=1&pagenumber=5".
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
							// JSONException: the rest of the page is skipped, maps already
							// appended stay, and the adapter is not notified.
							sum = jsonObject.getInt("number");
							JSONArray list = jsonObject.getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								String start_place = list.getJSONObject(i).getString("start_place");
								String end_place = list.getJSONObject(i).getString("end_place");
								String goods_name = list.getJSONObject(i).getString("goods_name");
								String depart_telephone = list.getJSONObject(i).getString("depart_telephone");
								String plate_number = list.getJSONObject(i).getString("plate_number");
								// Kept boxed as Double because AdapterHWDW casts these values to
								// Double when the position image is tapped.
								Double longitude = list.getJSONObject(i).getDouble("longitude");
								Double latitude = list.getJSONObject(i).getDouble("latitude");
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("start_place", start_place);
								map.put("end_place", end_place);
								map.put("goods_name", goods_name);
								map.put("depart_telephone", depart_telephone);
								map.put("plate_number", plate_number);
								map.put("longitude", longitude);
								map.put("latitude", latitude);
								// Appended without clearing, so pages build up in request order.
								listitems.add(map);
							}
							// Closes the indicator only for a caller that passed its list view.
							if (lv != null) {
								lv.onRefreshComplete();
							}
							adapterHWDW.notifyDataSetChanged();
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
