/*
 * Robolectric tests of the truck-ordering flow, covering three screens. ZhaoCheXQ shows one
 * departure and its state, MakeOrderActivity validates the order form, and PayActivity follows a
 * submitted order. setUp starts Backend and resets MainActivity's static login, user type and
 * page, so each test begins logged out. The last test logs the cargo owner in, picks a departure
 * from ZhaoChe1, places an order, leaves it unpaid and finds it first in DealActivity's list.
 */
package com.example.zhaoche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.huigaoer.MainActivity;
import com.example.huigaohz.R;
import com.example.jiaoyi.DealActivity;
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
public class OrderTest {

	@Before
	public void setUp() {
		Backend.start();
		MainActivity.loginState = 0;
		MainActivity.userType = 0;
		MainActivity.changepage = 0;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static ZhaoCheXQ detail(Intent intent) throws Exception {
		final ZhaoCheXQ x = Robolectric.buildActivity(ZhaoCheXQ.class, intent).setup().get();
		// The departure fields arrive asynchronously; a non-empty zcdh shows the detail has been
		// filled.
		Backend.waitFor(() -> text(x, R.id.zcdh).length() > 0);
		return x;
	}

	static void fill(Activity m, String... v) {
		// The fields are filled from v in this order, so v needs at least five values; a sixth
		// value, as in the validation cases, is ignored.
		int[] ids = { R.id.et_goods_contact_person, R.id.et_goods_telephone, R.id.et_goods_name,
				R.id.et_start_place_information, R.id.et_end_place_information };
		for (int i = 0; i < ids.length; i++) {
			((EditText) m.findViewById(ids[i])).setText(v[i]);
		}
	}

	@Test
	public void detailLabelsStatesAndAsksForCargoOwner() throws Exception {
		// Each depart_id is paired with the label button1 shows for that departure's state.
		String[][] states = { { "D0004", "已生成订单" }, { "D0006", "已取货" }, { "D0008", "运输中" }, { "D0010", "已送达" } };
		for (String[] s : states) {
			assertEquals(s[1], text(detail(new Intent().putExtra("depart_id", s[0])), R.id.button1));
		}
		ZhaoCheXQ x = detail(new Intent().putExtra("depart_id", "D0002"));
		// No one is logged in after setUp, so the click is refused with a toast and starts no
		// activity.
		x.findViewById(R.id.button1).performClick();
		assertEquals("请货主先登录,只有货主可操作", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(x).getNextStartedActivity());
	}

	@Test
	public void orderChecksInputAndBackCloses() throws Exception {
		Intent intent = new Intent().putExtra("start_time", "2025-06-02 07:30:00").putExtra("depart_id", "D0002");
		MakeOrderActivity m = Robolectric.buildActivity(MakeOrderActivity.class, intent).setup().get();
		// Each case breaks one field of an otherwise valid form and ends with the expected toast.
		// The number starting with 12 still has eleven digits but fails the number check, so
		// length and format are checked separately.
		String[][] cases = { { "", "13812345678", "钢材", "a", "b", "联系人不能为空" },
				{ "王", "1381234567", "钢材", "a", "b", "手机号码长度必须为11位" },
				{ "王", "12812345678", "钢材", "a", "b", "请输入正确的手机号码" },
				{ "王", "13812345678", "", "a", "b", "货物名称不能为空" },
				{ "王", "13812345678", "钢材", "", "b", "始发地详情不能为空" },
				{ "王", "13812345678", "钢材", "a", "", "目的地详情不能为空" } };
		for (String[] c : cases) {
			fill(m, c);
			m.findViewById(R.id.btn_makeorder).performClick();
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
		}
		// None of the invalid forms led to another activity.
		assertNull(shadowOf(m).getNextStartedActivity());
		// Clicking ibt finishes the form screen.
		m.findViewById(R.id.ibt).performClick();
		assertTrue(m.isFinishing());
	}

	@Test
	public void ownerOrdersATruckAndPays() throws Exception {
		// Writes the same stored cargo-owner login that OrderLists.logIn writes; with the login
		// statics also set, button1 opens the order form instead of the toast shown above.
		RuntimeEnvironment.getApplication().getSharedPreferences("itcast", Context.MODE_PRIVATE).edit()
				.putString("name", "13800000001").putString("mima", "123456").putString("user_name", "张货主")
				.putString("phone", "13800000001").putInt("zt", 1).putInt("user_type", 2).commit();
		MainActivity.loginState = 1;
		MainActivity.userType = 2;
		ZhaoChe1 list = ZhaoChe1Test.open().get();
		shadowOf(ZhaoChe1Test.list(list)).performItemClick(3); // row 3 under the pull header: D0012
		ZhaoCheXQ x = detail(shadowOf(list).getNextStartedActivity());
		int[] ids = { R.id.zcsfds1, R.id.zcmdd1, R.id.zccl, R.id.zcjg, R.id.zcfcsj1, R.id.zcdh, R.id.zcyxq, R.id.zcfp };
		String shown = "";
		for (int id : ids) {
			shown += text(x, id) + "|";
		}
		// The contact phone is shown masked, and the price keeps one decimal place.
		assertEquals("山东省济南市|北京市朝阳区|平板车|2600.0|2025-06-12 17:30|1390000****|2025-06-14 23:59|是|", shown);
		x.findViewById(R.id.button1).performClick();
		final MakeOrderActivity m = Robolectric.buildActivity(MakeOrderActivity.class,
				shadowOf(x).getNextStartedActivity()).setup().get();
		// The freight on the order form is taken from the chosen departure's price.
		assertEquals("2600.0元", text(m, R.id.tv_yf));
		fill(m, "王先生", "13812345678", "钢材", "文三路1号", "长安街2号");
		m.findViewById(R.id.btn_makeorder).performClick();
		// peekNextStartedActivity checks for the launch without consuming it, so
		// getNextStartedActivity below still returns the pay intent.
		Backend.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
		Backend.workerEnds(MakeOrderActivity.class, "getInternetData");
		Intent payIntent = shadowOf(m).getNextStartedActivity();
		String orderId = payIntent.getStringExtra("order_id");
		// Placing the order sets changepage to 1, which makes MainActivity open on its message
		// page.
		assertEquals(1, MainActivity.changepage);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
		assertEquals(orderId + "|2600.0元", text(pay, R.id.tv_order_id) + "|" + text(pay, R.id.tv_price));
		pay.findViewById(R.id.btn_pay).performClick();
		// The payment does not complete here, so the order stays unpaid.
		assertEquals("支付未完成，订单未支付", ShadowToast.getTextOfLatestToast());
		DealActivity deal = Robolectric.buildActivity(DealActivity.class).setup().get();
		final ListView orders = ((PullToRefreshListView) deal.findViewById(R.id.listView1)).getRefreshableView();
		Backend.waitFor(() -> orders.getAdapter().getCount() > 2);
		// Item 1 is the first order under the pull header, and it must be the order just placed.
		assertEquals(orderId, ((Map<?, ?>) orders.getAdapter().getItem(1)).get("order_id"));
	}
}
