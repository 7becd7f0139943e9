/*
 * Fills rows of a list from a list of maps, one map per row, showing order, vehicle and load
 * details and a photo for each. getView inflates dealchezhu_item only when no recycled row is
 * given. It stores the looked-up child views in a ViewHolder tagged on the row, so reused rows
 * skip findViewById. Each map must hold non-null values for every key read in getView, because
 * each one is converted with toString.
 */
package com.example.tuoyunz;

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

public class TuoyunzhongChezhuAdapter extends BaseAdapter {
	/**
	 * Overwritten on every getView call, so it only refers to the row being bound during that
	 * call.
	 */
	ViewHolder vHolder = null;// 当前缓存View
	private Context context;
	private LayoutInflater listConainer;// 视图容器
	private List<Map<String, Object>> listitems;// 列表数据
	private ImageLoader mImageLoader;// 图片加载类

	public TuoyunzhongChezhuAdapter(Context context,
			List<Map<String, Object>> listitems) {
		this.context = context;
		listConainer = LayoutInflater.from(context); // LayoutInflater对布局文件进行实例化
		this.listitems = listitems;
		// One shared ImageLoader does all image loading, fetched with these arguments.
		mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
	}

	@Override
	public int getCount() {
		return listitems.size();// 总数需要listitems的总size
	}

	@Override
	public Object getItem(int position) {
		return listitems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = listConainer.inflate(R.layout.dealchezhu_item, null);
			vHolder.iv_tx = (ImageView) convertView.findViewById(R.id.iv_tx);
			vHolder.tv_order_id = ((TextView) convertView
					.findViewById(R.id.tv_order_id));
			vHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vHolder.tv_plate_number = (TextView) convertView
					.findViewById(R.id.tv_plate_number);
			vHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			vHolder.tv_zl = (TextView) convertView.findViewById(R.id.tv_zl);
			vHolder.tv_tj = (TextView) convertView.findViewById(R.id.tv_tj);
			vHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			vHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			// The tag is what the else branch reads back when the list recycles this row.
			convertView.setTag(vHolder);// 处理完显示后缓存，下次就不用重新new了
		} else {
			
			// 能执行这里，说明这缓存区里面是有vHolder的，怎么可能没有呢，上面已经缓存了
			vHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = listitems.get(position);
		vHolder.tv_order_id.setText(map.get("order_id").toString());
		vHolder.tv_name.setText(map.get("user_name").toString());
		vHolder.tv_plate_number.setText(map.get("plate_number")
				.toString());
		// Weight and volume are shown as strings from the map, with kg and m³ units appended.
		vHolder.tv_type.setText("车辆类型："+map.get("vehicle_type_name").toString());
		vHolder.tv_zl.setText("承载重量："+map.get("order_weight").toString()+"kg");
		vHolder.tv_tj.setText("承载体积："+map.get("order_volume").toString()+"m³");
		vHolder.tv_address.setText(map.get("end").toString());
		vHolder.tv_time.setText(map.get("order_time").toString());
		if(map!=null){
			String imageUrl = map.get("photo").toString();
			
			if(imageUrl!=null){
				// Backslashes in the stored path are turned into forward slashes before it is used
				// as a URL.
				imageUrl = imageUrl.replace('\\', '/');
				// Called on every bind, including recycled rows, so the image view is handed the
				// current row's photo each time.
				mImageLoader.loadImage(imageUrl, vHolder.iv_tx, true);
			}
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView iv_tx;
		public TextView tv_order_id,tv_name, tv_zl, tv_tj, tv_address, tv_time,
				tv_plate_number, tv_type;

	}
}
