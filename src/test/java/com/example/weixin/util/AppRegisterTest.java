/*
 * Sends the refresh broadcast and checks that the receiver declared in the manifest registers
 * Constants.APP_ID with WXAPIFactory.
 */
package com.example.weixin.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

	@Test
	public void manifestReceiverRegistersAppId() {
		// Cleared first, so the assert can only pass if this broadcast set the value.
		WXAPIFactory.registeredAppId = null;
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		// Idling the main looper delivers the broadcast before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Constants.APP_ID, WXAPIFactory.registeredAppId);
	}
}
