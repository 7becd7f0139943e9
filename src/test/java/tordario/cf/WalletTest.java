/*
 * Robolectric tests that walk through the wallet screens against Backend: MyCaifuHZ's paged
 * finance list and balance, MyZhangHao's cards, Addaccount's card checks, withdrawal,
 * RecordActivity's two record lists and ChongZhi recharge. Before each test, setUp logs a user in
 * through the "itcast" shared preferences and clears static fields that the screens read and
 * write. Screens fill in later, so tests wait on Backend.waitFor conditions before asserting.
 * After a change, they call Backend.workerEnds before a fresh screen reads it back.
 */
package tordario.cf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.Backend;
import com.example.huigaohz.R;
import com.example.huigaohz.RefuseReasonActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wallet: finance list, bank cards, withdrawal, records and recharge. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@Before
	public void setUp() {
		Backend.start();
		login("13800000001");
		// These statics are set back so a value left by an earlier test cannot carry into the next
		// one. A null balance is also what withdrawToChosenCard waits to see replaced.
		TX.cardSource = 0;
		MyZhangHao.myaccount = 0;
		MyCaifuHZ.balance = null;
	}

	static void login(String user) {
		// Every account here uses password 123456 and user_type 2, stored as an int; only name and
		// phone change with user.
		RuntimeEnvironment.getApplication().getSharedPreferences("itcast", Context.MODE_PRIVATE).edit()
				.putString("name", user).putString("mima", "123456").putString("user_name", "张货主")
				.putString("phone", user).putInt("zt", 1).putInt("user_type", 2).commit();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String toast() {
		// Gives the text of the most recent toast, or null when none has been shown since toasts
		// were last reset.
		return ShadowToast.getTextOfLatestToast();
	}

	static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5, 5, 0));
	}

	static ListView list(android.app.Activity a, int id) throws Exception {
		View v = a.findViewById(id);
		// A pull-to-refresh list is read through its refreshable ListView, whose adapter counts
		// two rows beyond the data (see 8 + 2 below). For such lists a count above 2 means at
		// least one record; for a plain ListView such as MyZhangHao's it means at least three
		// rows.
		final ListView lv = v instanceof ListView ? (ListView) v : ((PullToRefreshListView) v).getRefreshableView();
		Backend.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		return lv;
	}

	@Test
	public void financeListPagesAndOpensOrderAndRecords() throws Exception {
		ActivityController<MyCaifuHZ> ctl = Robolectric.buildActivity(MyCaifuHZ.class).setup();
		final MyCaifuHZ a = ctl.get();
		// The first page has 10 orders and each pull adds the next page, 10 then 8, for 28 in all.
		// A pull after that only raises the all-loaded toast.
		Backend.waitFor(() -> a.listitems.size() == 10);
		assertEquals("2", text(a.findViewById(R.id.btn_left), R.id.textView1));
		assertEquals("5000.0", text(a.findViewById(R.id.btn_zj), R.id.textView1));
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.listView1);
		Backend.pull(p);
		Backend.waitFor(() -> a.listitems.size() == 20);
		Backend.pull(p);
		Backend.waitFor(() -> a.listitems.size() == 28);
		Backend.pull(p);
		assertEquals("已加载所有数据了", toast());
		ListView lv = p.getRefreshableView();
		for (int i = 0; i < 28; i++) {
			int state = (Integer) a.listitems.get(i).get("order_state_id");
			// Position i + 1 is used because position 0 of the refreshable view is an extra row,
			// not order i.
			String shown = text(lv.getAdapter().getView(i + 1, null, lv), R.id.tv_status);
			// Status rule: below 3 is unpaid, 9 is done, and anything else is paid, so state 3
			// gives 已支付.
			assertEquals(state < 3 ? "未支付" : state == 9 ? "已完成" : "已支付", shown);
		}
		// back on the screen, the list starts again at the first page
		ctl.pause().stop().restart().start().resume();
		Backend.waitFor(() -> a.listitems.size() == 10);
		assertEquals("DD202505280028", a.listitems.get(0).get("order_id"));
		// Idling lets the reloaded list lay out its rows, so getChildAt(1) below is the row of the
		// first order, DD202505280028.
		shadowOf(Looper.getMainLooper()).idle();
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		final DDXQ d = Robolectric.buildActivity(DDXQ.class, shadowOf(a).getNextStartedActivity()).setup().get();
		Backend.waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_order_status).length() > 0);
		assertEquals("服装", text(d.getWindow().getDecorView(), R.id.tv_goodsname));
		assertEquals("已完成", text(d.getWindow().getDecorView(), R.id.tv_order_status));
		a.findViewById(R.id.lay_record).performClick();
		assertEquals(RecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void longPressDeletesCard() throws Exception {
		MyZhangHao a = Robolectric.buildActivity(MyZhangHao.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.listView1);
		// The logged-in user starts with two cards, and the first ends in 4567.
		Backend.waitFor(() -> lv.getChildCount() == 2);
		View row = lv.getChildAt(0);
		assertEquals("尾号为4567的银行卡", text(row, R.id.tv_card_number));
		assertEquals(R.drawable.q16, shadowOf(row.findViewById(R.id.iv_bank_logo).getBackground()).getCreatedFromResId());
		row.performLongClick();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("删除", menu.getAdapter().getItem(0).toString());
		shadowOf(menu).performItemClick(0);
		Backend.waitFor(() -> "删除成功".equals(toast()));
		// Waits for getDeleteCardData to end before a new screen reloads, so the list shows the
		// one card left.
		Backend.workerEnds(MyZhangHao.class, "getDeleteCardData");
		MyZhangHao b = Robolectric.buildActivity(MyZhangHao.class).setup().get();
		final ListView lv2 = (ListView) b.findViewById(R.id.listView1);
		Backend.waitFor(() -> lv2.getAdapter().getCount() == 1);
		assertEquals("招商银行", text(lv2.getAdapter().getView(0, null, lv2), R.id.tv_bankname));
		b.findViewById(R.id.ib_addaccount).performClick();
		assertEquals(Addaccount.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addCardChecksThenAdds() throws Exception {
		final Addaccount a = Robolectric.buildActivity(Addaccount.class).setup().get();
		EditText no = (EditText) a.findViewById(R.id.edt_kh);
		// This number is refused with the default bank and accepted later, once bank index 2 is
		// chosen. An empty number gives the same message; the variant ending in 0 gives a
		// different one.
		no.setText("6217000010001234569");
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("请检查银行卡号是否正确！", toast());
		((Spinner) a.findViewById(R.id.sp_bankname)).setSelection(2);
		no.setText("");
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("请检查银行卡号是否正确！", toast());
		no.setText("6217000010001234560");
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("请检查银行卡号或类型是否正确！", toast());
		no.setText("6217000010001234569");
		a.findViewById(R.id.btn_next).performClick();
		Backend.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Backend.workerEnds(Addaccount.class, "getAddCard");
		Addaccount_next n = Robolectric.buildActivity(Addaccount_next.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("中国建设银行", text(n.getWindow().getDecorView(), R.id.tv_bankname));
		n.findViewById(R.id.btn_finish).performClick();
		// Finishing the next step also finishes Addaccount and opens MyZhangHao, where the new
		// card is the third row, position 2.
		assertTrue(a.isFinishing());
		MyZhangHao z = Robolectric.buildActivity(MyZhangHao.class, shadowOf(n).getNextStartedActivity()).setup().get();
		ListView lv = list(z, R.id.listView1);
		assertEquals("尾号为4569的银行卡", text(lv.getAdapter().getView(2, null, lv), R.id.tv_card_number));
	}

	@Test
	public void withdrawToChosenCard() throws Exception {
		MyCaifuHZ c = Robolectric.buildActivity(MyCaifuHZ.class).setup().get();
		Backend.waitFor(() -> MyCaifuHZ.balance != null);
		// A DOWN event alone on btn_zj is enough to start the next screen. Waiting for the balance
		// first means the amount is loaded before then.
		touch(c.findViewById(R.id.btn_zj), MotionEvent.ACTION_DOWN);
		final TX a = Robolectric.buildActivity(TX.class, shadowOf(c).getNextStartedActivity()).setup().get();
		Backend.waitFor(() -> TX.tv_bankname.getText().length() > 0);
		assertEquals("¥5000.0", TX.tv_yue.getText().toString());
		EditText money = (EditText) a.findViewById(R.id.et_money);
		View ok = a.findViewById(R.id.btn_ensure);
		ok.performClick();
		assertEquals("提现金额不能为空或者0", toast());
		// Reset so the next check sees a new toast; an older toast with the same text would
		// otherwise pass it.
		ShadowToast.reset();
		money.setText("0");
		ok.performClick();
		assertEquals("提现金额不能为空或者0", toast());
		ShadowToast.reset();
		money.setText(".");
		ok.performClick();
		assertEquals("提现金额不能为空或者0", toast());
		money.setText("9999");
		ok.performClick();
		// 9999 is more than the 5000.0 balance, so it is refused with 余额不足.
		Backend.waitFor(() -> "余额不足".equals(toast()));
		a.findViewById(R.id.lay_choose_bank).performClick();
		MyZhangHao z = Robolectric.buildActivity(MyZhangHao.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView cards = (ListView) z.findViewById(R.id.listView1);
		Backend.waitFor(() -> cards.getChildCount() == 2);
		// Picking the second row chooses the card ending 5678, which then shows in tv_card_number.
		cards.performItemClick(cards.getChildAt(1), 1, 0);
		assertEquals("尾号为5678的银行卡", TX.tv_card_number.getText().toString());
		money.setText("100.5");
		ok.performClick();
		Backend.waitFor(() -> a.isFinishing());
		Backend.workerEnds(TX.class, "getTXData");
		assertEquals("提现申请已提交", toast());
		final MyCaifuHZ c2 = Robolectric.buildActivity(MyCaifuHZ.class).setup().get();
		// 5000.0 minus 100.5 gives 4899.5 once a new screen reloads the balance.
		Backend.waitFor(() -> text(c2.findViewById(R.id.btn_zj), R.id.textView1).equals("4899.5"));
		RecordActivity r = Robolectric.buildActivity(RecordActivity.class).setup().get();
		ListView tl = list(r, R.id.lv_tx_record);
		// Position 1 is the first record, and it shows the withdrawal just made.
		View row = tl.getAdapter().getView(1, null, tl);
		assertEquals("提现方式：招商银行(5678)", text(row, R.id.tv_tx_type));
		assertEquals("提现状态：申请中", text(row, R.id.tv_tx_status));
	}

	@Test
	public void withdrawWithoutCardOffersToAddOne() throws Exception {
		login("13800000004");
		TX a = Robolectric.buildActivity(TX.class).setup().get();
		final TextView ok = (TextView) a.findViewById(R.id.btn_ensure);
		// User 13800000004 has no card, so the confirm button becomes an add-card button.
		Backend.waitFor(() -> ok.getText().toString().equals("立即添加银行卡"));
		ok.performClick();
		assertEquals(Addaccount.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recordsPageAndShowWithdrawalDetail() throws Exception {
		RecordActivity r = Robolectric.buildActivity(RecordActivity.class).setup().get();
		ListView cl = list(r, R.id.lv_cz_record);
		Backend.pull((PullToRefreshListView) r.findViewById(R.id.lv_cz_record));
		// After one pull the list holds 8 recharge records plus the two extra rows, so position 8
		// is the eighth record.
		Backend.waitFor(() -> cl.getAdapter().getCount() == 8 + 2);
		assertEquals("充值方式：微信支付", text(cl.getAdapter().getView(8, null, cl), R.id.tv_cz_type));
		r.findViewById(R.id.lay_tx_record).performClick();
		ListView tl = list(r, R.id.lv_tx_record);
		Backend.pull((PullToRefreshListView) r.findViewById(R.id.lv_tx_record));
		Backend.waitFor(() -> tl.getAdapter().getCount() == 8 + 2);
		// The first three withdrawal records cover the three states in this order. Only the
		// refused one opens a reason screen from tv_reason.
		String[] states = { "已提现", "申请中", "已拒绝" };
		for (int i = 0; i < 3; i++) {
			tl.getAdapter().getView(i + 1, null, tl).performClick();
			final TxDetailActivity d = Robolectric.buildActivity(TxDetailActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
			Backend.waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_orderid).length() > 0);
			assertEquals(states[i], text(d.getWindow().getDecorView(), R.id.tv_status));
			if (i == 2) {
				d.findViewById(R.id.tv_reason).performClick();
				Intent in = shadowOf(d).getNextStartedActivity();
				RefuseReasonActivity ra = Robolectric.buildActivity(RefuseReasonActivity.class, in).setup().get();
				assertEquals("银行卡户名与账户实名不一致，请核对后重新申请", text(ra.getWindow().getDecorView(), R.id.tv_text));
			}
		}
	}

	@Test
	public void rechargeStaysUnpaid() throws Exception {
		MyCaifuHZ c = Robolectric.buildActivity(MyCaifuHZ.class).setup().get();
		touch(c.findViewById(R.id.btn_right), MotionEvent.ACTION_DOWN);
		touch(c.findViewById(R.id.btn_right), MotionEvent.ACTION_UP);
		ChongZhi z = Robolectric.buildActivity(ChongZhi.class, shadowOf(c).getNextStartedActivity()).setup().get();
		((EditText) z.findViewById(R.id.edt_money)).setText("200");
		z.findViewById(R.id.btn_pay).performClick();
		assertEquals("支付未完成，充值未到账", toast());
		final MyCaifuHZ c2 = Robolectric.buildActivity(MyCaifuHZ.class).setup().get();
		Backend.waitFor(() -> c2.listitems.size() > 0);
		// The balance stays 5000.0 because the unpaid recharge adds nothing; delta 0 asks for an
		// exact match.
		assertEquals(5000.0, MyCaifuHZ.balance, 0);
	}
}
