/*
 * Binds news maps to itemzixun rows: news_title and news_headlines go to two TextViews. The
 * news_picture path, with backslashes turned into forward slashes, is handed to a new GetImage for
 * the row's ImageView. Rows are recycled with a view holder kept in the view's tag.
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
import com.example.util.GetImage;

import java.util.List;
import java.util.Map;

public class MyAdapterZixun extends BaseAdapter {

	private LayoutInflater listConainer;
	private List<Map<String, Object>> listitems;
	private Context context;

	public MyAdapterZixun(Context context, List<Map<String, Object>> listitems) {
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
		if (convertView == null) {
			liv = new ListItemView();
			convertView = listConainer.inflate(R.layout.itemzixun, null);
			liv.pic = (ImageView) convertView.findViewById(R.id.imageView1);
			liv.text = (TextView) convertView.findViewById(R.id.textView2);
			liv.biaoti = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(liv);
		} else {
			liv = (ListItemView) convertView.getTag();
		}

		Map<String, Object> map = listitems.get(position);

		if (map != null) {
			String url = map.get("news_picture").toString();

			if (url != null) {
				// A path written as img\pic.jpg becomes img/pic.jpg.
				String imageUrl = url.replace('\\', '/');
				GetImage getImage = new GetImage();
				// GetImage receives the target ImageView and the address to load into it.
				getImage.getData(liv.pic, imageUrl);
				
				
			}
			
			
		}

		// textView2 shows the headline and textView1 shows the title.
		liv.text.setText(map.get("news_headlines").toString());
		liv.biaoti.setText(map.get("news_title").toString());
		return convertView;
	}

	/**
	 * Caches the three row views so recycled rows skip findViewById.
	 */
	public final class ListItemView { // 自定义控件集合

		public TextView biaoti;
		public ImageView pic;
		public TextView text;

	}

}
