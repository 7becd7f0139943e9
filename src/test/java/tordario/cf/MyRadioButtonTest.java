/*
 * Checks the pressed look of the finance screen's buttons under Robolectric. Pressing btn_left or
 * btn_right changes that button's background and turns btn_zj to mper with black text. Releasing
 * sets btn_zj back to mp2 with white text. look() reads the state back from the views, and touch()
 * feeds raw touch events.
 */
package tordario.cf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.Backend;
import com.example.huigaohz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyRadioButtonTest {
	private MyCaifuHZ a;

	/** 按钮的背景图名与文字颜色 */
	private String look(int button, int lay) {
		// Joins the resource entry name of the drawable behind child lay with 白 when textView1 is
		// white and 黑 for any other colour, e.g. "mp2,白".
		View b = a.findViewById(button);
		int bg = shadowOf(b.findViewById(lay).getBackground()).getCreatedFromResId();
		int colour = ((TextView) b.findViewById(R.id.textView1)).getCurrentTextColor();
		return a.getResources().getResourceEntryName(bg) + (colour == Color.WHITE ? ",白" : ",黑");
	}

	private void touch(int button, int action) {
		a.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	@Test
	public void touchesSwitchBackgroundAndTextColour() {
		Backend.start();
		// Written before the activity is built, so its setup already sees a logged-in user.
		RuntimeEnvironment.getApplication().getSharedPreferences("itcast", Context.MODE_PRIVATE).edit()
				.putString("name", "13800000001").putInt("zt", 1).commit();
		a = Robolectric.buildActivity(MyCaifuHZ.class).setup().get();
		assertEquals("mp2,白", look(R.id.btn_zj, R.id.mybtn));
		touch(R.id.btn_left, MotionEvent.ACTION_DOWN);
		assertEquals("mp,白 mper,黑", look(R.id.btn_left, R.id.mybtn) + " " + look(R.id.btn_zj, R.id.mybtn));
		touch(R.id.btn_left, MotionEvent.ACTION_UP);
		assertEquals("mpyi,黑 mp2,白", look(R.id.btn_left, R.id.mybtn) + " " + look(R.id.btn_zj, R.id.mybtn));
		touch(R.id.btn_right, MotionEvent.ACTION_DOWN);
		// btn_right keeps its background on the chongzhi child, not on mybtn.
		assertEquals("mp1,白 mper,黑", look(R.id.btn_right, R.id.chongzhi) + " " + look(R.id.btn_zj, R.id.mybtn));
		touch(R.id.btn_right, MotionEvent.ACTION_UP);
		assertEquals("mp1er,黑 mp2,白", look(R.id.btn_right, R.id.chongzhi) + " " + look(R.id.btn_zj, R.id.mybtn));
	}
}
