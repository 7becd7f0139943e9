/*
 * Checks that, once every page is pulled, TuoyunzActivity's truck and cargo tabs each list exactly
 * the seed's orders with state 3 to 8. It also checks that a search on each tab, paged to its end,
 * returns just the orders whose number contains the searched text.
 */
package com.example.tuoyunz;

import static org.junit.Assert.assertEquals;

import com.example.jiaoyi.OrderLists;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TuoyunzActivityTest {

	@Test
	public void bothTabsListTheOrdersInTransit() throws Exception {
		OrderLists.logIn();
		TuoyunzActivity a = Robolectric.buildActivity(TuoyunzActivity.class).setup().get();
		// in transit: paid (3) to awaiting settlement (8)
		assertEquals(OrderLists.seed("driver", 3, 8), OrderLists.pullAll(OrderLists.list(a, 0)));
		assertEquals(OrderLists.seed("goods", 3, 8), OrderLists.pullAll(OrderLists.list(a, 1)));
		// a search after the last page lists the matching orders from the first page on
		Set<String> trucks = OrderLists.seed("driver", 3, 8);
		// removeIf keeps only the ids that contain the searched text, which is the set searchAll
		// must find.
		trucks.removeIf(id -> !id.contains("DD2025051"));
		assertEquals(trucks, OrderLists.searchAll(a, 0, "DD2025051"));
		Set<String> cargo = OrderLists.seed("goods", 3, 8);
		cargo.removeIf(id -> !id.contains("DD2025050"));
		assertEquals(cargo, OrderLists.searchAll(a, 1, "DD2025050"));
	}
}
