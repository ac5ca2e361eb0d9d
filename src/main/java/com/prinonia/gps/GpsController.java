/*
 * Gets one location fix, reports it to MainActivity.onLocationState, and then stops listening.
 * start asks for GPS, and startListener switches to the network provider when GPS is not enabled.
 * startListener also registers a listener and arms a five-second timer. Whichever comes first, a
 * fix or the timer, reaches updateProvider. After a GPS timeout updateProvider retries once on the
 * network provider; otherwise it reports the result and tears down through stopListener.
 */
package com.prinonia.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.prinonia.qpds.MainActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GpsController {
	/**
	 * Bound to the looper of the thread that constructs the controller, so the timer's message
	 * brings the timeout off the Timer thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			updateProvider(null);
		};
	};

	private MainActivity main;
	private LocationListener locationListener;
	private Timer sleepTimer;
	private String providerType;
	private LocationManager locationManager;

	public void initData(MainActivity mainActivity) {
		this.main = mainActivity; 
	}

	public void start() {
		// 尝试一次gps,如果没有,自动转network
		startListener("gps");
	}

	public void startListener(String provider) {
		stopListener(); // 必须先停止旧的监听器
		String check = provider;
		if (locationManager == null) {
			locationManager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
		}
		List<String> allProviders = locationManager.getProviders(true);
		if (provider == LocationManager.GPS_PROVIDER && !allProviders.contains(LocationManager.GPS_PROVIDER)) {
			check = LocationManager.NETWORK_PROVIDER;
		}
		providerType = check;
		// Neither provider is enabled, so report at once; with providerType now network,
		// updateProvider sends zero coordinates instead of retrying.
		if (check == LocationManager.NETWORK_PROVIDER
				&& !allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
			updateProvider(null);
			return;
		}

		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				updateProvider(location);
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};

		// 5秒没数据,使用网络数据
		sleepTimer = new Timer();
		sleepTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0); // post响应
			}
		}, 5 * 1000);

		// Updates come at most once a second and after 10 metres of movement, but the first fix
		// already ends the session.
		locationManager.requestLocationUpdates(check, 1000, 10, locationListener);
	}

	public void updateProvider(Location location) {
		if (locationManager == null) { // stopped: a fix or timeout that came after it
			return;
		}
		// A network attempt gets its own listener and timer, so a second timeout reports "0","0"
		// with providerType network.
		if (location == null && providerType == LocationManager.GPS_PROVIDER) {
			startListener(LocationManager.NETWORK_PROVIDER);
			return;
		}
		Boolean enable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (location != null) {
			main.onLocationState((enable ? "1" : "0"), "-1", location.getLongitude() + "", location.getLatitude()
					+ "", providerType);
		} else {
			main.onLocationState((enable ? "1" : "0"), "-1", "0", "0", providerType);
		}
		stopListener();
	}

	public void stopListener() {
		if (locationListener != null) {
			locationManager.removeUpdates(locationListener);
			locationListener = null;
			// With the manager nulled, late callbacks return early in updateProvider, and
			// startListener fetches the manager again.
			locationManager = null;
		}
		if (sleepTimer != null) {
			sleepTimer.cancel();
			sleepTimer = null;
		}
	}
}
