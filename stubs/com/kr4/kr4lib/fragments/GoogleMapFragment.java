// Stand-in for the maker's kr4lib (not served by any reachable registry): a map fragment that reports its map once it exists.
package com.kr4.kr4lib.fragments;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

public class GoogleMapFragment extends SupportMapFragment {

    public interface OnGoogleMapFragmentListener {
        void onMapReady(GoogleMap map);
    }

    private OnGoogleMapFragmentListener listener;

    public static GoogleMapFragment newInstance() {
        return new GoogleMapFragment();
    }

    public void setOnGoogleMapFragmentListener(OnGoogleMapFragmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            listener.onMapReady(getMap());
        }
    }
}
