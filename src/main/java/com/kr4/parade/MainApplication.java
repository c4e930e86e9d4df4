/*
 * Creates one BeaconManager for the process when the application starts and hands it out
 * statically, together with a default ranging listener that only logs how many beacons each
 * callback reports.
 */
package com.kr4.parade;

import android.app.Application;
import android.util.Log;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;

import java.util.List;

public class MainApplication extends Application {
    private static final String TAG = "MainApplication";

    private static BeaconManager beaconManager;

    //ranging listener while no parade screen is showing: beacons seen then are not processed
    public static BeaconManager.RangingListener beaconListener = new BeaconManager.RangingListener() {
        @Override
        public void onBeaconsDiscovered(Region region, List<Beacon> beacons) {
            Log.i(TAG, "Beacons discovered with no parade screen showing: " + beacons.size());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        beaconManager = new BeaconManager(this);
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static BeaconManager getBeaconManager() {
        return beaconManager;
    }
}
