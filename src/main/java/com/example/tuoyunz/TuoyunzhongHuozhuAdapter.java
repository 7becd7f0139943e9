/*
 * Fills list rows from maps, one map per order, showing order id, user name, weight, volume,
 * destination, time and a photo. getView inflates dealhuozhu_item only when no recycled row is
 * given. It keeps the child views in a ViewHolder stored as the row's tag, so recycled rows skip
 * findViewById. Every key that getView reads must map to a non-null value, since each is converted
 * with toString.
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

public class TuoyunzhongHuozhuAdapter extends BaseAdapter {
	/**
	 * Reassigned on each getView call; it refers only to the row currently being bound.
	 */
	ViewHolder vHolder = null;// 当前缓存View
	private LayoutInflater listConainer;// 视图容器
	private List<Map<String, Object>> listitems;// 列表数据
	private Context context;
	private ImageLoader mImageLoader;// 图片加载类

	public TuoyunzhongHuozhuAdapter(Context context,
			List<Map<String, Object>> listitems) {
		this.context = context;
		listConainer = LayoutInflater.from(context); // LayoutInflater对布局文件进行实例化
		this.listitems = listitems;
		// All rows share one ImageLoader, obtained with these arguments.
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
		// No stable ids: every row returns 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = listConainer.inflate(R.layout.dealhuozhu_item, null);
			vHolder.iv_tx = (ImageView) convertView.findViewById(R.id.iv_tx);
			vHolder.tv_order_id = ((TextView) convertView.findViewById(R.id.tv_order_id));
			vHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vHolder.tv_zl = (TextView) convertView.findViewById(R.id.tv_zl);
			vHolder.tv_tj = (TextView) convertView.findViewById(R.id.tv_tj);
			vHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			vHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			// Stored so that the else branch can get the holder back when this view is recycled.
			convertView.setTag(vHolder);// 处理完显示后缓存，下次就不用重新new了
		} else {
			// 能执行这里，说明这缓存区里面是有vHolder的，怎么可能没有呢，上面已经缓存了
			vHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = listitems.get(position);

		
		vHolder.tv_order_id.setText(map.get("order_id").toString());
		vHolder.tv_name.setText(map.get("user_name").toString());
		// The map values are shown as they are, with kg and m³ units added after them.
		vHolder.tv_zl.setText("重量："+map.get("order_weight").toString()+"kg");
		vHolder.tv_tj.setText("体积："+map.get("order_volume").toString()+"m³");
		vHolder.tv_address.setText(map.get("end").toString());
		vHolder.tv_time.setText(map.get("order_time").toString());
		
		if(map!=null){
			String imageUrl = map.get("photo").toString();
			if(imageUrl!=null){
				// The photo path's backslashes become forward slashes before loading.
				imageUrl = imageUrl.replace('\\', '/');
				// Runs on every bind, so a recycled row's image view is given the current row's
				// URL.
				mImageLoader.loadImage(imageUrl, vHolder.iv_tx, true);
			}
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView iv_tx;
		public TextView tv_order_id,tv_name, tv_zl, tv_tj, tv_address, tv_time;

	}
}
