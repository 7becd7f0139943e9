/*
 * Checks that, once every page is pulled, YiwancActivity's truck and cargo tabs list exactly the
 * seed's orders with state 9. A search on each tab, paged to its end, must yield only the orders
 * whose number contains the searched text. The cargo tab's first row must then open a detail page
 * that shows that order as completed.
 */
package com.example.yiwanc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.huigaohz.R;
import com.example.jiaoyi.OrderLists;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class YiwancActivityTest {

	@Test
	public void bothTabsListTheCompletedOrdersAndOpenTheirDetail() throws Exception {
		OrderLists.logIn();
		YiwancActivity a = Robolectric.buildActivity(YiwancActivity.class).setup().get();
		assertEquals(OrderLists.seed("driver", 9, 9), OrderLists.pullAll(OrderLists.list(a, 0)));
		assertEquals(OrderLists.seed("goods", 9, 9), OrderLists.pullAll(OrderLists.list(a, 1)));
		// a search after the last page lists the matching orders from the first page on
		Set<String> trucks = OrderLists.seed("driver", 9, 9);
		trucks.removeIf(id -> !id.contains("DD2025052"));
		assertEquals(trucks, OrderLists.searchAll(a, 0, "DD2025052"));
		Set<String> cargo = OrderLists.seed("goods", 9, 9);
		cargo.removeIf(id -> !id.contains("DD2025051"));
		assertEquals(cargo, OrderLists.searchAll(a, 1, "DD2025051"));

		// The list is looked up again after the search; position 1 is its first order under the
		// pull header.
		ListView rows = OrderLists.list(a, 1).getRefreshableView();
		String id = ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_order_id)).getText()
				.toString();
		rows.performItemClick(null, 1, 0);
		Intent intent = shadowOf(a).getNextStartedActivity();
		final YiwanchengHuodanDetailActivity d = Robolectric.buildActivity(YiwanchengHuodanDetailActivity.class,
				intent).setup().get();
		final ImageView waybill = (ImageView) d.findViewById(R.id.iv_xj2);
		// The detail page loads its waybill picture asynchronously; its text is checked only once
		// that picture is in.
		Backend.waitFor(() -> waybill.getDrawable() != null);
		assertEquals(id, ((TextView) d.findViewById(R.id.tv_ddh)).getText().toString());
		assertEquals("已完成", ((TextView) d.findViewById(R.id.tv_zt)).getText().toString());
	}
}
