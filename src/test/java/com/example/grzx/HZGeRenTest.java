/*
 * Tests the shipper's personal centre: it shows the stored user, each row opens its screen,
 * logging out from settings returns to login and clears the state, and saving the profile reopens
 * the centre with the new details. setUp signs a seed user in through the static MainActivity
 * fields and the itcast preferences, then waits for the centre to load the name.
 */
package com.example.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.Backend;
import com.example.chezhugrzx.czbq.NotesTools;
import com.example.huigaoer.MainActivity;
import com.example.huigaohz.R;
import com.example.jiaoyi.DealActivity;
import com.example.tuoyunz.TuoyunzActivity;
import com.example.wdsz.WanshanZiliaoActivity;
import com.example.wdsz.WdszActivity;
import com.example.yiwanc.YiwancActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tordario.cf.MyCaifuHZ;
import tordario.hwdw.HWDW;
import tordario.renzheng.HZRZ;
import tordario.wdhd.WDHDActivity;

@RunWith(RobolectricTestRunner.class)
public class HZGeRenTest {
	private HZGeRen centre;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		MainActivity.loginState = 1;
		MainActivity.userType = 2;
		RuntimeEnvironment.getApplication().getSharedPreferences("itcast", Context.MODE_PRIVATE).edit().putString("name", "13800000001")
				.putString("mima", "123456").putString("user_name", "张货主").putInt("zt", 1).commit();
		centre = Robolectric.buildActivity(HZGeRen.class).setup().get();
		final TextView name = (TextView) centre.findViewById(R.id.tv_name);
		// The name is filled by a background request, so an empty label means the centre is not
		// ready yet.
		Backend.waitFor(() -> name.getText().length() > 0);
	}

	/**
	 * getNextStartedActivity removes the Intent it returns, so each call reports only the screen
	 * opened by this click.
	 */
	private String opened(int id) {
		centre.findViewById(id).performClick();
		return shadowOf(centre).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheUserAndOpensEachEntry() {
		assertEquals("张货主", ((TextView) centre.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("13800000001", ((TextView) centre.findViewById(R.id.tv_phone)).getText().toString());
		assertEquals(MyCaifuHZ.class.getName(), opened(R.id.lay_wdcf));
		assertEquals(WDHDActivity.class.getName(), opened(R.id.lay_wdhd));
		assertEquals(DealActivity.class.getName(), opened(R.id.lay_jy));
		assertEquals(TuoyunzActivity.class.getName(), opened(R.id.lay_tyz));
		assertEquals(YiwancActivity.class.getName(), opened(R.id.lay_ywc));
		assertEquals(HWDW.class.getName(), opened(R.id.lay_hwdw));
		assertEquals(NotesTools.class.getName(), opened(R.id.lay_bq));
		assertEquals(WdszActivity.class.getName(), opened(R.id.lay_sz));
		// not certified yet: the certification form
		assertEquals(HZRZ.class.getName(), opened(R.id.lay_rz));
	}

	@Test
	public void logoutReturnsToLogin() {
		// the row and its 退出 button
		for (int id : new int[] { R.id.l_tc, R.id.btn_tc }) {
			// Logging out sets the state to 0, so it is set back to 1 before each of the two
			// tries.
			MainActivity.loginState = 1;
			WdszActivity settings = Robolectric.buildActivity(WdszActivity.class).setup().get();
			settings.findViewById(id).performClick();
			assertEquals(DengLu.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent()
					.getClassName());
			// The default of 1 makes this check fail if zt were removed instead of set to 0.
			assertEquals(0, settings.getSharedPreferences("itcast", Context.MODE_PRIVATE).getInt("zt", 1));
			assertEquals(0, MainActivity.loginState);
		}
		// Logging out from settings also finishes the centre opened in setUp.
		assertTrue(centre.isFinishing());
	}

	@Test
	public void completingTheProfileSavesIt() throws Exception {
		WdszActivity settings = Robolectric.buildActivity(WdszActivity.class).setup().get();
		settings.findViewById(R.id.lay_wanshanziliao).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		final WanshanZiliaoActivity profile = Robolectric.buildActivity(WanshanZiliaoActivity.class, intent)
				.setup().get();
		// The phone field cannot be edited; tapping it only shows a toast.
		profile.findViewById(R.id.edt_tel).performClick();
		assertEquals("手机号暂不可修改！", ShadowToast.getTextOfLatestToast());
		((EditText) profile.findViewById(R.id.edt_name)).setText("张新名");
		((EditText) profile.findViewById(R.id.edt_address)).setText("上海市浦东新区");
		((EditText) profile.findViewById(R.id.edt_sign)).setText("诚信经营");
		profile.findViewById(R.id.btn_qr).performClick();
		Backend.waitFor(() -> profile.isFinishing());
		// The profile thread must have returned before the centre and the reopened screen are
		// checked.
		Backend.workerEnds(WanshanZiliaoActivity.class, "getInternetData");
		assertTrue(centre.isFinishing());
		// The centre is rebuilt from the Intent the profile screen started after saving.
		HZGeRen reopened = Robolectric.buildActivity(HZGeRen.class, shadowOf(profile).getNextStartedActivity())
				.setup().get();
		final TextView name = (TextView) reopened.findViewById(R.id.tv_name);
		Backend.waitFor(() -> "张新名".equals(name.getText().toString()));
		// The signature is kept in a static field of HZGeRen.
		assertEquals("诚信经营", HZGeRen.personalSignature);
	}
}
