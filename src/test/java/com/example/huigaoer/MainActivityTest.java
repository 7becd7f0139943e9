package com.example.huigaoer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.Backend;
import com.example.huigaohz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void launchShowsHome() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView news = (ListView) activity.findViewById(R.id.lv_news);
		Backend.waitFor(() -> news.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_home).getVisibility());
		System.out.println("首页 (" + news.getAdapter().getCount() + " 条资讯):");
		for (int i = 0; i < news.getAdapter().getCount(); i++) {
			View row = news.getAdapter().getView(i, null, news);
			System.out.println("  " + ((TextView) row.findViewById(R.id.textView1)).getText()
					+ " | " + ((TextView) row.findViewById(R.id.textView2)).getText());
		}
		assertTrue(news.getAdapter().getCount() > 0);
	}
}
