// Stand-in for the swipe-menu list library (not served by a registry): a ListView whose row,
// swiped left, shows the menu that the creator built for it; tapping a menu item calls
// OnMenuItemClickListener.onMenuItemClick(position, menu, index).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator creator;
	private OnMenuItemClickListener listener;
	private float downX;
	private int downPosition = INVALID_POSITION;
	private int openPosition = INVALID_POSITION;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(new android.widget.BaseAdapter() {
			{
				adapter.registerDataSetObserver(new DataSetObserver() {
					public void onChanged() {
						notifyDataSetChanged();
					}
				});
			}

			public int getCount() {
				return adapter.getCount();
			}

			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout row = (LinearLayout) convertView;
				View content = adapter.getView(position,
						row == null ? null : row.getChildAt(0), parent);
				if (row == null || row.getChildAt(0) != content) {
					row = new LinearLayout(getContext());
					row.addView(content, new LinearLayout.LayoutParams(0,
							LayoutParams.WRAP_CONTENT, 1));
				}
				while (row.getChildCount() > 1) {
					row.removeViewAt(1);
				}
				if (position == openPosition && creator != null) {
					row.addView(menuView(position));
				}
				return row;
			}
		});
	}

	private View menuView(final int position) {
		final SwipeMenu menu = new SwipeMenu();
		creator.create(menu);
		LinearLayout layout = new LinearLayout(getContext());
		for (int i = 0; i < menu.items.size(); i++) {
			final int index = i;
			SwipeMenuItem item = menu.items.get(i);
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(item.icon);
			icon.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					openPosition = INVALID_POSITION;
					if (listener != null) {
						// The return value of onMenuItemClick is ignored and the menu always
						// closes. In the library, returning true keeps the menu open.
						listener.onMenuItemClick(position, menu, index);
					}
					((android.widget.BaseAdapter) getAdapter()).notifyDataSetChanged();
				}
			});
			layout.addView(icon, new LinearLayout.LayoutParams(item.width,
					LayoutParams.MATCH_PARENT));
		}
		return layout;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			// The menu opens or closes only on release, with no drag or animation. In the library
			// the row follows the finger while it moves.
			float dx = ev.getX() - downX;
			int slop = 20 * (int) getResources().getDisplayMetrics().density;
			if (Math.abs(dx) > slop) {
				// 左滑打开该行菜单，右滑关闭
				openPosition = dx < 0 ? downPosition : INVALID_POSITION;
				((android.widget.BaseAdapter) getAdapter()).notifyDataSetChanged();
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
