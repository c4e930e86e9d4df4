/*
 * Supplies a tab whose whole content is the inflated gallery layout; the fragment adds no data or
 * behaviour of its own.
 */
package com.kr4.parade.fragments.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kr4.saltlakehba.R;

public class BuilderGalleryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the returned view to the fragment manager.
        return inflater.inflate(R.layout.fragment_builder_gallery, container, false);
        
    }

}
