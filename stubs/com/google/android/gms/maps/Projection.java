// Stand-in for Google Play services maps (not served by any reachable registry): screen position of a place, from a camera snapshot.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Flat (equirectangular) projection: the camera target sits at the center of the map view and
 * one degree of latitude or longitude spans pixelsPerDegree(zoom) pixels (256 pixels hold 360 degrees at zoom 0).
 */
public class Projection {

    private final LatLng target;
    private final double scale;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.scale = pixelsPerDegree(zoom);
        this.width = width;
        this.height = height;
    }

    static double pixelsPerDegree(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    /** Point of the map view (pixels from its top left corner) where location is shown. */
    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(width / 2.0 + (location.longitude - target.longitude) * scale),
                (int) Math.round(height / 2.0 - (location.latitude - target.latitude) * scale));
    }

    LatLng fromScreenLocation(float x, float y) {
        return new LatLng(target.latitude - (y - height / 2.0) / scale, target.longitude + (x - width / 2.0) / scale);
    }
}
