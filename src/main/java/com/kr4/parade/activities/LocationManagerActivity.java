/*
 * Keeps a shared location store up to date while the activity is in the foreground. onResume
 * starts listening before calling super, and onPause stops after calling super. Starting seeds the
 * HBALocationStore singleton with the cached network fix and then the cached GPS fix, then asks
 * for live updates from both providers. Each live fix goes to the same store through
 * onLocationChanged. The settings and menu keys are also consumed here.
 */
package com.kr4.parade.activities;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;

import com.google.android.gms.maps.LocationSource;
import com.kr4.parade.store.HBALocationStore;

public class LocationManagerActivity extends ActionBarActivity implements LocationListener, LocationSource.OnLocationChangedListener {
    private LocationManager locationManager;

    public LocationManagerActivity() {
        super();
    }

    @Override
    protected void onPause() {
        super.onPause();

        //stop listening for location updates.
        stopLocationManager();
    }

    @Override
    protected void onResume() {
        //start listening for location updates.
        startLocationManager();

        super.onResume();
    }

    protected void stopLocationManager() {
        // Fetches the service again instead of using the field, so stopping does not depend on the
        // field having been set by an earlier start.
        LocationManager locationManager = ((LocationManager)getSystemService(LOCATION_SERVICE));
        locationManager.removeUpdates(this);
    }

    protected void startLocationManager() {
        locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);

        //load last known location from network and gps, if available.
        Location lastknown = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        Location lastKnownGps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        // Either cached fix may be null when its provider has none; both are passed to the store
        // as they are, network first and then GPS.
        HBALocationStore.getInstance().setLocation(lastknown);
        HBALocationStore.getInstance().setLocation(lastKnownGps);

        // Requesting a provider the device lacks throws IllegalArgumentException, so each provider
        // is checked first; a zero minimum time and distance asks for every fix.
        if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        }
        if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        //update the current location
        HBALocationStore.getInstance().setLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //swallow the settings and menu keys
        if( keyCode == KeyEvent.KEYCODE_SETTINGS || keyCode == KeyEvent.KEYCODE_MENU ) {
            // Returning true consumes the key, so the default menu or settings handling never
            // runs.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
