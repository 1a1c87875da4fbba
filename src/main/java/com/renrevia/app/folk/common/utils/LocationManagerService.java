/*
 * Listens for GPS fixes on behalf of an activity and must be driven by that activity's onResume
 * and onPause. onResume asks for location permission or registers the listener, and onPause
 * removes it. Each fix that arrives is only written to the log.
 */
package com.renrevia.app.folk.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

public class LocationManagerService 
{

	private LocationManager mLocationManager;
	private Activity mActivity;
	private static final String TAG = LocationManagerService.class.getSimpleName();
	private Location mLocation;
	/**
	 * Request code sent with the permission request, so the activity can match the result to this
	 * request.
	 */
	private static final int REQUEST_CODE_PERMISSION = 9999;
	
	public LocationManagerService(Activity activity)
	{
		this.mActivity = activity;
		mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
	}

	public void onResume()
	{
		// On API 23 and above, this asks for permission when neither fine nor coarse location
		// is granted, and registers updates when fine location is granted.
		if (Build.VERSION.SDK_INT >= 23)
		{
			if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					&& ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			{
				// No updates are registered on this path, so tracking starts on a later onResume
				// once permission has been granted.
				mActivity.requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_CODE_PERMISSION);
			}
			else if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
			{
				mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10 * 1000, 10f, mLocationListener);
			}
		}else
		{
			// GPS updates arrive at most every 10 s (10 * 1000 ms) and after a move of at least 10
			// metres. onPause() removes the listener.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10 * 1000, 10f, mLocationListener);
		}
	}

	public void onPause()
	{
		// Must get the same listener instance that onResume registered, or the updates keep
		// coming.
		mLocationManager.removeUpdates(mLocationListener);
	}
	
	/**
	 * Kept as one field so that registration and removal both use the same object.
	 */
	private LocationListener mLocationListener = new LocationListener()
	{
		/**
		 * 当某个位置提供者的状态发生改变时
		 */
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}
		/**
		 * 当某个位置提供者可用时 当GPS开启时触发
		 */
		@Override
		public void onProviderEnabled(String provider)
		{

		}

		/**
		 * 当某个位置提供者被禁用时 当Gps关闭时触发，
		 */
		@Override
		public void onProviderDisabled(String provider)
		{

		}

		/**
		 * 当坐标时改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
		 */
		@Override
		public void onLocationChanged(Location location)
		{
			double latitude = location.getLatitude();
			double lontitude = location.getLongitude();

			// Written at error level under the class's simple name as "lat,lng".
			Log.e(TAG, latitude + "," + lontitude);
		}
	};
}
