package com.kr4.parade;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import com.kr4.parade.activities.DashboardActivity;
import com.kr4.parade.activities.home.HomeDetailActivity;
import com.kr4.parade.activities.home.HomeListActivity;
import com.kr4.saltlakehba.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The steps the home jobs share: the sample parade loaded, the dashboard's parade button, a home row. */
abstract class HomeTestCase extends ParadeTestCase {

    /** Dashboard -> parade button -> HomeListActivity (GPS off: Robolectric refuses the GpsStatus listener it adds). */
    protected HomeListActivity homeList() throws Exception {
        // The dashboard starts from the intent launch() returns.
        DashboardActivity dashboard = start(DashboardActivity.class, launch());
        shadowOf(dashboard).clearNextStartedActivities(); // its location permission request
        dashboard.findViewById(R.id.paradeButton).performClick();
        Intent intent = started(dashboard);
        assertEquals(HomeListActivity.class.getName(), intent.getComponent().getClassName());
        // GPS is turned off before the list starts; with GPS on, the list would add the GpsStatus
        // listener that Robolectric refuses.
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        return start(HomeListActivity.class, intent);
    }

    /** A row of the home list -> HomeDetailActivity, once its ratings, visits and comments have come back. */
    protected ActivityController<HomeDetailActivity> homeDetail(int row) throws Exception {
        HomeListActivity list = homeList();
        ((ListView) list.findViewById(R.id.homeListView)).performItemClick(null, row, 0);
        Intent intent = started(list);
        assertEquals(HomeDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is returned so callers can drive the detail's lifecycle.
        ActivityController<HomeDetailActivity> detail = Robolectric.buildActivity(HomeDetailActivity.class, intent).setup();
        // The label holds "Comment" only once the comments have come back, for example "2
        // Comments".
        waitFor(() -> ((android.widget.TextView) detail.get().findViewById(R.id.commentsLabel)).getText().toString().contains("Comment"));
        return detail;
    }
}
