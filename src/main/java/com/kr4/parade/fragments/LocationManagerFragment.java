/*
 * Keeps a shared location store fed while the fragment is in the foreground: onResume registers
 * for network and GPS updates and onPause removes them. Every fix, whether last known or live,
 * reaches HBALocationStore through setLocation.
 */
package com.kr4.parade.fragments;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.LocationSource;
import com.kr4.parade.store.HBALocationStore;

public class LocationManagerFragment extends Fragment implements LocationListener, LocationSource.OnLocationChangedListener
{
	private LocationManager locationManager;
	
	@Override
	public void onPause(){
		super.onPause();
		stopLocationManager();
	}
	
	@Override
	public void onResume(){
		startLocationManager();
		super.onResume();
	}
	
	protected void startLocationManager()
	{
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		
		Location netLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// The network last-known fix is preferred over the GPS one for the callback; if both are
		// null no callback is made.
		if (netLocation != null)
		{
			onLocationChanged(netLocation);
		}
		else if (gpsLocation != null)
		{
			onLocationChanged(gpsLocation);
		}

		// Both values are written regardless of the branch above, so the GPS last-known value,
		// even when null, is the one written last here.
		HBALocationStore.getInstance().setLocation(netLocation);
		HBALocationStore.getInstance().setLocation(gpsLocation);
		// Zero minimum time and zero minimum distance ask for every update each provider produces.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}
	
	protected void stopLocationManager()
	{
		// Guards against removing updates before startLocationManager has ever assigned the
		// manager.
		if(locationManager != null)
			locationManager.removeUpdates(this);
	}
	
	@Override
	public void onLocationChanged(Location location)
	{
		HBALocationStore.getInstance().setLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
}
