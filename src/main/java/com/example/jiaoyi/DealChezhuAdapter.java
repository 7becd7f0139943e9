/*
 * Turns a list of row maps into rows built from dealchezhu_item, writing order number, user name,
 * plate number, vehicle type, weight, volume, destination and time as text and loading the photo
 * into the image view through an ImageLoader. Rows are recycled by keeping a ViewHolder in the
 * view's tag, so each row's child views are looked up only once. The list is kept by reference, so
 * rows show whatever it holds when getView runs.
 */
package com.example.jiaoyi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huigaohz.R;
import com.example.util.ImageLoader;

import java.util.List;
import java.util.Map;

public class DealChezhuAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listConainer;
	private List<Map<String, Object>> listitems;
	private ImageLoader mImageLoader;
	/**
	 * Reassigned on every getView call; it only ever holds the holder of the row being bound.
	 */
	ViewHolder vHolder = null;

	public DealChezhuAdapter(Context context,
			List<Map<String, Object>> listitems) {

		this.context = context;
		listConainer = LayoutInflater.from(context);
		this.listitems = listitems;
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	}
	

	@Override
	public int getCount() {

		return listitems.size();
	}

	@Override
	public Object getItem(int arg0) {

		return listitems.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A null convertView means there is no row to reuse, so one is inflated and its views
		// cached; otherwise the cached holder is taken from the tag.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = listConainer.inflate(R.layout.dealchezhu_item, null);
			// 获取该布局对象
			vHolder.iv_tx = (ImageView) convertView
					.findViewById(R.id.iv_tx);
			vHolder.tv_order_id = (TextView) convertView
					.findViewById(R.id.tv_order_id);
			vHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			vHolder.tv_plate_number = (TextView) convertView.findViewById(R.id.tv_plate_number);
			vHolder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			vHolder.tv_zl = (TextView) convertView
					.findViewById(R.id.tv_zl);
			vHolder.tv_tj = (TextView) convertView
					.findViewById(R.id.tv_tj);
			vHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			vHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);

			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		// Each key read below must be present, because toString is called on the value directly; a
		// missing key throws a NullPointerException.
		Map<String, Object> map = listitems.get(position);
		vHolder.tv_order_id.setText(map.get("order_id").toString());
		vHolder.tv_name.setText(map.get("user_name").toString());
		vHolder.tv_plate_number.setText(map.get("plate_number").toString());
		vHolder.tv_type.setText("车辆类型："+map.get("vehicle_type_name").toString());
		// Units are appended to the raw values, e.g. an order_weight of 500 shows as "承载重量：500kg".
		vHolder.tv_zl.setText("承载重量："+map.get("order_weight").toString()+"kg");
		vHolder.tv_tj.setText("承载体积："+map.get("order_volume").toString()+"m³");
		vHolder.tv_address.setText(map.get("end").toString());
		vHolder.tv_time.setText(map.get("order_time").toString());
		
		if(map!=null){
			String url=map.get("photo").toString();
			
			if(url!=null){
				
				// Backslashes in the stored path become forward slashes, so img\a.jpg is requested
				// as img/a.jpg.
				String imageUrl=url.replace('\\','/');
				
				mImageLoader.loadImage(imageUrl,vHolder.iv_tx,true);
			}
		}
		
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_tx;
		public TextView tv_order_id;
		public TextView tv_name;
		public TextView tv_plate_number;
		public TextView tv_type;
		public TextView tv_zl;
		public TextView tv_tj;
		public TextView tv_address;
		public TextView tv_time;
	}

}
