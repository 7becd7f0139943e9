/*
 * Robolectric test of HWDW's paged position list. After a login through shared preferences, it
 * expects 5, 10 and 12 rows over two pulls and the all-loaded toast on the third. It then checks
 * the first row's fields and opens LocationFilter from that row's position icon. Rows come from
 * WDHDActivityTest.rows, which unwraps the header adapter, so counts and positions cover data
 * only.
 */
package tordario.hwdw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.Backend;
import com.example.huigaohz.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tordario.wdhd.WDHDActivityTest;

@RunWith(RobolectricTestRunner.class)
public class HWDWTest {

	@Before
	public void setUp() {
		Backend.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("itcast", Context.MODE_PRIVATE).edit()
				.putString("name", "13800000001").putString("mima", "123456").putInt("zt", 1).commit();
	}

	@Test
	public void listsPositionsPagedAndShowsOneOnTheMap() throws Exception {
		HWDW h = Robolectric.buildActivity(HWDW.class).setup().get();
		final ListAdapter rows = WDHDActivityTest.rows(h);
		PullToRefreshListView plv = (PullToRefreshListView) h.findViewById(R.id.listView1);
		Backend.waitFor(() -> rows.getCount() == 5);
		pull(plv, rows, 10);
		pull(plv, rows, 12);
		Backend.pull(plv);
		assertEquals("已加载所有数据了", ShadowToast.getTextOfLatestToast());

		View row = rows.getView(0, null, null);
		String shown = "";
		for (int id : new int[] { R.id.tv_start_place, R.id.tv_end_place, R.id.tv_goods_name, R.id.tv_plate_number,
				R.id.tv_phone }) {
			shown += ((TextView) row.findViewById(id)).getText() + "|";
		}
		// Each field ends with "|", so five fields give five bars, the last one trailing.
		assertEquals("四川省成都市|湖北省武汉市|日用百货|浙A12345|13900000001|", shown);
		row.findViewById(R.id.iv_position).performClick();
		LocationFilter map = Robolectric.buildActivity(LocationFilter.class, shadowOf(h).getNextStartedActivity())
				.setup().get();
		Map<?, ?> goods = (Map<?, ?>) rows.getItem(0);
		// LocationFilter receives row 0's longitude and latitude and prints them on two lines.
		assertEquals("经度：" + goods.get("longitude") + "\n纬度：" + goods.get("latitude"),
				((TextView) map.findViewById(R.id.tv_position)).getText().toString());
	}

	private static void pull(PullToRefreshListView plv, final ListAdapter rows, final int n) throws Exception {
		Backend.pull(plv);
		Backend.waitFor(() -> rows.getCount() == n);
		// No toast yet means the list has not reported that everything is loaded.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}
}
