/*
 * Turns each goods-position map into a row showing start_place, end_place, goods_name,
 * plate_number and depart_telephone. Tapping the row's position image starts LocationFilter with
 * that record's longitude and latitude as extras. HWDW_Mgr fills the same list instance handed to
 * the constructor and then calls notifyDataSetChanged.
 */
package tordario.hwdw;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huigaohz.R;

import java.util.List;
import java.util.Map;

public class AdapterHWDW extends BaseAdapter {
	private Context context;
	// 列表容器
	private LayoutInflater listConainer;
	// 条目元素
	private List<Map<String, Object>> listitems;

	public AdapterHWDW(Context context, List<Map<String, Object>> listitems) {
		this.context = context;
		this.listConainer = LayoutInflater.from(context);
		this.listitems = listitems;
	}

	@Override
	public int getCount() {
		return listitems.size();
	}

	@Override
	public Object getItem(int position) {
		return listitems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView liv;
		// Child views are looked up once per inflated row and cached in its tag, and recycled rows
		// reuse them.
		if (convertView == null) {
			liv = new ListItemView();
			convertView = listConainer.inflate(R.layout.itemhwdw, null);
			liv.tv_start_place = (TextView) convertView.findViewById(R.id.tv_start_place);
			liv.tv_end_place = (TextView) convertView.findViewById(R.id.tv_end_place);
			liv.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			liv.tv_plate_number = (TextView) convertView.findViewById(R.id.tv_plate_number);
			liv.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			liv.iv_position = (ImageView) convertView.findViewById(R.id.iv_position);
			convertView.setTag(liv);
		} else {
			liv = (ListItemView) convertView.getTag();
		}
		// Declared final so the click listener below keeps this row's map.
		final Map<String, Object> listdata = listitems.get(position);
		// Each of these keys must map to a non-null value, because toString on null throws
		// NullPointerException.
		liv.tv_start_place.setText(listdata.get("start_place").toString());
		liv.tv_end_place.setText(listdata.get("end_place").toString());
		liv.tv_goods_name.setText(listdata.get("goods_name").toString());
		liv.tv_plate_number.setText(listdata.get("plate_number").toString());
		liv.tv_phone.setText(listdata.get("depart_telephone").toString());
		// Replaced on every bind, so a recycled row locates the record it currently shows.
		liv.iv_position.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// HWDW_Mgr stores these values as boxed doubles, so the casts hold; putDouble
				// unboxes them, so a missing value throws NullPointerException.
				Double longitude = (Double) listdata.get("longitude");
				Double latitude = (Double) listdata.get("latitude");
				Intent intent = new Intent(context,LocationFilter.class);
				Bundle bundle = new Bundle();
				bundle.putDouble("longitude", longitude);
				bundle.putDouble("latitude", latitude);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public final class ListItemView {
		// 发货地点
		public TextView tv_start_place;
		public TextView tv_end_place;
		public TextView tv_goods_name;
		public TextView tv_plate_number;
		public TextView tv_phone;
		public ImageView iv_position;

	}
}
