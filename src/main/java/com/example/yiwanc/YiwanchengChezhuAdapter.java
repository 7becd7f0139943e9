/*
 * Binds a list of maps to rows of the dealchezhu_item layout. Each row shows the order id, user
 * name, plate number, vehicle type, weight, volume, destination and time, plus an avatar image. A
 * ViewHolder stored as the row's tag lets a recycled row skip its view lookups, and images are
 * loaded through a shared ImageLoader.
 */
package com.example.yiwanc;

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

public class YiwanchengChezhuAdapter extends BaseAdapter{

	/**
	 * Instance field reassigned on every getView call, so it only holds the holder of the row most
	 * recently bound.
	 */
	ViewHolder vHolder = null;
	private List<Map<String, Object>> listitems;// 存放文字、图片信息
	private LayoutInflater listConainer;// 视图容器
	private Context context;
	private ImageLoader mImageLoader;// 图像加载器

	public YiwanchengChezhuAdapter(Context mcontext,
			List<Map<String, Object>> mlistitems) {
		this.context = mcontext;
		listConainer = LayoutInflater.from(mcontext); 
		listitems = mlistitems;
		// The loader is obtained with 3 and Type.LIFO as its arguments.
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	}
	@Override
	public int getCount() {

		return listitems.size();// 返回数组的长度
	}

	@Override
	public Object getItem(int position) {
		return listitems.get(position);
	}
	
	@Override
	public long getItemId(int position) {

		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		if (convertView == null) {
			// Inflation and view lookups happen only when no recycled view is passed in; recycled
			// views reuse the holder from their tag.
			vHolder = new ViewHolder();// 获取list_item布局文件的视图
			convertView = listConainer.inflate(R.layout.dealchezhu_item, null);
			vHolder.iv_tx = (ImageView) convertView.findViewById(R.id.iv_tx);
			vHolder.tv_order_id = (TextView) convertView.findViewById(R.id.tv_order_id);
			vHolder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
			vHolder.tv_plate_number = (TextView) convertView.findViewById(R.id.tv_plate_number);
			vHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			vHolder.tv_zl = (TextView)convertView.findViewById(R.id.tv_zl);
			vHolder.tv_tj = (TextView)convertView.findViewById(R.id.tv_tj);
			vHolder.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
			vHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			
			convertView.setTag(vHolder); // 为view设置标签
		} else {
			vHolder = (ViewHolder) convertView.getTag(); // 取出holder
		}
		Map<String, Object> map = listitems.get(position);
		// Every key read here must be present and non-null, because toString() on a missing value
		// throws a NullPointerException.
		vHolder.tv_order_id.setText(map.get("order_id").toString());
		vHolder.tv_name.setText(map.get("user_name").toString());
		vHolder.tv_plate_number.setText(map.get("plate_number").toString());
		vHolder.tv_type.setText("车辆类型："+map.get("vehicle_type_name").toString());
		// Weight is shown with a "kg" suffix and volume with "m³", after fixed labels.
		vHolder.tv_zl.setText("承载重量："+map.get("order_weight").toString()+"kg");
		vHolder.tv_tj.setText("承载体积："+map.get("order_volume").toString()+"m³");
		vHolder.tv_address.setText(map.get("end").toString());
		vHolder.tv_time.setText(map.get("order_time").toString());
		if (map != null) {
	    	String url = map.get("photo").toString();
	        if (url != null) {
	        	// Backslashes become forward slashes, so a\b.png turns into a/b.png before
	        	// loading.
	        	String imageUrl = url.replace('\\', '/');
	        	// A recycled row passes its ImageView again, so each bind gives the loader the URL
	        	// of the current row for that same view.
	        	mImageLoader.loadImage(imageUrl, vHolder.iv_tx, true);
	        }
        }
		return convertView;
	}
	class ViewHolder {
		public ImageView iv_tx;//头像
		public TextView tv_order_id,tv_name,tv_plate_number,tv_type,tv_zl,tv_tj,tv_address,tv_time;
	}

}
