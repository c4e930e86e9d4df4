// Stand-in for Google Play services maps (not served by any reachable registry): a map drawn as its markers' icons over a plain view.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers are child ImageViews of the map view, placed by the projection (icon's bottom center on the spot);
 * tapping one calls the marker click listener, tapping elsewhere the map click listener. The map is loaded once
 * its view has a size: the camera then settles (camera change) and the map-loaded callback runs.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    private final FrameLayout view;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = MIN_ZOOM;
    private boolean myLocationEnabled;
    private boolean sized;
    private boolean loaded;
    private CameraUpdate pendingUpdate;
    private float touchX;
    private float touchY;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedCallback mapLoadedCallback;

    GoogleMap(FrameLayout mapView) {
        view = mapView;
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                placeMarkers();
                if (!sized && v.getWidth() > 0 && v.getHeight() > 0) {
                    sized = true;
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            mapLoaded();
                        }
                    });
                }
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();
                return false;
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClickListener != null) {
                    mapClickListener.onMapClick(getProjection().fromScreenLocation(touchX, touchY));
                }
            }
        });
    }

    private void mapLoaded() {
        loaded = true;
        CameraUpdate update = pendingUpdate;
        pendingUpdate = null;
        if (update != null) {
            moveCamera(update);
        } else {
            cameraChanged();
        }
        OnMapLoadedCallback callback = mapLoadedCallback;
        mapLoadedCallback = null;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        Bitmap icon = options.getIcon().getBitmap();
        ImageView iconView = new ImageView(view.getContext());
        iconView.setImageBitmap(icon);
        iconView.setContentDescription(options.getTitle());
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    // The return value of onMarkerClick is ignored here; in the real API,
                    // returning false also lets the map run its default marker behaviour (moving
                    // the camera to the marker and opening its info window).
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        markers.add(marker);
        view.addView(iconView, new FrameLayout.LayoutParams(icon.getWidth(), icon.getHeight()));
        placeMarkers();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.removeAllViews();
    }

    private void placeMarkers() {
        Projection projection = getProjection();
        for (int i = 0; i < markers.size(); i++) {
            View iconView = view.getChildAt(i);
            Point point = projection.toScreenLocation(markers.get(i).getPosition());
            iconView.setTranslationX(point.x - iconView.getLayoutParams().width / 2f);
            iconView.setTranslationY(point.y - iconView.getLayoutParams().height);
        }
    }

    /** Moves at once; a move that needs the view's size waits until the view has one. */
    public void moveCamera(CameraUpdate update) {
        int width = view.getWidth();
        int height = view.getHeight();
        // Any update made while the view has no size is held and applied when the map loads. The
        // real API moves at once for a target and zoom, and throws IllegalStateException for a
        // bounds update made before the map has been laid out.
        if (width == 0 || height == 0) {
            pendingUpdate = update;
            return;
        }
        pendingUpdate = null;
        if (update.bounds != null) {
            LatLng sw = update.bounds.southwest;
            LatLng ne = update.bounds.northeast;
            target = new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2);
            double fit = Math.min((width - 2 * update.padding) / (ne.longitude - sw.longitude),
                    (height - 2 * update.padding) / (ne.latitude - sw.latitude));
            zoom = (float) (Math.log(fit / Projection.pixelsPerDegree(0)) / Math.log(2));
        } else {
            target = update.target;
            zoom = update.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        placeMarkers();
        cameraChanged();
    }

    /** The stand-in does not animate: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private void cameraChanged() {
        OnCameraChangeListener listener = cameraChangeListener;
        if (listener != null) {
            listener.onCameraChange(getCameraPosition());
        }
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target, zoom);
    }

    public Projection getProjection() {
        return new Projection(target, zoom, view.getWidth(), view.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // This only stores the flag and draws nothing, whereas the real map shows the my-location
        // layer and its button.
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** Runs once, when the map has loaded; at once if it already has. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (loaded) {
            callback.onMapLoaded();
        } else {
            mapLoadedCallback = callback;
        }
    }
}
