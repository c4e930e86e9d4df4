/*
 * Main list screen for the selected event's homes, pairing a HomeListFragment with a nearby-homes
 * view fed by location updates. Location listening follows the lifecycle: onResume attaches
 * listeners only when the GPS provider is enabled and otherwise shows the nearby view's error, and
 * onPause detaches them. Each new fix, plus the last known one at attach time, is passed to the
 * nearby view. A single onClick dispatches the back, search, map and ticket buttons by comparing
 * the clicked view with the stored references.
 */
package com.kr4.parade.activities.home;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.kr4.parade.activities.SelectedEventActivity;
import com.kr4.parade.fragments.tabs.HomeListFragment;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.store.HBASettings;
import com.kr4.parade.views.NearbyHomesView;
import com.kr4.saltlakehba.R;

import java.util.List;

public class HomeListActivity extends SelectedEventActivity implements GpsStatus.Listener,
        LocationListener, View.OnClickListener {

    private NearbyHomesView nearbyHomesView;
    private View backButton;
    private View mapButton;
    private View ticketButton;
    private View searchButton;

    private HomeListFragment homeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restoreSelectedEvent(savedInstanceState);

        setContentView(R.layout.activity_fragment_home_list);

        nearbyHomesView = (NearbyHomesView) findViewById(R.id.nearbyHomesView);
        backButton = findViewById(R.id.backButton);
        mapButton = findViewById(R.id.mapButton);
        ticketButton = findViewById(R.id.ticketButton);
        searchButton = findViewById(R.id.searchButton);

        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMapActivity();
            }
        });

        searchButton.setOnClickListener(this);
        // Setting the activity as listener replaces the anonymous map listener set just above, so
        // map clicks arrive through onClick, which also calls showMapActivity.
        mapButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // In archive mode the ticket button is hidden and never gets a listener, so onClick cannot
        // reach showTicketActivity.
        if (HBADataStore.getInstance(this).isShowingArchive()) {
            ticketButton.setVisibility(View.GONE);
        } else {
            ticketButton.setOnClickListener(this);
        }

        // The fragment is added only on first creation; after recreation the restored instance is
        // found in the fragment manager instead.
        if (savedInstanceState == null) {
            homeList = HomeListFragment.newInstance();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameContainer, homeList)
                    .commit();
        } else {
            List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
            for (Fragment f : fragments) {
                if (f instanceof HomeListFragment) {
                    homeList = (HomeListFragment)f;
                }
            }
        }
    }

    // Override Activity Methods
    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, including when onResume skipped attaching because GPS was off.
        detachGPS();
    }

    @Override
    public void onResume() {
        super.onResume();

        LocationManager lmgr = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider's switch is checked here, even though attachGPS then picks
        // whichever enabled provider best fits coarse accuracy.
        boolean gpsEnabled = lmgr.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (gpsEnabled) {
            attachGPS();
            nearbyHomesView.hideError();
        } else {
            nearbyHomesView.showError();
        }
    }

    // Activities opened from onClick
    private void showMapActivity() {
        Intent mapIntent = new Intent(this, HomeMapActivity.class);
        startActivity(mapIntent);
    }

    private void showSearchActivity() {
        Intent searchIntent = new Intent(this, HomeSearchActivity.class);
        startActivity(searchIntent);
    }

    private void showTicketActivity() {
        String ticketURL = HBADataStore.getInstance().getSelectedEvent().getTicketURL();
        // A null, empty or whitespace-only event URL falls back to the ticket URL from settings;
        // for example, "  " trims to "" and takes the fallback.
        if (ticketURL == null || ticketURL.trim().equals("")) {
            ticketURL = HBASettings.getInstance(this).getPurchaseTicketsURL();
        }

        Intent ticketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ticketURL));
        startActivity(ticketIntent);
    }

    // Helper Methods
    private void attachGPS() {
        LocationManager lmgr = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // Passing true limits the choice to providers that are currently enabled.
        String bestProvider = lmgr.getBestProvider(criteria, true);
        // LocationManager throws SecurityException when location permission is missing; in that
        // case the nearby view simply gets no location.
        try {
            lmgr.addGpsStatusListener(this);
            // Asks for updates at about 60000 ms (one minute) intervals, and only after the device
            // has moved at least 500 metres.
            lmgr.requestLocationUpdates(bestProvider, 60000, 500, this);

            // Fills the nearby view right away with the cached fix instead of waiting for the
            // first update.
            Location lastLocation = lmgr.getLastKnownLocation(bestProvider);
            nearbyHomesView.setLastLocation(lastLocation);
        } catch (SecurityException e) {
            // Could not attach GPS
        }
    }

    private void detachGPS() {
        LocationManager lmgr = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        lmgr.removeGpsStatusListener(this);
        lmgr.removeUpdates(this);
    }

    // GPS interface methods
    @Override
    public void onGpsStatusChanged(int event) {
        // Not Implemented
    }

    @Override
    public void onLocationChanged(Location location) {
        nearbyHomesView.setLastLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Not Implemented
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Not Implemented
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Not Implemented
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields assigned in onCreate; clicks from any
        // other view are ignored.
        if (view == backButton) {
            finish();
        } else if (view == searchButton) {
            showSearchActivity();
        } else if (view == mapButton) {
            showMapActivity();
        } else if (view == ticketButton) {
            showTicketActivity();
        }
    }
}
