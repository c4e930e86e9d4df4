package com.kr4.parade.model;

import com.estimote.sdk.Region;

import java.util.Map;

// a beacon of the parade, from a "Beacon" map
// types: 1 track URL, 2 alert, 3 video, 4 web page
public class ParadeBeacon {

    // times a beacon must be seen before it is processed
    private static final int TIMES_TO_BE_SEEN = 3;

    private String id;
    private String key;
    private String major;
    private String minor;
    private String type;
    private String alertTitle;
    private String actionMeta;
    private String trackingURL;
    private Region beaconRegion;
    private int timesSeen;

    public ParadeBeacon(Map<String, Object> map) {
        id = (String) map.get("id");
        key = (String) map.get("key");
        major = (String) map.get("major");
        minor = (String) map.get("minor");
        type = (String) map.get("type");
        alertTitle = (String) map.get("alert_title");
        actionMeta = (String) map.get("action_meta");
        trackingURL = (String) map.get("tracking_url");
        beaconRegion = new Region("beacon" + id, key, Integer.valueOf(major), Integer.valueOf(minor));
    }

    // counts a sighting; true once the beacon has been seen enough times
    public boolean readyToGo() {
        timesSeen++;
        return timesSeen >= TIMES_TO_BE_SEEN;
    }

    // the beacon was processed, start counting again
    public void found() {
        timesSeen = 0;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getMajor() {
        return major;
    }

    public String getMinor() {
        return minor;
    }

    public String getType() {
        return type;
    }

    public String getAlertTitle() {
        return alertTitle;
    }

    public String getActionMeta() {
        return actionMeta;
    }

    public String getTrackingURL() {
        return trackingURL;
    }

    public Region getBeaconRegion() {
        return beaconRegion;
    }
}
