/*
 * Robolectric tests of WDHDActivity's goods list. They cover paging by pull, row buttons that
 * depend on state, viewing dealt goods in HDxqActivity, editing through EditFabuActivity,
 * deleting, and publishing through HuoZhuFB. setUp logs in through the "itcast" preferences and
 * sets MainActivity's static login state and user type. open() builds the list from an optional
 * intent and waits for its first page. rows() and field() read from the unwrapped adapter so
 * positions count data only; HWDWTest reuses rows().
 */
package tordario.wdhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.fadan.HuoZhuFB;
import com.example.huigaoer.MainActivity;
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

@RunWith(RobolectricTestRunner.class)
public class WDHDActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("itcast", Context.MODE_PRIVATE).edit()
				.putString("name", "13800000001").putString("mima", "123456").putString("user_name", "张货主")
				.putString("phone", "13800000001").putInt("zt", 1).putString("user_type", "2").commit();
		// The statics are set directly alongside the preferences, which store user_type as a
		// String here.
		MainActivity.loginState = 1;
		MainActivity.userType = 2;
	}

	public static ListAdapter rows(Activity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.listView1)).getRefreshableView();
		// Unwrapping the HeaderViewListAdapter drops the header and footer rows. Position 0 is
		// then the first goods and counts are goods only, unlike WalletTest's i + 1.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	static Object field(ListAdapter rows, int i, String key) {
		return ((Map<?, ?>) rows.getItem(i)).get(key);
	}

	/** My cargo as opened from the personal centre, its first page loaded. */
	static WDHDActivity open(Intent intent) throws Exception {
		WDHDActivity a = Robolectric.buildActivity(WDHDActivity.class, intent).setup().get();
		final ListAdapter rows = rows(a);
		Backend.waitFor(() -> rows.getCount() > 0);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void pullsAPageUntilAllLoaded_buttonsFollowState() throws Exception {
		WDHDActivity a = open(null);
		final ListAdapter rows = rows(a);
		PullToRefreshListView plv = (PullToRefreshListView) a.findViewById(R.id.listView1);
		// The first page has 5 goods and one pull brings the last 2; the next pull only shows the
		// all-loaded toast.
		assertEquals(5, rows.getCount());
		Backend.pull(plv);
		Backend.waitFor(() -> rows.getCount() == 7);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		Backend.pull(plv);
		assertEquals("已加载所有数据了", ShadowToast.getTextOfLatestToast());
		ListView lv = plv.getRefreshableView();
		for (int k = 0; k < 3; k++) { // recycled rows keep the button of their own state
			// Scrolling makes the ListView reuse row views for other goods, so a button label kept
			// from an earlier row would show up. Only Map items are checked, which skips header
			// and footer rows.
			lv.scrollListBy(200);
			for (int i = 0; i < lv.getChildCount(); i++) {
				Object row = lv.getItemAtPosition(lv.getFirstVisiblePosition() + i);
				if (row instanceof Map) {
					// goods_state_id 2 gives 查看, and any other state gives 编辑.
					assertEquals((Integer) ((Map<?, ?>) row).get("goods_state_id") == 2 ? "查看" : "编辑",
							((TextView) lv.getChildAt(i).findViewById(R.id.button1)).getText().toString());
				}
			}
		}
	}

	@Test
	public void dealtRowShowsDetail_otherRowEditsThroughUpdateGoods() throws Exception {
		WDHDActivity a = open(null);
		ListAdapter rows = rows(a);
		rows.getView(0, null, null).findViewById(R.id.button1).performClick(); // G0007, 已成交: 查看
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(HDxqActivity.class.getName(), detail.getComponent().getClassName());
		HDxqActivity d = Robolectric.buildActivity(HDxqActivity.class, detail).setup().get();
		Backend.waitFor(() -> text(d, R.id.textView151).equals("食品饮料"));
		// The phone number keeps its first 7 digits and masks the last 4 with stars.
		assertEquals("四川省成都市|北京市朝阳区|11.0|18.0立方米|2900.0元|2025-06-08 08:00|张货主|1380000****",
				text(d, R.id.textView17) + "|" + text(d, R.id.textView18) + "|" + text(d, R.id.textView19) + "|"
						+ text(d, R.id.textView21) + "|" + text(d, R.id.textView23) + "|" + text(d, R.id.textView24)
						+ "|" + text(d, R.id.textView25) + "|" + text(d, R.id.textView26));

		// Row 1 is not dealt, so its button edits. Its goods_id is kept to reopen the detail after
		// the edit.
		String goodsId = (String) field(rows, 1, "goods_id");
		View row = rows.getView(1, null, null);
		assertEquals("编辑", ((TextView) row.findViewById(R.id.button1)).getText().toString());
		row.findViewById(R.id.button1).performClick();
		final EditFabuActivity e = Robolectric.buildActivity(EditFabuActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		Backend.waitFor(() -> text(e, R.id.edt_goods_name).equals("建材"));
		// The price field shows the stored 2750 as a double, 2750.0.
		assertEquals("2750.0", text(e, R.id.edt_offer_price));
		((EditText) e.findViewById(R.id.edt_goods_name)).setText("瓷砖");
		((EditText) e.findViewById(R.id.edt_offer_price)).setText("3100");
		e.findViewById(R.id.btn_fabu).performClick();
		Backend.waitFor(() -> e.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// The list reopened from EditFabuActivity's next intent holds the new name in the same
		// row.
		assertEquals("瓷砖", field(rows(open(shadowOf(e).getNextStartedActivity())), 1, "goods_name"));
		Intent again = new Intent().putExtra("goods_id", goodsId);
		HDxqActivity d2 = Robolectric.buildActivity(HDxqActivity.class, again).setup().get();
		Backend.waitFor(() -> text(d2, R.id.textView151).equals("瓷砖"));
		assertEquals("3100.0元", text(d2, R.id.textView23));
		// G0009 has no backup telephone
		HDxqActivity d3 = Robolectric.buildActivity(HDxqActivity.class, new Intent().putExtra("goods_id", "G0009"))
				.setup().get();
		Backend.waitFor(() -> text(d3, R.id.textView151).equals("塑料颗粒"));
		// Without a backup telephone the field shows only the four mask stars.
		assertEquals("****", text(d3, R.id.textView27));
	}

	@Test
	public void deleteRemovesTheGoods() throws Exception {
		final WDHDActivity a = open(null);
		String goodsId = (String) field(rows(a), 1, "goods_id");
		rows(a).getView(1, null, null).findViewById(R.id.button2).performClick();
		Backend.waitFor(() -> a.isFinishing());
		// Waits for Adaptewdhd's run to end, so the deletion is done before the list is rebuilt.
		Backend.workerEnds(Adaptewdhd.class, "run");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		WDHDActivity b = open(null);
		final ListAdapter rows = rows(b);
		Backend.pull((PullToRefreshListView) b.findViewById(R.id.listView1));
		// There were 7 goods before the delete and 6 after, and no row carries the deleted
		// goods_id.
		Backend.waitFor(() -> rows.getCount() == 6);
		for (int i = 0; i < rows.getCount(); i++) {
			assertFalse(goodsId.equals(field(rows, i, "goods_id")));
		}
	}

	@Test
	public void publishNeedsEveryFieldThenSavesGoods() throws Exception {
		WDHDActivity a = open(null);
		a.findViewById(R.id.imageButton2).performClick();
		assertTrue(a.isFinishing());
		final HuoZhuFB f = Robolectric.buildActivity(HuoZhuFB.class, shadowOf(a).getNextStartedActivity()).setup().get();
		int[] ids = { R.id.edt_start_place, R.id.edt_end_place, R.id.edt_goods_name, R.id.edt_weight, R.id.edt_volume,
				R.id.edt_offer_price, R.id.edt_remark };
		// The remark is empty in both tries and the second publish still succeeds, so the remark
		// is not required.
		String[] values = { "上海市", "江苏省南京市", "钢材", "12", "20", "1800", "" };
		for (int i = 0; i < ids.length; i++) {
			((EditText) f.findViewById(ids[i])).setText(values[i]);
		}
		((EditText) f.findViewById(R.id.edt_goods_name)).setText("");
		f.findViewById(R.id.btn_fabu).performClick();
		assertEquals("请填写完整的货源信息！", ShadowToast.getTextOfLatestToast());
		assertFalse(f.isFinishing());

		((EditText) f.findViewById(R.id.edt_goods_name)).setText("钢材");
		f.findViewById(R.id.btn_fabu).performClick();
		Backend.waitFor(() -> f.isFinishing());
		Backend.workerEnds(HuoZhuFB.class, "saveGoods");
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		ListAdapter rows = rows(open(shadowOf(f).getNextStartedActivity()));
		// The new goods come first on the reopened list.
		assertEquals("钢材", field(rows, 0, "goods_name"));
		assertEquals("上海市", field(rows, 0, "start_place"));
	}
}
