/*
 * Checks the dashboard itself: the builder count, the parade button's live, countdown and ended
 * states, the next event, the buttons the parade flags turn on or off, the nearest builder home
 * banner driven by location, the ticket and extra link pages, and loading an archived parade into
 * the home list. Its static helpers read texts, draw list rows and click views, returning the
 * intent each click started; DashboardScreensTest imports them. The flag cases rewrite the sample
 * parade's info map and hand it to the data store before starting a new dashboard.
 */
package com.kr4.parade;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.kr4.parade.activities.ArchiveListActivity;
import com.kr4.parade.activities.DashboardActivity;
import com.kr4.parade.activities.home.HomeDetailActivity;
import com.kr4.parade.activities.home.HomeListActivity;
import com.kr4.parade.store.HBADataStore;
import com.kr4.saltlakehba.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends ParadeTestCase {

    /**
     * Casts the found view, so the id must name a TextView or a subclass.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searching from the decor view finds any view in the activity's window.
     */
    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** All texts a view shows, one after another. */
    static String texts(View view) {
        // A TextView (Button and EditText included) gives its text and a trailing |, and its
        // children are never visited; an empty text still gives "|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        // The instanceof test sits in the loop condition, so a view that is neither text nor group
        // ends at once and adds nothing; for a row holding texts "A" and "B" the result is "A|B|".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The texts of a list's row, as its adapter draws it. */
    static String row(AdapterView<?> list, int position) {
        // Passing no recycled view makes the adapter draw a fresh row for that position.
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** Clicks a view of the activity and answers the intent that click started. */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Answers the intent the click started, which the tests then check or launch.
        return started(activity);
    }

    static void gpsOff() {
        // Disables the GPS provider of the shadow location manager; it is called before each home
        // list is started.
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }

    static int visibility(Activity dashboard, int id) {
        return dashboard.findViewById(id).getVisibility();
    }

    @Test
    public void showsCountParadeStateNextEventAndTheFlaggedButtons() throws Exception {
        DashboardActivity dashboard = start(DashboardActivity.class, launch());
        View parade = dashboard.findViewById(R.id.paradeButton);
        // The builder button's badge shows the number of builders, three in the sample.
        assertEquals("3", text(dashboard.findViewById(R.id.hbaButton), R.id.buttonCount));
        assertEquals("2020 parade of homes is now live!", text(parade, R.id.buttonTitle));
        // While the parade is live its badge is hidden and the title carries the message.
        assertEquals(View.GONE, parade.findViewById(R.id.buttonCount).getVisibility());
        assertEquals("Fall Remodeling Expo", text(dashboard, R.id.textView2));
        assertEquals("October 3 - 5, 2025", text(dashboard, R.id.textView3));
        assertEquals("Design Center Tours", text(dashboard.findViewById(R.id.additional_link_button), R.id.buttonTitle));
        for (int id : new int[]{R.id.hbaButton, R.id.ticketButton, R.id.restaurantButton, R.id.galleryButton, R.id.additional_link_button}) {
            assertEquals(View.VISIBLE, visibility(dashboard, id));
        }

        // a countdown (days as text) with every flagged button off, then the ended parade
        Map<String, Object> data = DataStoreTest.sample();
        Map<String, Object> info = (Map<String, Object>) data.get("parade_info");
        // next_parade as text "12" makes the parade button a countdown badge showing 12.
        info.put("next_parade", "12");
        for (String flag : new String[]{"builder_button", "purchase_button", "sponsor_button", "photo_button"}) {
            info.put(flag, false);
        }
        info.remove("additional_link_button");
        // The changed map replaces the store's data and a new dashboard is started without an
        // intent.
        HBADataStore.getInstance().setData(data);
        dashboard = start(DashboardActivity.class, null);
        parade = dashboard.findViewById(R.id.paradeButton);
        assertEquals("12", text(parade, R.id.buttonCount));
        assertEquals(View.VISIBLE, parade.findViewById(R.id.buttonCount).getVisibility());
        assertEquals("Days until the 2020 parade", text(parade, R.id.buttonTitle));
        for (int id : new int[]{R.id.hbaButton, R.id.ticketButton, R.id.restaurantButton, R.id.galleryButton, R.id.additional_link_button}) {
            assertEquals(View.GONE, visibility(dashboard, id));
        }

        // next_parade as a number, as Gson would give it, switches the title to the ended parade.
        info.put("next_parade", 1000.0);
        data.remove("paradeLoadTime"); // setData stamps the map it was given
        HBADataStore.getInstance().setData(data);
        dashboard = start(DashboardActivity.class, null);
        assertEquals("The parade has ended", text(dashboard.findViewById(R.id.paradeButton), R.id.buttonTitle));
    }

    @Test
    public void locationNearABuilderHomeShowsItsBannerThatOpensTheHome() throws Exception {
        // The location permission is granted before the dashboard asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DashboardActivity dashboard = start(DashboardActivity.class, launch());
        // No banner shows before any location fix.
        assertEquals(View.GONE, visibility(dashboard, R.id.nearestBuilderContainer));

        LocationManager locationManager = (LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Delivers the grant as the permission dialog would, so the dashboard can start listening
        // for locations.
        dashboard.onRequestPermissionsResult(200, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(40.5300); // about 0.37 miles north of The Summit Model (builder home 201)
        here.setLongitude(-111.8638);
        // A 20 m accuracy counts as a usable fix.
        here.setAccuracy(20);
        shadowOf(locationManager).simulateLocation(here);
        // Idling the main looper delivers the simulated location to the dashboard's listener.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, visibility(dashboard, R.id.nearestBuilderContainer));
        assertEquals("The Summit Model", text(dashboard, R.id.nearestBuilderName));
        // 0.37 miles, shown with one decimal, reads 0.4.
        assertEquals("0.4 miles from you", text(dashboard, R.id.nearestBuilderDistance));
        Intent detail = click(dashboard, R.id.nearestBuilderContainer);
        // Tapping the banner opens the detail of home 201.
        assertEquals("201", detail.getStringExtra("homeID"));
        assertEquals("The Summit Model", text(start(HomeDetailActivity.class, detail), R.id.homeTitle));

        // before Android 6 the permission came with the install and nothing is asked
        int sdk = Build.VERSION.SDK_INT;
        // The SDK level is lowered to 22 only for this block and restored in finally, so later
        // tests run at the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            DashboardActivity older = start(DashboardActivity.class, null);
            // On the older level the same fix shows the banner without a permission result.
            shadowOf(locationManager).simulateLocation(here);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, visibility(older, R.id.nearestBuilderContainer));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void ticketAndAdditionalLinksOpenTheirPages() throws Exception {
        DashboardActivity dashboard = start(DashboardActivity.class, launch());
        Intent tickets = click(dashboard, R.id.ticketButton);
        assertEquals(Intent.ACTION_VIEW, tickets.getAction());
        // The ticket button opens the parade's ticket URL in a view intent.
        assertEquals("https://tickets.parade.example/slc2025", tickets.getDataString());
        assertEquals("https://design.parade.example/tours", click(dashboard, R.id.additional_link_button).getDataString());

        gpsOff();
        HomeListActivity homeList = start(HomeListActivity.class, click(dashboard, R.id.paradeButton));
        // The home list's own ticket button opens the same URL.
        assertEquals("https://tickets.parade.example/slc2025", click(homeList, R.id.ticketButton).getDataString());
    }

    @Test
    public void aPickedArchiveLoadsItsHomesIntoTheHomeList() throws Exception {
        DashboardActivity dashboard = start(DashboardActivity.class, launch());
        // The picker intent is kept so the archive's result can be delivered back to the dashboard
        // for it.
        Intent pick = click(dashboard, R.id.archiveButton);
        ArchiveListActivity archives = start(ArchiveListActivity.class, pick);
        AdapterView<?> list = archives.findViewById(R.id.archiveList);
        assertEquals("2024 Salt Lake Parade of Homes|", row(list, 0));
        list.performItemClick(null, 0, 0);
        // Picking a row finishes the archive list, which returns its result.
        assertTrue(archives.isFinishing());

        // Hands the archive's result code and intent to the dashboard as the result for the pick
        // intent.
        shadowOf(dashboard).receiveResult(pick, shadowOf(archives).getResultCode(), shadowOf(archives).getResultIntent());
        // A one-element array lets the lambda store the intent it found; the home list starts only
        // once the archive has loaded, hence the wait.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = started(dashboard)) != null);
        gpsOff();
        HomeListActivity homeList = start(HomeListActivity.class, next[0]);
        AdapterView<?> homes = homeList.findViewById(R.id.homeListView);
        // The archived parade has two homes.
        assertEquals(2, homes.getCount());
        assertTrue(row(homes, 0).contains("The Larkspur"));
        assertTrue(row(homes, 1).contains("The Juniper"));
        // The archive's home list hides the ticket button.
        assertEquals(View.GONE, visibility(homeList, R.id.ticketButton));
    }
}
