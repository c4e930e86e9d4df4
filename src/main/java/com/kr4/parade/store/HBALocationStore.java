package com.kr4.parade.store;

import android.location.Location;

/**
 * Hold the user's location and use UPDATE_TIME to force new locations
 */
public class HBALocationStore {

    private static HBALocationStore instance;
    private static final int MINIMUM_ACCURACY = 150;
    private static final int UPDATE_TIME = 3 * 60 * 1000;

    /**
     * store the last known location here for use elsewhere in the app //
     */
    private Location location;

    public static HBALocationStore getInstance () {
        if (instance == null) {
            instance  = new HBALocationStore();
        }
        return instance;
    }
    
    private HBALocationStore() {}

    
    /**
     * A location is stale when it is missing, its accuracy is worse than 150 m, or it is older
     * than 3 * 60 * 1000 = 180,000 ms (three minutes).
     */
    public boolean needsLocationUpdate() {
        return location == null || location.getAccuracy() > MINIMUM_ACCURACY || location.getTime() + UPDATE_TIME < System.currentTimeMillis();
    }
    
    public void setLocation(Location currentLocation) {
        this.location = currentLocation;
    }
    
}
