/*
 * Runs a GET request on a new thread per call and passes the response body to an IHandlerBack on
 * the main thread. EditFabuActivity builds its query string into the URL itself.
 */
package com.example.util;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * GET请求：在后台线程访问网络，结果交给主线程的回调
 */
public class RequestTask {
	private static RequestTask instance = new RequestTask();

	public static RequestTask getInstance() {
		return instance;
	}

	public void requestBase(final String url, Map<String, Object> params,
			final IHandlerBack back) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					// getInputStream throws for error statuses such as 404 and on timeouts of 10
					// seconds for connecting or reading; these are only printed, so the callback
					// is not called on failure.
					InputStream is = conn.getInputStream();
					final String result = IOUtil.isToStr(is);
					conn.disconnect();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							back.iHandlerBack(result);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
