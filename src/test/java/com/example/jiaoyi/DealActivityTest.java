/*
 * Robolectric tests of DealActivity, whose ViewPager holds a truck-order tab (page 0) and a
 * cargo-order tab (page 1), with a cursor view under the tab labels. Each test first logs the
 * cargo owner in through OrderLists and then builds the activity, so the tabs load with that user
 * already stored. The tests check four things. Swipes and tab taps must move the pager, the label
 * colours and the cursor margin. Each tab must page through the seed's orders. Search must narrow
 * the cargo list and keep paging within the matches. A row must open the full order detail.
 */
package com.example.jiaoyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.huigaohz.R;
import com.example.tuoyunz.TuoyunzhongHuodanDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DealActivityTest {
	private DealActivity deal;

	@Before
	public void setUp() {
		// logIn runs before the build so the stored user and the login statics are already set
		// when the activity starts.
		OrderLists.logIn();
		deal = Robolectric.buildActivity(DealActivity.class).setup().get();
	}

	private String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Frames: the pager's smooth scroll advances in computeScroll. */
	private void settle(ViewPager pager) {
		// Sixty frames of 16 ms move the clock on by 960 ms. In each frame the looper is idled and
		// then computeScroll advances the smooth scroll, so the scroll has ended before any
		// assert.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pager.computeScroll();
		}
	}

	@Test
	public void swipeAndTabTapSwitchPages() {
		ViewPager pager = (ViewPager) deal.findViewById(R.id.vPager);
		LinearLayout.LayoutParams cursor = (LinearLayout.LayoutParams) deal.findViewById(R.id.cursor)
				.getLayoutParams();
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		// Six moves, from x 260 down to 60 and 20 ms apart, drag the page 240 pixels left of the
		// touch-down point; the cursor already follows while the finger is still down.
		for (int x = 260; x >= 40; x -= 40) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, x, 200, 0));
		}
		assertTrue(cursor.leftMargin > 0);
		// Lifting at x 40 after the leftward drag settles the pager on page 1.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 40, 200, 0));
		settle(pager);
		assertEquals(1, pager.getCurrentItem());
		// The selected tab's label takes the first colour and the other tab's label takes the
		// second; tapping the truck tab below swaps them.
		assertEquals(0xff33b9f6, ((TextView) deal.findViewById(R.id.tv_huodan)).getCurrentTextColor());
		assertEquals(0xffa8a8a8, ((TextView) deal.findViewById(R.id.tv_chedan)).getCurrentTextColor());
		// On page 1 the cursor has moved more than half its own width.
		assertTrue(cursor.leftMargin > cursor.width / 2);

		deal.findViewById(R.id.lay_chedan).performClick();
		settle(pager);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(0xff33b9f6, ((TextView) deal.findViewById(R.id.tv_chedan)).getCurrentTextColor());
		assertEquals(0xffa8a8a8, ((TextView) deal.findViewById(R.id.tv_huodan)).getCurrentTextColor());
		// Back on page 0, the cursor margin returns to exactly 0.
		assertEquals(0, cursor.leftMargin);
	}

	@Test
	public void tabsListTruckAndCargoOrdersPageByPage() throws Exception {
		// Once all pages are pulled, each tab must hold exactly the seed's orders of its type with
		// state 1 to 9.
		assertEquals(OrderLists.seed("driver", 1, 9), OrderLists.pullAll(OrderLists.list(deal, 0)));
		assertEquals(OrderLists.seed("goods", 1, 9), OrderLists.pullAll(OrderLists.list(deal, 1)));
	}

	/** 货单页按订单号搜索 */
	private void search(String order) {
		OrderLists.search(deal, 1, order);
	}

	@Test
	public void searchAfterPullingShowsThatOrderOnly() throws Exception {
		final PullToRefreshListView list = OrderLists.list(deal, 1);
		Backend.pull(list);
		// After one pull the cargo list shows 10 ids; a search for a full order number then cuts
		// it to that single order.
		Backend.waitFor(() -> OrderLists.ids(list).size() == 10);
		search("DD202505020002");
		Backend.waitFor(() -> OrderLists.ids(list).size() == 1);
		assertEquals("[DD202505020002]", OrderLists.ids(list).toString());
	}

	@Test
	public void pullAfterSearchLoadsTheOtherMatchingOrders() throws Exception {
		final PullToRefreshListView list = OrderLists.list(deal, 1);
		search("DD2025050");
		// The first page of results holds 5 orders, and every one of them carries the searched
		// prefix.
		Backend.waitFor(() -> OrderLists.ids(list).size() == 5
				&& OrderLists.ids(list).stream().allMatch(id -> id.startsWith("DD2025050")));
		Set<String> found = OrderLists.pullAll(list);
		// Further pulls stay inside the search, giving 9 matching orders in all and none outside
		// the prefix.
		assertEquals(9, found.size());
		assertTrue(found.toString(), found.stream().allMatch(id -> id.startsWith("DD2025050")));
	}

	@Test
	public void rowOpensTheOrderDetail() throws Exception {
		ListView rows = OrderLists.list(deal, 1).getRefreshableView();
		// Position 1 is the first order under the pull header; the test waits until its picture
		// has loaded.
		final ImageView rowPicture = (ImageView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.iv_tx);
		Backend.waitFor(() -> rowPicture.getDrawable() != null);
		String id = ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_order_id)).getText()
				.toString();
		// Position 2 is the second order; no row view is passed to the click.
		rows.performItemClick(null, 2, 0);
		Intent intent = shadowOf(deal).getNextStartedActivity();
		assertEquals(TuoyunzhongHuodanDetailActivity.class.getName(), intent.getComponent().getClassName());
		final TuoyunzhongHuodanDetailActivity d = Robolectric
				.buildActivity(TuoyunzhongHuodanDetailActivity.class, intent).setup().get();
		final ImageView owner = (ImageView) d.findViewById(R.id.iv_tx);
		final ImageView waybill = (ImageView) d.findViewById(R.id.iv_xj2);
		// The detail page loads the owner picture and the waybill picture asynchronously, and its
		// text is compared only after both have arrived.
		Backend.waitFor(() -> owner.getDrawable() != null && waybill.getDrawable() != null);
		assertEquals("DD202505130013", id);
		// The detail's sixteen fields are joined in screen order, so a single mismatch shows every
		// value at once.
		assertEquals(id + "|已完成|张货主|重量：8kg|体积：15m³|张货主|13800000001|2025-05-13 10:12:00"
				+ "|江苏省苏州市建设路13号|陕西省西安市东仓库14号|李师傅|李师傅|浙A12345|高栏车|承载重量：22kg|承载体积：45m³",
				String.join("|", text(d, R.id.tv_ddh), text(d, R.id.tv_zt), text(d, R.id.tv_name),
						text(d, R.id.tv_zl), text(d, R.id.tv_tj), text(d, R.id.tv_lxr), text(d, R.id.tv_phone),
						text(d, R.id.tv_time), text(d, R.id.tv_start_address), text(d, R.id.tv_end_address),
						text(d, R.id.tv_chezhu), text(d, R.id.tv_driver), text(d, R.id.tv_plate_number),
						text(d, R.id.tv_type), text(d, R.id.tv_cz_weight), text(d, R.id.tv_cz_tj)));
	}
}
