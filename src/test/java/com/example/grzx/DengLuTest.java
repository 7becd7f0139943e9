/*
 * Tests the login screen against the in-process backend: a correct password stores the account in
 * the itcast preferences and sets MainActivity's static login state and user type, while an empty
 * field or a wrong password is refused.
 */
package com.example.grzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.example.Backend;
import com.example.huigaoer.MainActivity;
import com.example.huigaohz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DengLuTest {
	private DengLu activity;

	@Before
	public void setUp() {
		Backend.start();
		// Static login state lasts between tests in one process, so each test resets it to logged
		// out.
		MainActivity.loginState = 0;
		MainActivity.userType = 0;
		activity = Robolectric.buildActivity(DengLu.class).setup().get();
	}

	/**
	 * Fills phone and password and presses login, as a user would.
	 */
	private void login(String phone, String password) {
		((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
		((EditText) activity.findViewById(R.id.et_password)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void rightPasswordLogsIn() throws Exception {
		login("13800000001", "123456");
		// The screen finishes only after the backend's answer has been handled on the main thread.
		Backend.waitFor(() -> activity.isFinishing());
		SharedPreferences prefs = activity.getSharedPreferences("itcast", Context.MODE_PRIVATE);
		assertEquals("13800000001", prefs.getString("name", ""));
		assertEquals("123456", prefs.getString("mima", ""));
		// The display name comes from the backend's answer, since the test typed only phone and
		// password.
		assertEquals("张货主", prefs.getString("user_name", ""));
		assertEquals("13800000001", prefs.getString("phone", ""));
		assertEquals(1, prefs.getInt("zt", 0));
		assertEquals(1, MainActivity.loginState);
		assertEquals(2, MainActivity.userType);
	}

	@Test
	public void emptyFieldOrWrongPasswordIsRefused() throws Exception {
		login("13800000001", "");
		// The empty check runs before any request, so the toast is there at once.
		assertEquals("手机号和密码不能为空", ShadowToast.getTextOfLatestToast());
		login("13800000001", "wrong");
		// A wrong password is rejected only by the backend, so the test waits for that toast.
		Backend.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!activity.isFinishing());
		assertEquals(0, MainActivity.loginState);
	}
}
