/*
 * Shows a paged, pull-to-refresh list of vehicle departures, lets the user filter it by start
 * place, end place, vehicle type and distance order, and opens the tapped entry's detail screen.
 * onStart reads the user id and coordinates, loads the vehicle type spinner over the network, and
 * asks Zclb_Mgr for a page. Zclb_Mgr fills the listitems list that AdapterZC1 shows. Each filter
 * change sets count to 0, builds a new list, adapter and manager together, and requests page 0,
 * while pulling the list asks the current manager for the next page. The place fields and text
 * views are public static, so other classes can reach them, and onDestroy clears the two place
 * strings.
 */
package com.example.zhaoche;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.huigaohz.MyApplication;
import com.example.huigaohz.R;
import com.example.mgr.Zclb_Mgr;
import com.example.util.HttpUtil;
import com.example.util.IHandlerBack;
import com.example.util.RequestTask;
import com.example.zhaoche.baidumap.LocationService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.example.util.ConstantTools;

@SuppressLint("NewApi")
public class ZhaoChe1 extends Activity {
	ImageButton ibtn;
	public static TextView tv_startplace, tv_endplace;
	public static String start_place = "";
	public static String end_place = "";
	AdapterZC1 adapter;
	/**
	 * Set to 1 when the start place view opens the province dialog and to 2 when the end place
	 * view opens it.
	 */
	static int flag = 0;
	PullToRefreshListView lv1;
	List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();
	/**
	 * Rows per page; it is sent with every request and is also the divisor in the page count on
	 * refresh.
	 */
	int pagenumber = 10;
	private String user_id;
	private Zclb_Mgr zclb_Mgr;
	/**
	 * 0 is the value stored in ct[0] for the "车辆类型" hint entry of the type spinner.
	 */
	private Integer vehicle_type_id = 0;
	private List<String> list3 = new ArrayList<String>();
	private List<String> list4 = new ArrayList<String>();
	Spinner sp3, sp4;
	private LocationService locationService;
	private ArrayAdapter<String> adapter3;
	private ArrayAdapter<String> adapter4;
	private String[] sfd = new String[] { "始发地" };
	private String[] mdd = new String[] { "目的地" };
	private String[] jlsx = new String[] { "距离筛选", "由远到近", "由近到远" };
	static ZhaoChe1 zhaoChe1;
	SharedPreferences sharedPreferences;
	/**
	 * Zero-based index of the last page requested; pull-to-refresh raises it and every filter
	 * change sets it back to 0.
	 */
	int count;
	Editor editor;
	/**
	 * Sort order sent to the server: empty for no sorting, "high" or "low" depending on the
	 * distance spinner.
	 */
	String distance = "";
	Double longitude, latitude;
	int i=0;
	public static ZhaoChe1 instance = null;
	

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhaoche1);
		instance=this;
		// 获取控件
		findUI();
		get_data4();
		zhaoChe1 = this;
		// list3 is still empty at this point, so sp3 shows nothing until getVehicleTypeData gives
		// it its own adapter.
		setAdapter(adapter3, list3, sp3);
		setAdapter(adapter4, list4, sp4);
		// This runs before the text watchers below are attached, so setting the label does not
		// start a reload.
		tv_startplace.setText("起始地");
		
		tv_startplace.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				flag = 1;
				ProviceDialog myDialog = new ProviceDialog(ZhaoChe1.this);
				myDialog.show();
			}
		});
		
		tv_endplace.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				flag = 2;
				ProviceDialog myDialog = new ProviceDialog(ZhaoChe1.this);
				myDialog.show();
			}
		});	
		
		ibtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ZhaoChe1.this,
						ZhaoCheXQ.class);
				// The clicked position is one higher than the matching index in listitems, so one
				// is subtracted before the depart_id is read.
				intent.putExtra("depart_id",
						String.valueOf(listitems.get(arg2 - 1).get("depart_id")));
				startActivity(intent);
			}
		});
		
		lv1.setOnRefreshListener(new OnRefreshListener<ListView>() {
			// 下拉刷新
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				// Page count is total divided by pagenumber, rounded up; with 23 rows and 10 per
				// page it is 3, so count can go 0, 1, 2, and after that the toast shows.
				int pages = 0;
				int total = zclb_Mgr.number;
				if (total % pagenumber == 0) {
					pages = total / pagenumber;
				} else {
					pages = total / pagenumber + 1;
				}
				// count goes up here; the spinner filters set it back to 0. count从0开始，最后一页为pages-1
				if (count + 1 < pages) {
					count++;
					zclb_Mgr.getZclbData(count, pagenumber, user_id,
							start_place, end_place, vehicle_type_id, longitude,
							latitude, distance, null);
				} else {
					Toast.makeText(getApplicationContext(), "已加载所有数据了", Toast.LENGTH_LONG)
							.show();
				}
				// The refresh indicator is closed at once in both branches; it does not wait for
				// the page request to finish.
				lv1.onRefreshComplete();
			}
		});
		
		sp4.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow jlsx: 0 is the hint "距离筛选" and means no sort, 1 means far to
				// near, 2 means near to far.
				if (position == 0) {
					distance = "";
				} else if (position == 1) {
					distance = "high";
				} else if (position == 2) {
					distance = "low";
				}
				count = 0;
				// A new list, adapter and manager are built together because Zclb_Mgr writes into
				// the list it was given, and the old rows must not mix with the new filter's first
				// page.
				listitems = new ArrayList<Map<String, Object>>();
				adapter = new AdapterZC1(getApplicationContext(), listitems);
				zclb_Mgr = new Zclb_Mgr(ZhaoChe1.this, adapter, listitems);
				zclb_Mgr.getZclbData(count, pagenumber, user_id, start_place,
						end_place, vehicle_type_id, longitude, latitude,
						distance, null);
				lv1.setAdapter(adapter);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		
		// 监听文本框是否改变，改变则清除数据，重新加载
		tv_startplace.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The outer field is named in full because the parameter count hides it here.
				ZhaoChe1.this.count = 0;// 重新加载从第一页开始
				listitems = new ArrayList<Map<String, Object>>();
				adapter = new AdapterZC1(getApplicationContext(), listitems);
				zclb_Mgr = new Zclb_Mgr(ZhaoChe1.this, adapter, listitems);
				zclb_Mgr.getZclbData(0, pagenumber, user_id, start_place,
						end_place, vehicle_type_id, longitude, latitude,
						distance, null);
				lv1.setAdapter(adapter);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
		
		tv_endplace.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				ZhaoChe1.this.count = 0;// 重新加载从第一页开始
				listitems = new ArrayList<Map<String, Object>>();
				adapter = new AdapterZC1(getApplicationContext(), listitems);
				zclb_Mgr = new Zclb_Mgr(ZhaoChe1.this, adapter, listitems);
				zclb_Mgr.getZclbData(0, pagenumber, user_id, start_place,
						end_place, vehicle_type_id, longitude, latitude,
						distance, null);
				lv1.setAdapter(adapter);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Copies the three distance options into list4, which sp4's adapter displays.
	 */
	private List<String> get_data4() {
		for (int i = 0; i < jlsx.length; i++) {
			list4.add(jlsx[i]);
		}
		return list4;
	}

	/**
	 * Wraps list in an ArrayAdapter that uses the platform spinner item and dropdown layouts, and
	 * sets it on sp.
	 */
	public void setAdapter(ArrayAdapter<String> adapter,
			final List<String> list, Spinner sp) {
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
	}

	public void findUI() {
		lv1 = (PullToRefreshListView) findViewById(R.id.listView1);
		ibtn = (ImageButton) findViewById(R.id.zctbtn);
		tv_startplace = (TextView) findViewById(R.id.tv_startplace);
		tv_endplace = (TextView) findViewById(R.id.tv_endplace);
		sp3 = (Spinner) findViewById(R.id.zcsp3);
		sp4 = (Spinner) findViewById(R.id.zcsp4);
	}

	/**
	 * Runs only when HttpUtil reports network access; without it, sp3 keeps its empty adapter. A
	 * JSONException in the reply is printed and leaves the spinner as it was.
	 */
	public void getVehicleTypeData() {
		if (HttpUtil.getInstance().isNetWorkAccess(this)) {
			String url = ConstantTools.getServer() + "/backend/app/vehicle/getVehicleType";
			RequestTask.getInstance().requestBase(url, null,
					new IHandlerBack() {

						public void iHandlerBack(String result) {
							try {
								JSONObject jsonObj = new JSONObject(result);
								JSONArray list = jsonObj.getJSONArray("list");
								adapter3 = new ArrayAdapter<String>(
										ZhaoChe1.this,
										R.layout.spinner_layout1) {
									public View getView(int position,
											View convertView, ViewGroup parent) {
										return super.getView(position,
												convertView, parent);
									}

									// 最后一项（重复的提示文字）不计入列表
									public int getCount() {
										return super.getCount() - 1;
									}

								};
								adapter3.setDropDownViewResource(R.layout.spinner_layout1);
								adapter3.add("车辆类型");
								// ct maps spinner positions to type ids; with three types it
								// becomes [0, id1, id2, id3, 0], so picking position 2 gives id2
								// and picking the hint gives 0.
								int[] ct = new int[list.length() + 2];
								for (int i = 0; i < list.length(); i++) {
									String vehicle_type_name = list
											.getJSONObject(i).getString(
													"vehicle_type_name");
									int vehicle_type_id2 = list
											.getJSONObject(i).getInt(
													"vehicle_type_id");
									ct[i + 1] = vehicle_type_id2;
									adapter3.add(vehicle_type_name);
								}
								ct[0] = 0;
								adapter3.add("车辆类型");

								sp3.setAdapter(adapter3);
								// 选择后,显示类型
								sp3.setSelection(0);
								sp3.setOnItemSelectedListener(new OnItemSelectedListener() {
									public void onItemSelected(
											AdapterView<?> parent, View view,
											int position, long id) {
										// Every selection, including the automatic one after
										// setSelection(0), resets paging and reloads page 0 with
										// the chosen type.
										vehicle_type_id = ct[position];
										count = 0;
										listitems = new ArrayList<Map<String, Object>>();
										adapter = new AdapterZC1(
												ZhaoChe1.this, listitems);
										zclb_Mgr = new Zclb_Mgr(
												ZhaoChe1.this, adapter,
												listitems);
										zclb_Mgr.getZclbData(count, pagenumber,
												user_id, start_place,
												end_place, vehicle_type_id,
												longitude, latitude, distance,
												null);
										// This clear runs after getZclbData is called on the same
										// list, so it only keeps rows that are added later.
										listitems.clear();
										lv1.setAdapter(adapter);
									}

									public void onNothingSelected(
											AdapterView<?> parent) {
									}

								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		getVehicleTypeData();
		adapter = new AdapterZC1(ZhaoChe1.this, listitems);// 为ListView绑定Adapter
		sharedPreferences = getSharedPreferences("itcast",
				Context.MODE_PRIVATE);
		user_id = sharedPreferences.getString("name", "");
		longitude = MyApplication.longitude;
		latitude = MyApplication.latitude;
		zclb_Mgr = new Zclb_Mgr(ZhaoChe1.this, adapter, listitems);
		// Requests the page at the current count value; on the first start this is page 0.
		zclb_Mgr.getZclbData(count, pagenumber, user_id, start_place,
				end_place, vehicle_type_id, longitude, latitude, distance, null);
		listitems.clear();
		lv1.setAdapter(adapter);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.locationService.stop();
		System.out.println("停止定位---------------");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		start_place = "";
		end_place = "";
	}
}
