/*
 * Robolectric tests that start MainActivity against Backend and drive its home screen, message
 * list and "mine" entry through clicks. Each click's target is checked by reading the next started
 * intent from the activity's shadow. When a test needs the started page, it builds that activity
 * from the intent itself. MainActivity keeps login state and the page to show in static fields, so
 * those values carry from one test to the next unless they are reset.
 */
package com.example.huigaoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.fragment.GGXQActivity;
import com.example.fragment.InformationDetailActivity;
import com.example.grzx.DengLu;
import com.example.grzx.HZGeRen;
import com.example.huigaohz.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		// loginState is static, so it is set back to 0 here; mineOpensLoginOrPersonalCentre leaves
		// it at 1, which would otherwise change what later tests see.
		MainActivity.loginState = 0;
	}

	@Test
	public void launchShowsHome() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView news = (ListView) activity.findViewById(R.id.lv_news);
		final ImageView ad = (ImageView) activity.findViewById(R.id.iv_ad);
		// The news rows and the ad picture arrive asynchronously, so the checks are held back
		// until the adapter has at least one row and the image has a drawable.
		Backend.waitFor(() -> news.getAdapter().getCount() > 0 && ad.getDrawable() != null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_home).getVisibility());
		System.out.println("首页: 广告图片已显示; " + news.getAdapter().getCount() + " 条资讯:");
		for (int i = 0; i < news.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter with no recycled view, so the printed text
			// is exactly what getView sets.
			View row = news.getAdapter().getView(i, null, news);
			System.out.println("  " + ((TextView) row.findViewById(R.id.textView1)).getText()
					+ " | " + ((TextView) row.findViewById(R.id.textView2)).getText());
		}
		// Position 0 of the news list is already a data row, unlike the message list below, which
		// has a header at position 0.
		assertEquals("物流资讯第1期", ((TextView) news.getAdapter().getView(0, null, news)
				.findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void tappingTheAdShowsItsPage() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ImageView ad = (ImageView) activity.findViewById(R.id.iv_ad);
		Backend.waitFor(() -> ad.getDrawable() != null);
		ad.performClick();
		// getNextStartedActivity removes the intent it returns, so each launch is seen only once.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GGXQActivity.class.getName(), intent.getComponent().getClassName());
		GGXQActivity page = Robolectric.buildActivity(GGXQActivity.class, intent).setup().get();
		final WebView web = (WebView) page.findViewById(R.id.webView1);
		Backend.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		// The detail page hands its content to the WebView through loadDataWithBaseURL; the shadow
		// keeps the last call, and a '<' in its data shows markup was passed.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<"));
	}

	/**
	 * Measures and lays the view out at a fixed 480 by 800 pixels so the ListView creates a child
	 * view for each row that fits; without this pass getChildCount would not reflect the adapter.
	 */
	private static void layOut(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	@Test
	public void messagesPageListsPagesAndOpensDetail() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.tv_message).performClick();
		// Idling the main looper runs what the tab click posted, so listView1 can be found below.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.listView1);
		final ListView rows = list.getRefreshableView();
		// the list carries a header and a footer view around the rows
		Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		View first = rows.getAdapter().getView(1, null, rows);
		// Position 1 is the first message under the header; its time must be 19 characters, the
		// length of a full date and time such as yyyy-MM-dd HH:mm:ss.
		assertEquals(19, ((TextView) first.findViewById(R.id.tv_time)).getText().length());
		assertNotNull(((ImageView) first.findViewById(R.id.imageView1)).getBackground());
		int firstPage = rows.getAdapter().getCount();
		layOut(rows);
		// All first-page rows plus the header and footer fit in 800 pixels, so the laid-out
		// children equal the adapter count.
		assertEquals(firstPage, rows.getChildCount());
		Backend.pull(list);
		// a frame drawn before the next page arrives shows no rows of the page before
		layOut(rows);
		// Only the header and footer are left as children, so the pull clears the old rows before
		// the new page is fetched.
		assertEquals(2, rows.getChildCount());
		// 8 messages, 5 a page: the second page holds 3
		Backend.waitFor(() -> rows.getAdapter().getCount() == firstPage - 2);
		Backend.pull(list);
		// A pull past the last page shows this toast instead of loading rows.
		assertEquals("已加载所有数据了", ShadowToast.getTextOfLatestToast());

		// Position 1 is clicked because position 0 is the pull header.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, intent)
				.setup().get();
		final TextView text = (TextView) detail.findViewById(R.id.tv_content_detail);
		// The detail screen fills its content text asynchronously, so the test ends once that text
		// is non-empty.
		Backend.waitFor(() -> text.getText().length() > 0);
	}

	@Test
	public void mineOpensLoginOrPersonalCentre() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.tv_mine).performClick();
		assertEquals(DengLu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent()
				.getClassName());
		// The click reads the static loginState at click time, so changing it on the same activity
		// switches the target from the login screen to the personal centre.
		MainActivity.loginState = 1;
		activity.findViewById(R.id.tv_mine).performClick();
		assertEquals(HZGeRen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void comingBackShowsTheChangedPage() {
		// changepage has to be set before setup, because the page is chosen while the activity is
		// built; the value 1 shows the message layout instead of home.
		MainActivity.changepage = 1;
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_message).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.lay_home).getVisibility());
	}
}
