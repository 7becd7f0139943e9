package com.example.jiaoyi;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.huigaoer.MainActivity;
import com.example.huigaohz.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the order list tests share: the logged-in cargo owner, a tab's list, its rows, the seed. */
public final class OrderLists {
	/**
	 * USER is both the login name and the user_id that seed() filters on.
	 */
	public static final String USER = "13800000001";

	public static void logIn() {
		Backend.start();
		// commit writes synchronously, so the stored login is there before any activity reads it.
		// The static fields below mirror it.
		RuntimeEnvironment.getApplication().getSharedPreferences("itcast", Context.MODE_PRIVATE).edit()
				.putString("name", USER).putString("mima", "123456").putString("user_name", "张货主")
				.putString("phone", USER).putInt("zt", 1).putInt("user_type", 2).commit();
		MainActivity.loginState = 1;
		MainActivity.userType = 2;
	}

	/** The list of tab page (0 车单, 1 货单), once its first page has arrived. */
	public static PullToRefreshListView list(FragmentActivity a, int page) throws Exception {
		// FragmentPagerAdapter tags each page's fragment "android:switcher:<pager id>:<position>".
		final PullToRefreshListView list = (PullToRefreshListView) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + page).getView()
				.findViewById(R.id.listView1);
		Backend.waitFor(() -> ids(list).size() > 0);
		return list;
	}

	/** The order ids the rows show (the list's row 0 is the pull header). */
	public static Set<String> ids(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		Set<String> ids = new TreeSet<String>();
		// The first and last items, header and footer, are skipped. A missing adapter gives an
		// empty set. TreeSet sorts the ids and merges duplicates, so comparisons ignore row order.
		for (int i = 1; rows.getAdapter() != null && i < rows.getAdapter().getCount() - 1; i++) {
			ids.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_order_id)).getText()
					.toString());
		}
		return ids;
	}

	/** Pulls until the list says all is loaded; every pull before that brings rows. */
	public static Set<String> pullAll(final PullToRefreshListView list) throws Exception {
		while (true) {
			// Clears any earlier toast so only the toast of this pull can end the loop.
			ShadowToast.reset();
			final int before = ids(list).size();
			Backend.pull(list);
			Backend.waitFor(() -> ids(list).size() > before || ShadowToast.getTextOfLatestToast() != null);
			if (ShadowToast.getTextOfLatestToast() != null) {
				assertEquals("已加载所有数据了", ShadowToast.getTextOfLatestToast());
				// The final pull must neither add nor drop rows.
				assertEquals(before, ids(list).size());
				return ids(list);
			}
		}
	}

	/** Searches tab page for an order number. */
	public static void search(FragmentActivity a, int page, String order) {
		View v = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + page)
				.getView();
		((EditText) v.findViewById(R.id.et_order)).setText(order);
		v.findViewById(R.id.btn_search).performClick();
	}

	/** Searches tab page for an order number, then pulls until all is loaded: the ids found. */
	public static Set<String> searchAll(FragmentActivity a, int page, String order) throws Exception {
		search(a, page, order);
		return pullAll(list(a, page));
	}

	/** The seed's orders of the user of that ordertype with a state in [from, to]. */
	public static Set<String> seed(String type, int from, int to) throws Exception {
		// Read relative to the working directory. Both bounds are inclusive: from 9 to 9 gives
		// only state 9.
		JSONArray orders = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
				"UTF-8")).getJSONArray("orders");
		Set<String> ids = new TreeSet<String>();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			int s = o.getInt("order_state_id");
			if (o.getString("user_id").equals(USER) && o.getString("ordertype").equals(type) && s >= from
					&& s <= to) {
				ids.add(o.getString("order_id"));
			}
		}
		return ids;
	}
}
