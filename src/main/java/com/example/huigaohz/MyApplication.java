/*
 * Application that creates and starts one shared LocationService when the process starts, and
 * holds the current position in static fields.
 */
package com.example.huigaohz;

import android.app.Application;

import com.example.zhaoche.baidumap.LocationService;

public class MyApplication extends Application {
	// 当前位置，定位成功前为0
	public static Double longitude = 0.0, latitude = 0.0;
	public static LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		locationService = new LocationService(getApplicationContext());
		locationService.start();
	}
}
