/*
 * Adapter that turns a list of maps into rows showing each map's title, creat_time and content
 * values. It keeps a reference to the passed list, and getCount reads its current size, so items
 * added to that list show once the adapter is notified. Row views are reused through a view holder
 * stored in each row's tag.
 */
package com.example.chezhugrzx.czbq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.huigaohz.R;

import java.util.List;
import java.util.Map;

/**
 * 便签列表：每行显示标题、创建时间和内容
 */
public class NotesAdapter extends BaseAdapter {
    private LayoutInflater listConainer;
    private List<Map<String, Object>> listitems;
    private Context context;

    public NotesAdapter(Context context, List<Map<String, Object>> listitems) {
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
        // The row position doubles as the id; the data supplies no stable id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView liv = null;
        // Only a new row is inflated and searched for its three TextViews; a reused row gets them
        // back from its tag.
        if (convertView == null) {
            liv = new ListItemView();
            convertView = listConainer.inflate(R.layout.notesadapter, null);
            liv.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            liv.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            liv.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(liv);
        } else {
            liv = (ListItemView) convertView.getTag();
        }
        Map<String, Object> map = listitems.get(position);
        // Each map must hold all three keys; a missing key gives null, and toString then throws.
        liv.tv_title.setText(map.get("title").toString());
        liv.tv_time.setText(map.get("creat_time").toString());
        liv.tv_content.setText(map.get("content").toString());
        return convertView;
    }

    public final class ListItemView { // 自定义控件集合
        public TextView tv_title;
        public TextView tv_time;
        public TextView tv_content;
    }
}
