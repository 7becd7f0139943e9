/*
 * Holds one eagerly created shared instance whose check reports whether the device has a connected
 * active network.
 */
package com.example.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class HttpUtil {
	private static HttpUtil instance = new HttpUtil();

	public static HttpUtil getInstance() {
		return instance;
	}

	// 判断网络是否可用
	public boolean isNetWorkAccess(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives false when the connectivity service is unavailable or no network is active, so a
		// caller such as EditFabuActivity skips its request while offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
