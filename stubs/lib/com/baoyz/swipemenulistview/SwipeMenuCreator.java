// Stand-in for the swipe-menu list library (not served by a registry): called members only.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
