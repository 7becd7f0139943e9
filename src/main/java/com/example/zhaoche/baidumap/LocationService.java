/*
 * Listens to every enabled location provider and copies each new fix into MyApplication's static
 * longitude and latitude, where other screens can read the last position. start registers the
 * listener and stop removes it from all providers at once.
 */
package com.example.zhaoche.baidumap;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.example.huigaohz.MyApplication;

/**
 * 定位服务：用系统的LocationManager获取位置，写入MyApplication的经纬度
 */
public class LocationService implements LocationListener {
	private LocationManager locationManager;

	public LocationService(Context context) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public void start() {
		try {
			for (String provider : locationManager.getProviders(true)) {
				// Updates are asked for at most every 5000 ms with no minimum distance; without
				// location permission the SecurityException is printed and registration stops at
				// that provider.
				locationManager.requestLocationUpdates(provider, 5000, 0, this);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		// Needed to end updates, because the listener stays registered with the system until
		// removed.
		locationManager.removeUpdates(this);
	}

	public void onLocationChanged(Location location) {
		MyApplication.longitude = location.getLongitude();
		MyApplication.latitude = location.getLatitude();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
