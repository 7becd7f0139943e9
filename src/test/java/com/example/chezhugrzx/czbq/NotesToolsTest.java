/*
 * Robolectric tests of the notes screens against the in-process backend: paged listing, pull to
 * load more, search, swipe to delete, opening a note, and adding one with its empty-field checks.
 * Each test starts from fresh seed data and stored login preferences, and every network answer is
 * awaited by running the main looper until the expected state appears.
 */
package com.example.chezhugrzx.czbq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.grzx.HZGeRen;
import com.example.huigaohz.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotesToolsTest {

	@Before
	public void setUp() {
		Backend.start();
		// Stores the credentials and the logged-in flag under the itcast preferences, so the
		// screens act for a signed-in user.
		RuntimeEnvironment.getApplication().getSharedPreferences("itcast", Context.MODE_PRIVATE).edit()
				.putString("name", "13800000001").putString("mima", "123456").putInt("zt", 1).commit();
	}

	/**
	 * Joins each item's title with a trailing comma, so notes A and B give A,B, and expects the
	 * adapter's items to be maps with a title key.
	 */
	private static String titles(ListView lv) {
		String s = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			s += ((Map<?, ?>) lv.getAdapter().getItem(i)).get("title") + ",";
		}
		return s;
	}

	/**
	 * Waits for the first page, since the list is filled by a background request.
	 */
	private static ListView open(Intent intent) throws Exception {
		NotesTools a = Robolectric.buildActivity(NotesTools.class, intent).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.listView1);
		Backend.waitFor(() -> lv.getAdapter().getCount() > 0);
		return lv;
	}

	@Test
	public void listPullSearchSwipeDeleteAndOpen() throws Exception {
		HZGeRen ge = Robolectric.buildActivity(HZGeRen.class).setup().get();
		ge.findViewById(R.id.lay_bq).performClick();
		// Opening through the personal centre also checks that its notes row starts NotesTools
		// with a usable Intent.
		final ListView lv = open(shadowOf(ge).getNextStartedActivity());
		final NotesTools a = (NotesTools) lv.getContext();
		// 7条便签，每页5条
		assertEquals("月底对账,客户回访,装车注意,货款结算,仓库地址,", titles(lv));
		PullToRefreshBase<?> slv = (PullToRefreshBase<?>) a.findViewById(R.id.scrollView1);
		// The first pull fetches the second page: 5 plus the remaining 2 makes 7, with no toast.
		Backend.pull(slv);
		Backend.waitFor(() -> lv.getAdapter().getCount() == 7);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		// Another pull finds nothing left; the toast appears at once, so no wait is needed.
		Backend.pull(slv);
		assertEquals("已加载所有数据了", ShadowToast.getTextOfLatestToast());
		// 翻页之后搜索：从第一页列出匹配的便签
		((EditText) a.findViewById(R.id.et_search)).setText("发票");
		Backend.waitFor(() -> "发票事宜,".equals(titles(lv)));
		((EditText) a.findViewById(R.id.et_search)).setText("");
		// Clearing the search goes back to the first page of 5, not the 7 loaded before.
		Backend.waitFor(() -> lv.getAdapter().getCount() == 5);

		// 左滑第一行，点出现的删除项
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 250 }, { MotionEvent.ACTION_UP, 50 } }) {
			// A press at x 250 and a release at x 50, both at y 20, make a 200 pixel leftward
			// swipe on the first row.
			lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], 20, 0));
		}
		// Runs the posted main-thread work so the revealed delete item exists before it is
		// clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((ViewGroup) ((ViewGroup) lv.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
		Backend.waitFor(() -> a.isFinishing());
		// Makes sure the delete thread has returned before its toast and the reloaded list are
		// checked.
		Backend.workerEnds(NotesTools.class, "DeleteNotesData");
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		ListView lv2 = open(shadowOf(a).getNextStartedActivity());
		// With the first note gone, the note that was sixth moves up onto the first page of five.
		assertEquals("客户回访,装车注意,货款结算,仓库地址,发票事宜,", titles(lv2));

		// Clicking row 1 opens the second note's detail, whose title and content are checked
		// together.
		lv2.performItemClick(lv2.getChildAt(1), 1, 1);
		NotesDetail d = Robolectric.buildActivity(NotesDetail.class,
				shadowOf((NotesTools) lv2.getContext()).getNextStartedActivity()).setup().get();
		assertEquals("装车注意 易碎品需加固包装", ((TextView) d.findViewById(R.id.tv_title)).getText() + " "
				+ ((TextView) d.findViewById(R.id.tv_content)).getText());
	}

	@Test
	public void addNote() throws Exception {
		NotesTools a = (NotesTools) open(null).getContext();
		a.findViewById(R.id.ib_addnotes).performClick();
		final AddNotes add = Robolectric.buildActivity(AddNotes.class, shadowOf(a).getNextStartedActivity()).setup().get();
		EditText title = (EditText) add.findViewById(R.id.et_title);
		EditText content = (EditText) add.findViewById(R.id.et_content);
		content.setText("周一提货");
		add.findViewById(R.id.btn_save).performClick();
		// The title is checked first: with only content filled, saving is refused.
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		title.setText("提货提醒");
		content.setText("");
		add.findViewById(R.id.btn_save).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		content.setText("周一提货");
		add.findViewById(R.id.btn_save).performClick();
		// Saving finishes the screen, and the Intent it starts reopens the list, whose first title
		// must be the new note.
		Backend.waitFor(() -> add.isFinishing());
		Backend.workerEnds(AddNotes.class, "AddNotesData");
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals("提货提醒", titles(open(shadowOf(add).getNextStartedActivity())).split(",")[0]);
	}
}
