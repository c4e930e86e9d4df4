/*
 * Hosts a HomeMapFragment under floating buttons for drawing, showing the current location and
 * resetting the view, plus an optional ad WebView. Draw mode lays a DrawingView over the map in
 * drawFrame. When a path is finished, its bounding rectangle goes to the fragment's setMapBounds
 * and the overlay is removed. The drawingView field doubles as the draw-mode flag, so while it is
 * non-null any button tap just leaves draw mode. The fragment is created on first launch and found
 * again among the fragment manager's fragments after recreation; back presses pass only when the
 * fragment allows them.
 */
package com.kr4.parade.activities.home;

import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.kr4.parade.activities.SelectedEventActivity;
import com.kr4.parade.fragments.tabs.HomeMapFragment;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.store.HBASettings;
import com.kr4.parade.views.DrawingView;
import com.kr4.saltlakehba.R;

import java.util.List;

public class HomeMapActivity extends SelectedEventActivity implements View.OnClickListener {

    private HomeMapFragment homeMap;

    private FrameLayout drawFrame;
    private View drawButton;
    private View locationButton;
    private View resetButton;

    public WebView adUnit;

    private DrawingView drawingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restoreSelectedEvent(savedInstanceState);

        setContentView(R.layout.activity_home_map);

        //Floating views
        drawFrame = (FrameLayout) findViewById(R.id.drawFrame);
        drawButton = findViewById(R.id.drawButton);
        locationButton = findViewById(R.id.locationButton);
        resetButton = findViewById(R.id.resetButton);

        adUnit = (WebView) findViewById(R.id.mapAd);

        if (HBADataStore.getInstance().MAP_AD) {
            adUnit.setVisibility(View.VISIBLE);
            // If no ad id was stored, a fallback is written into the shared data store, so later
            // reads also see it.
            if (HBADataStore.getInstance(getApplicationContext()).map_ad_id == null) {
                // fallback ad id
                HBADataStore.getInstance(getApplicationContext()).map_ad_id = "74";
            }
            // The ad URL is the base path, then the association ID, then the ad id; with no stored
            // id it ends in "/74".
            String mapAdURL = "http://ads.parade.example/mobile/ads/" + HBASettings.getInstance(getApplicationContext()).getAssociationID() + "/" +
                    HBADataStore.getInstance(getApplicationContext()).map_ad_id;
            adUnit.loadUrl(mapAdURL);
        } else {
            adUnit.setVisibility(View.GONE);
        }

        drawButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeMapActivity.this.finish();
            }
        });

        // The fragment is added only on first creation, because after recreation the fragment
        // manager has already restored it and adding again would stack a second map.
        if (savedInstanceState == null) {
            homeMap = HomeMapFragment.newInstance(true, true, HomeMapFragment.HOME_DETAIL_POSITION_BOTTOM);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameContainer, homeMap)
                    .commit();
        } else {
            List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
            // If several HomeMapFragments were restored, the last one found is the one kept.
            for (Fragment f : fragments) {
                if (f instanceof HomeMapFragment) {
                    homeMap = (HomeMapFragment)f;
                }
            }
        }

    }

    @Override
    public void onClick(View view) {
        // Checked before which button was tapped, so in draw mode even the location or reset
        // button only cancels drawing.
        if (drawingView != null) {
            disableDrawMode();
        } else if (view == drawButton) {
            drawTapped();
        } else if (view == locationButton) {
            homeMap.showCurrentLocation();
        } else if (view == resetButton) {
            homeMap.resetLocation();
        }
    }

    private void drawTapped() {
        if (drawingView == null) {
            enableDrawMode();
        } else {
            disableDrawMode();
        }
    }

    private void enableDrawMode() {
        // Clears any leftover overlay so only one DrawingView is ever in the frame.
        drawFrame.removeAllViews();

        drawingView = new DrawingView(this);
        drawingView.getPaintBrush().setColor(getResources().getColor(R.color.hba_map_paint_color));
        drawingView.setBackgroundResource(R.drawable.map_draw_background);
        drawingView.setListener(new DrawingView.DrawingViewListener() {
            @Override
            public void doneDrawingPath(DrawingView view, Path drawnPath) {
                RectF rect = new RectF(0,0,0,0);
                // Passing true asks for exact bounds, so the rectangle tightly encloses the stroke
                // in the overlay's own coordinates.
                drawnPath.computeBounds(rect, true);

                homeMap.setMapBounds(rect);

                Log.i("HOMEMAP", "Rect: " + rect);

                // One finished path ends draw mode, so each drawing session sets the map bounds
                // only once.
                disableDrawMode();
            }
        });

        drawFrame.addView(drawingView);
    }

    private void disableDrawMode() {
        drawFrame.removeAllViews();
        // Nulling the field puts onClick back into normal button dispatch.
        drawingView = null;
    }

    @Override
    public void onBackPressed() {
        // If the fragment refuses, for example to handle the press itself, the back press is
        // dropped and the activity stays open.
        if ( homeMap.allowBackPressed() ) {
            super.onBackPressed();
        }
    }

}
