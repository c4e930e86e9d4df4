/*
 * Hosts a photo gallery fragment under a lightweight header titled "Photos" whose back button
 * closes the activity. On first creation it adds a new gallery fragment to the frame container; on
 * recreation it reuses the gallery fragment the fragment manager already restored.
 */
package com.kr4.parade.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.kr4.parade.fragments.tabs.PhotoGalleryFragment;
import com.kr4.parade.views.HeaderViewLite;
import com.kr4.saltlakehba.R;

import java.util.List;

public class PhotoGalleryFragmentActivity extends SelectedEventActivity {

    private PhotoGalleryFragment photoFragment;
    private HeaderViewLite headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is inflated, using the same saved state that decides below
        // whether to build or reuse the fragment.
        restoreSelectedEvent(savedInstanceState);
        setContentView(R.layout.activity_fragment_menubar);
        headerView = (HeaderViewLite) findViewById(R.id.headerView);
        setupHeader();

        //BACK BUTTON
        headerView.getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        // The fragment manager re-adds its fragments itself after recreation, so adding another
        // here would stack a second gallery in the container.
        if(savedInstanceState == null) {
            photoFragment = PhotoGalleryFragment.newInstance();
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().add(R.id.frameContainer, photoFragment).commit();

        } else {

            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

            // If no restored fragment is a gallery fragment, photoFragment stays null; with
            // several, the last one found wins.
            for(Fragment f : fragmentList) {

                if(f instanceof  PhotoGalleryFragment) {

                    photoFragment = ((PhotoGalleryFragment)f);

                }

            }

        }

    }

    private void setupHeader() {

        headerView.getTitleText().setText("Photos");

    }

}
