/*
 * Checks the parade map reached from the dashboard's map button. Markers are views inside the map
 * frame's first child, identified by their content description, so each step compares the
 * description list. The steps are: marker to header to detail, toggling a custom route stored in
 * preferences, a region drawn with touch events, reset, and camera moves to a network fix. A
 * second test drives HBADataStore's custom route directly and rebuilds the singleton by reflection
 * to prove the route is read back from preferences.
 */
package com.kr4.parade;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.kr4.kr4lib.fragments.GoogleMapFragment;
import com.kr4.parade.activities.DashboardActivity;
import com.kr4.parade.activities.home.HomeDetailActivity;
import com.kr4.parade.activities.home.HomeMapActivity;
import com.kr4.parade.listrows.CustomRouteListRow;
import com.kr4.parade.model.Home;
import com.kr4.parade.model.Photo;
import com.kr4.parade.store.HBADataStore;
import com.kr4.saltlakehba.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The parade map: numbered markers, marker -> header -> home detail, custom route, drawn region, reset; and the route's saved indexes. */
public class MapTest extends ParadeTestCase {

    @Test
    public void mapMarkersRouteRegionAndReset() throws Exception {
        DashboardActivity dashboard = start(DashboardActivity.class, launch());
        // The dashboard starts a location permission request first, which would otherwise be taken
        // as the map intent.
        shadowOf(dashboard).clearNextStartedActivities(); // its location permission request
        dashboard.findViewById(R.id.mapButton).performClick();
        Intent intent = started(dashboard);
        assertEquals(HomeMapActivity.class.getName(), intent.getComponent().getClassName());
        HomeMapActivity map = start(HomeMapActivity.class, intent);
        // Runs posted work so the markers exist before they are read.
        shadowOf(map.getMainLooper()).idle();
        ViewGroup mapView = (ViewGroup) map.<ViewGroup>findViewById(R.id.mapFrame).getChildAt(0);
        // One marker per home in parade order; the fifth marker has an empty content description,
        // so it prints as nothing between commas.
        assertEquals("[The Aspen, The Birch, The Cedar, The Dogwood, , The Fir]", markers(mapView));

        // a marker shows the home's header; the header opens the home's detail
        mapView.getChildAt(3).performClick();
        assertEquals("4", map.findViewById(R.id.homeHeader).<TextView>findViewById(R.id.homeIndex).getText().toString());
        map.findViewById(R.id.homeHeaderContainer).performClick();
        Intent detail = started(map);
        assertEquals(HomeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("homeID"));

        // custom route: only its homes are shown, kept in preferences
        map.findViewById(R.id.showCustomRouteButton).performClick();
        ListView route = map.findViewById(R.id.customRouteList);
        // Route rows 1 and 3 are The Birch and The Dogwood; only the route's markers then stay on
        // the map.
        route.performItemClick(null, 1, 0);
        route.performItemClick(null, 3, 0);
        assertEquals("[The Birch, The Dogwood]", markers(mapView));
        // The preference holds 1-based parade indexes joined by commas, so rows 1 and 3 are saved
        // as "2,4".
        assertEquals("2,4", PreferenceManager.getDefaultSharedPreferences(map).getString("CUSTOM_ROUTE", null));
        // Clicking a route row again takes its home back out.
        route.performItemClick(null, 1, 0);
        assertEquals("[The Dogwood]", markers(mapView));
        route.performItemClick(null, 3, 0);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(map).getString("CUSTOM_ROUTE", null));
        // An empty route saves "" and brings all six markers back.
        assertEquals(6, mapView.getChildCount());

        // a region drawn around The Dogwood's and The Fir's markers keeps those two
        View dogwood = mapView.getChildAt(3);
        View fir = mapView.getChildAt(5);
        // A box around the two marker tips, padded 10 pixels on each side so both tips fall
        // strictly inside.
        float left = Math.min(tipX(dogwood), tipX(fir)) - 10, right = Math.max(tipX(dogwood), tipX(fir)) + 10;
        float top = Math.min(tipY(dogwood), tipY(fir)) - 10, bottom = Math.max(tipY(dogwood), tipY(fir)) + 10;
        map.findViewById(R.id.drawButton).performClick();
        // Lets the drawing overlay be attached before touches are sent to it.
        shadowOf(map.getMainLooper()).idle();
        View drawing = map.<ViewGroup>findViewById(R.id.drawFrame).getChildAt(0);
        // A closed rectangle drawn as one stroke: down at the top-left, moves around the corners
        // back to the start, then up.
        touch(drawing, MotionEvent.ACTION_DOWN, left, top);
        touch(drawing, MotionEvent.ACTION_MOVE, right, top);
        touch(drawing, MotionEvent.ACTION_MOVE, right, bottom);
        touch(drawing, MotionEvent.ACTION_MOVE, left, bottom);
        touch(drawing, MotionEvent.ACTION_MOVE, left, top);
        touch(drawing, MotionEvent.ACTION_UP, left, top);
        assertEquals("[The Dogwood, The Fir]", markers(mapView));
        // Lifting the finger ends drawing and removes the overlay from the draw frame.
        assertEquals(0, map.<ViewGroup>findViewById(R.id.drawFrame).getChildCount());

        map.findViewById(R.id.resetButton).performClick();
        assertEquals(6, mapView.getChildCount());

        // my location, with GPS off: the network's fix
        LocationManager locationManager = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off and the network provider on, the location button has only the network's
        // last fix to use.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, DataStoreTest.at(40.70, -111.90, 30));
        map.findViewById(R.id.locationButton).performClick();
        Fragment homeMap = map.getSupportFragmentManager().getFragments().get(0);
        // The map fragment sits inside the screen's first fragment, in that fragment's child
        // manager.
        GoogleMap googleMap = ((GoogleMapFragment) homeMap.getChildFragmentManager().getFragments().get(0)).getMap();
        // The camera target must land on the fix's latitude.
        assertEquals(40.70, googleMap.getCameraPosition().target.latitude, 1e-9);

        // a route row recycled for a home without photos keeps its placeholder
        CustomRouteListRow aspen = (CustomRouteListRow) route.getAdapter().getItem(0), birch = (CustomRouteListRow) route.getAdapter().getItem(1);
        // Same recycled-row check as the home list, on the custom route list's rows.
        birch.getHome().setPhotos(new ArrayList<Photo>());
        assertRecycledRowKeepsItsPlaceholder(map, aspen, birch, "http://localhost:8089/" + aspen.getHome().getImagePath(), R.id.homeThumb);
    }

    @Test
    public void customRouteKeepsHomeIndexes() throws Exception {
        launch();
        HBADataStore store = HBADataStore.getInstance();
        // The custom route belongs to the selected main event, so it is selected before homes are
        // added.
        store.selectMainEvent();
        List<Home> homes = store.getMainEvent().getHomes();
        store.addHomeToCustomRoute(homes.get(2));
        store.addHomeToCustomRoute(homes.get(0));
        // Adding a home already in the route does not add it twice, and removing the absent fifth
        // home changes nothing.
        store.addHomeToCustomRoute(homes.get(2));
        store.removeHomeFromCustomRoute(homes.get(4));
        // Indexes are 1-based and saved in the order added: third home then first gives "3,1".
        assertEquals("3,1", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("CUSTOM_ROUTE", null));
        assertTrue(store.isHomeInCustomRoute(homes.get(0)));

        // a new store reads the indexes back, in the parade's order
        store = newStore();
        // Read back, the route follows parade order rather than the saved order, so 101 comes
        // before 103.
        assertEquals("[101, 103]", ids(store.getCustomRoute()));
        store.removeHomeFromCustomRoute(homes.get(0));
        store.removeHomeFromCustomRoute(homes.get(2));
        // Removing both homes leaves a route that reads back empty.
        assertEquals("[]", ids(newStore().getCustomRoute()));
    }

    private static HBADataStore newStore() throws Exception {
        // Clearing the static instance field by reflection makes getInstance build a new store
        // that reads the route from preferences again.
        Field instance = HBADataStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        HBADataStore store = HBADataStore.getInstance(RuntimeEnvironment.getApplication());
        store.selectMainEvent();
        return store;
    }

    private static String ids(List<Home> homes) {
        List<String> ids = new ArrayList<String>();
        for (Home home : homes) {
            ids.add(home.getHomeID());
        }
        return ids.toString();
    }

    /**
     * Marker names in child order, which is parade order for the homes shown.
     */
    private static String markers(ViewGroup mapView) {
        List<CharSequence> names = new ArrayList<CharSequence>();
        for (int i = 0; i < mapView.getChildCount(); i++) {
            names.add(mapView.getChildAt(i).getContentDescription());
        }
        return names.toString();
    }

    // the spot a marker stands for: the bottom center of its icon
    private static float tipX(View marker) {
        // Translation places the icon's top-left corner, so half its layout width gives the tip's
        // x, e.g. 40 + 48/2 = 64.
        return marker.getTranslationX() + marker.getLayoutParams().width / 2f;
    }

    private static float tipY(View marker) {
        // The tip sits at the icon's bottom edge, so the full layout height is added.
        return marker.getTranslationY() + marker.getLayoutParams().height;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are equal and meta state is 0; the touches are sent straight to the
        // view without a window.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
