/*
 * Binds a list of message maps to item_information rows, showing the sender, time, headline and an
 * icon chosen by message type. The list is held by reference, so its owner adds or clears items
 * and then calls notifyDataSetChanged.
 */
package com.example.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huigaohz.R;

import java.util.List;
import java.util.Map;

public class InformationAdapter extends BaseAdapter {

	private LayoutInflater listConainer;
	/**
	 * The same list instance the caller passed in; the adapter keeps the reference and makes no
	 * copy.
	 */
	private List<Map<String, Object>> listitems;
	private Context context;

	public InformationAdapter(Context context, List<Map<String, Object>> listitems) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView liv = null;
		// A row is inflated only when there is none to recycle; its views are cached in the tag,
		// so reused rows skip findViewById.
		if (convertView == null) {
			liv = new ListItemView();
			convertView = listConainer.inflate(R.layout.item_information, null);
			liv.pic = (ImageView) convertView.findViewById(R.id.imageView1);
			liv.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			liv.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			liv.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(liv);
		} else {
			liv = (ListItemView) convertView.getTag();
		}
		Map<String, Object> map = listitems.get(position);
		liv.tv_name.setText(map.get("user_name").toString());
		// Keeps the first 19 characters, the length of a yyyy-MM-dd HH:mm:ss stamp, so anything
		// after the seconds is dropped; a shorter value throws.
		String release_time = map.get("release_time").toString().substring(0, 19);
		liv.tv_time.setText(release_time);
		liv.tv_content.setText(map.get("headlines").toString());
		// Unboxes the Integer stored under message_type_id.
		int message_type_id = (Integer) map.get("message_type_id");
		if (message_type_id == 1) {
			liv.pic.setBackgroundResource(R.drawable.system);
		}else if (message_type_id == 2) {
			liv.pic.setBackgroundResource(R.drawable.company);
		}

		return convertView;
	}

	public final class ListItemView { // 自定义控件集合

		public TextView tv_name;
		public ImageView pic;
		public TextView tv_time;
		public TextView tv_content;

	}

}
