/*
 * Robolectric tests of ZhaoChe1, the list of truck departures. They cover the first page of 10
 * rows, a pull that adds the rest, filtering by vehicle type and destination province, and sorting
 * by distance from the last location fix. The static helpers open the screen once types and rows
 * have arrived, reach the rows without the pull list's header and footer, and render a row as
 * start>end|type|time|status. OrderTest reuses open and list.
 */
package com.example.zhaoche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.Backend;
import com.example.huigaohz.MyApplication;
import com.example.huigaohz.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZhaoChe1Test {

	@Before
	public void setUp() {
		Backend.start();
		// The chosen places are static, so they are cleared to keep a province picked in one test
		// from filtering the next.
		ZhaoChe1.start_place = "";
		ZhaoChe1.end_place = "";
	}

	/** The screen once the vehicle types are in and the first page is shown. */
	static ActivityController<ZhaoChe1> open() throws Exception {
		ActivityController<ZhaoChe1> c = Robolectric.buildActivity(ZhaoChe1.class).setup();
		final ZhaoChe1 a = c.get();
		// Six vehicle-type entries in sp3 and ten rows show that both loads have returned.
		Backend.waitFor(() -> a.sp3.getAdapter().getCount() == 6 && rows(a).getCount() == 10);
		return c;
	}

	static ListView list(ZhaoChe1 a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listView1)).getRefreshableView();
	}

	static ListAdapter rows(ZhaoChe1 a) {
		// Unwrapping the header adapter makes index 0 the first departure and keeps the header and
		// footer out of the count.
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	static String row(ZhaoChe1 a, int i, View convert) {
		View r = rows(a).getView(i, convert, list(a));
		TextView status = (TextView) r.findViewById(R.id.tv_status);
		// The status part is left empty unless tv_status is visible.
		return text(r, R.id.textView1) + ">" + text(r, R.id.textView3) + "|" + text(r, R.id.textView4) + "|"
				+ text(r, R.id.textView5) + "|" + (status.getVisibility() == View.VISIBLE ? status.getText() : "");
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void pull(ZhaoChe1 a) throws Exception {
		Backend.pull((PullToRefreshListView) a.findViewById(R.id.listView1));
	}

	@Test
	public void listsDepartsAndPullsToTheEnd() throws Exception {
		final ZhaoChe1 a = open().get();
		assertEquals("浙江省宁波市>安徽省合肥市|冷藏车|2025-06-14 07:30|", row(a, 0, null));
		assertEquals("江苏省苏州市>四川省成都市|高栏车|2025-06-13 06:30|已生成订单", row(a, 1, null));
		// a row view recycled from a state 1 row still shows the status
		assertEquals("江苏省苏州市>四川省成都市|高栏车|2025-06-13 06:30|已生成订单",
				row(a, 1, rows(a).getView(0, null, list(a))));
		pull(a);
		// The second page adds 4 rows to the 10, so a pull on this list adds rows rather than
		// replacing them.
		Backend.waitFor(() -> rows(a).getCount() == 14);
		pull(a);
		// A further pull finds no more departures and reports this with a toast.
		assertEquals("已加载所有数据了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void typeAndProvinceFilterTheList() throws Exception {
		final ZhaoChe1 a = open().get();
		pull(a);
		Backend.waitFor(() -> rows(a).getCount() == 14);
		a.sp3.setSelection(1);
		// Vehicle type 1 narrows the 14 loaded departures to 3.
		Backend.waitFor(() -> rows(a).getCount() == 3);
		assertEquals("浙江省杭州市>广东省广州市|厢式货车|2025-06-01 06:30|", row(a, 2, null));
		a.findViewById(R.id.tv_endplace).performClick();
		ProviceDialog d = (ProviceDialog) ShadowDialog.getLatestDialog();
		String[] provinces = a.getResources().getStringArray(R.array.provinces);
		// Picking a province in the dialog closes it, writes the name into tv_endplace and filters
		// the list again.
		shadowOf((ListView) d.findViewById(R.id.lv_province)).performItemClick(Arrays.asList(provinces).indexOf("浙江省"));
		assertFalse(d.isShowing());
		assertEquals("浙江省", text(a.getWindow().getDecorView(), R.id.tv_endplace));
		// Together with the type filter, only one departure ends in that province.
		Backend.waitFor(() -> rows(a).getCount() == 1);
		assertEquals("安徽省合肥市>浙江省宁波市|厢式货车|2025-06-11 16:30|", row(a, 0, null));
	}

	@Test
	public void distanceOrderUsesTheLocationFixAndLeavingStopsIt() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(fix(120.15, 30.27)); // 杭州
		// Idling delivers the fix before the screen is built, so the first sort already has a
		// position.
		shadowOf(Looper.getMainLooper()).idle();
		ActivityController<ZhaoChe1> c = open();
		final ZhaoChe1 a = c.get();
		a.sp4.setSelection(2); // 由近到远
		// Sorting nearest first puts a departure from the fix's own city on top.
		Backend.waitFor(() -> rows(a).getCount() == 10 && row(a, 0, null).startsWith("浙江省杭州市>"));
		a.sp4.setSelection(1); // 由远到近
		Backend.waitFor(() -> rows(a).getCount() == 10 && row(a, 0, null).startsWith("四川省成都市>"));
		c.pause();
		shadowOf(lm).simulateLocation(fix(104.07, 30.67));
		shadowOf(Looper.getMainLooper()).idle();
		// The second fix arrives after pause, yet MyApplication.longitude keeps the first value,
		// so location updates stop once the screen is paused.
		assertEquals(120.15, MyApplication.longitude, 0);
	}

	static Location fix(double longitude, double latitude) {
		// Builds a GPS-provider Location at the given longitude and latitude for simulateLocation.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(longitude);
		l.setLatitude(latitude);
		l.setTime(System.currentTimeMillis());
		return l;
	}
}
