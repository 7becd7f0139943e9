// Stand-in for the swipe-menu list library (not served by a registry): called members only.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
	int width;
	int icon;

	public SwipeMenuItem(Context context) {
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
