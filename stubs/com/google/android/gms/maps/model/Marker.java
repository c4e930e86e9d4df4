// Stand-in for Google Play services maps (not served by any reachable registry): a marker placed on a GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getSnippet() {
        return options.getSnippet();
    }
}
