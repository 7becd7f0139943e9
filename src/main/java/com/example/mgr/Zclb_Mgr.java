/*
 * Loads one page of departure listings from the getDepartsTitleAndroid endpoint, filtered by
 * places, vehicle type, position and distance, and appends them to a list shown through an
 * AdapterZC1. getZclbData checks connectivity, encodes the filters into a query string and passes
 * a callback to RequestTask. The callback stores the reply's total in number and adds one map per
 * departure. It then completes the pull-to-refresh view and notifies the adapter. Rows are only
 * appended, never removed, by this class.
 */
package com.example.mgr;

import android.content.Context;

import com.example.util.HttpUtil;
import com.example.util.IHandlerBack;
import com.example.util.RequestTask;
import com.example.zhaoche.AdapterZC1;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

public class Zclb_Mgr {
	private AdapterZC1 adapter;
	private List<Map<String, Object>> listitems;
	/**
	 * Total from the reply's "number" key; it is 0 until a reply parses and is replaced by each
	 * later one.
	 */
	public int number;
	private Context context;

	public Zclb_Mgr(Context context, AdapterZC1 adapter,
			List<Map<String, Object>> listitems) {
		super();
		this.context = context;
		this.adapter = adapter;
		this.listitems = listitems;
	}

	/**
	 * vehicle_type_id, longitude and latitude are unboxed below, and start_place, end_place and
	 * distance go to URLEncoder, so a null in any of these throws NullPointerException rather than
	 * UnsupportedEncodingException.
	 */
	public void getZclbData(int count, int pagenumber, String user_id,
			String start_place, String end_place, Integer vehicle_type_id,
			Double longitude, Double latitude, String distance,
			final PullToRefreshListView view) {
		if (HttpUtil.getInstance().isNetWorkAccess(context)) {
			try {
				// place names are URL-encoded twice
				start_place = java.net.URLEncoder.encode(
						java.net.URLEncoder.encode(start_place, "UTF-8"),
						"UTF-8");
				// The second pass encodes the first pass's escapes, e.g. "a b" becomes "a+b" and
				// then "a%2Bb", and a '%' from the first pass becomes "%25".
				end_place = java.net.URLEncoder.encode(
						java.net.URLEncoder.encode(end_place, "UTF-8"), "UTF-8");
				count = Integer.parseInt(java.net.URLEncoder.encode(
						Integer.toString(count), "UTF-8"));
				pagenumber = Integer.parseInt(java.net.URLEncoder.encode(
						Integer.toString(pagenumber), "UTF-8"));
				vehicle_type_id = Integer.parseInt(java.net.URLEncoder.encode(
						Integer.toString(vehicle_type_id), "UTF-8"));
				// Double.toString yields only digits, '.', 'E' and '-', which URLEncoder leaves
				// unchanged, so e.g. 116.39 parses back to 116.39.
				longitude = Double.parseDouble(java.net.URLEncoder.encode(
						Double.toString(longitude), "UTF-8"));
				latitude = Double.parseDouble(java.net.URLEncoder.encode(
						Double.toString(latitude), "UTF-8"));
				distance = java.net.URLEncoder.encode(distance, "UTF-8");

				// user_id is concatenated as given, without any encoding step.
				String url = "?count=" + count + "&pagenumber=" + pagenumber
						+ "&user_id=" + user_id + "&start_place=" + start_place
						+ "&end_place=" + end_place + "&vehicle_type_id="
						+ vehicle_type_id + "&longitude=" + longitude
						+ "&latitude=" + latitude + "&distance=" + distance;

				RequestTask.getInstance().requestBase(
						ConstantTools.getServer() + "/dotda_HuiGao/app/departs/getDepartsTitleAndroid" + url, null,
						new IHandlerBack() {

							@Override
							public void iHandlerBack(String result) {
								try {
									JSONObject jsonObject = new JSONObject(
											result);
									// A missing key or type mismatch here or in any entry throws
									// JSONException; rows added before it remain in listitems.
									number = jsonObject.getInt("number");

									JSONArray departsTitle = jsonObject
											.getJSONArray("departs");
									for (int i = 0; i < departsTitle.length(); i++) {
										String depart_id = departsTitle
												.getJSONObject(i).getString(
														"depart_id");
										String start_place = departsTitle
												.getJSONObject(i).getString(
														"start_place");
										String end_place = departsTitle
												.getJSONObject(i).getString(
														"end_place");
										String vehicle_type_name = departsTitle
												.getJSONObject(i).getString(
														"vehicle_type_name");

										// The row's start_time is read from the reply's
										// "start_time_str" key.
										String start_time = departsTitle
												.getJSONObject(i).getString(
														"start_time_str");
										String depart_state_name = departsTitle
												.getJSONObject(i).getString(
														"depart_state_name");
										// The state id comes from the nested "departs_state"
										// object, while the state name comes from the entry
										// itself.
										int depart_state_id = departsTitle
												.getJSONObject(i)
												.getJSONObject("departs_state")
												.getInt("depart_state_id");
										
										
									String driver_photo =	departsTitle.getJSONObject(i).getString("driver_photo");
									

										System.out
												.println("----------depart_state_id---------"
														+ depart_state_id);
										
										

										Map<String, Object> map = new HashMap<String, Object>();

										map.put("depart_id", depart_id);
										map.put("start_place", start_place);
										map.put("end_place", end_place);
										map.put("vehicle_type_name",
												vehicle_type_name);
										map.put("depart_state_name",
												depart_state_name);
										map.put("depart_state_id",
												depart_state_id);
										map.put("driver_photo",
												driver_photo);
										map.put("start_time", start_time);
										listitems.add(map);
									}
									// view may be null; the refresh is completed before the
									// adapter is notified, on both the success and the failure
									// path.
									if (view != null) {
										view.onRefreshComplete();
									}
									adapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
									if (view != null) {
										view.onRefreshComplete();
									}
									adapter.notifyDataSetChanged();
								}
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
}
