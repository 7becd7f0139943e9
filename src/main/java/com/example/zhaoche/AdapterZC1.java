/*
 * Binds a list of departure maps to rows of the itemzc1 layout, reusing row views through a holder
 * kept in each view's tag. Each row loads the driver photo with GetImage and shows start place,
 * end place, vehicle type and a shortened start time. A status label is shown only when the
 * departure state id differs from 1.
 */
package com.example.zhaoche;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huigaohz.R;
import com.example.util.GetImage;

import java.util.List;
import java.util.Map;

//自定义adter1
public class AdapterZC1 extends BaseAdapter {
	private LayoutInflater listConainer;
	private List<Map<String, Object>> listitems; // 列表数据
	private Context context; // 运行上下文

	// 自定义adter1函数
	public AdapterZC1(Context context, List<Map<String, Object>> listitems) {
		this.context = context;
		listConainer = LayoutInflater.from(context);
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
		// Every row reports id 0, so item ids can't tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView liv;
		// New rows are inflated once and their child views cached in a ListItemView; recycled rows
		// reuse that cached holder instead of calling findViewById again.
		if (convertView == null) {
			liv = new ListItemView();
			convertView = listConainer.inflate(R.layout.itemzc1, null);
			liv.pic = (ImageView) convertView.findViewById(R.id.imageView1);
			liv.sfds1 = (TextView) convertView.findViewById(R.id.textView1);
			liv.mdd1 = (TextView) convertView.findViewById(R.id.textView3);
			liv.jzx = (TextView) convertView.findViewById(R.id.textView4);
			liv.fcsj1 = (TextView) convertView.findViewById(R.id.textView5);
			liv.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(liv);
		} else {
			liv = (ListItemView) convertView.getTag();
		}
		Map<String, Object> map = listitems.get(position);
		if (map != null) {
			// 设置司机头像
			String driver_photo = map.get("driver_photo").toString();
			if(driver_photo!=null)
			{
				// Turns backslash path separators into slashes, e.g. "a\b.jpg" becomes "a/b.jpg",
				// before the path is handed to GetImage.
				driver_photo = driver_photo.replace('\\', '/');
				GetImage getImage = new GetImage();
				getImage.getData(liv.pic, driver_photo);
			}
		}
			
		// 始发地
		liv.sfds1.setText(map.get("start_place").toString());
		// 目的地
		liv.mdd1.setText(map.get("end_place").toString());
		// 车型
		liv.jzx.setText(map.get("vehicle_type_name").toString());
		// 时间
		String start_time = map.get("start_time").toString();
		// Keeps the first 16 characters; start_time must be at least that long or substring
		// throws.
		liv.fcsj1.setText(start_time.substring(0, 16));
		// The value must be stored as an Integer for this cast; state 1 hides the label, any other
		// state shows depart_state_name.
		if((int)map.get("depart_state_id")==1 )
		{
			liv.tv_status.setVisibility(View.GONE);
		}
		else{
			liv.tv_status.setVisibility(View.VISIBLE);
			liv.tv_status.setText(map.get("depart_state_name").toString());
		}
		return convertView;
	}

	public final class ListItemView { // 自定义控件集合
		public ImageView pic; // 图片
		public TextView sfds1; // 出发地
		public TextView mdd1; // 目的地
		public TextView jzx; // 车型
		public TextView fcsj1; // 时间
		public TextView tv_status;// 状态
	}
}
