/*
 * Checks the home list reached from the dashboard's parade button. With the sample parade of six
 * homes, an ad every three, it verifies the row order, that a row opens the right home's detail
 * with the ratings gate set, and the nearby-homes panel fed a fixed GPS fix. Finally, it checks
 * that a recycled row keeps its thumbnail placeholder for a home without photos.
 */
package com.kr4.parade;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.kr4.parade.activities.home.HomeDetailActivity;
import com.kr4.parade.activities.home.HomeListActivity;
import com.kr4.parade.listrows.AdListRow;
import com.kr4.parade.listrows.HomeListRow;
import com.kr4.parade.model.Photo;
import com.kr4.parade.views.NearbyHomesView;
import com.kr4.saltlakehba.R;

import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard's parade button opens the home list: home rows with an ad row every ad_frequency homes, nearby homes. */
public class HomeListTest extends HomeTestCase {

    @Test
    public void paradeButtonListsTheHomesWithAdsAndTheNearestHomes() throws Exception {
        // homeList starts the list with the GPS provider turned off.
        HomeListActivity list = homeList();

        // sample parade: 6 homes, ads true, ad_frequency 3
        ListView rows = list.findViewById(R.id.homeListView);
        StringBuilder shown = new StringBuilder();
        // Each adapter item is either an ad row, printed as "ad", or a home row, printed by its
        // home ID.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            shown.append(row instanceof AdListRow ? "ad " : ((HomeListRow) row).getHome().getHomeID() + " ");
        }
        // With ad_frequency 3, an ad follows every third home, so six homes fill eight rows, with
        // ads at positions 3 and 7.
        assertEquals("101 102 103 ad 104 105 106 ad ", shown.toString());

        // Position 4 is home 104, not 105, because the ad at position 3 takes a slot.
        rows.performItemClick(null, 4, 0);
        Intent detail = started(list);
        assertEquals(HomeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("homeID"));
        // Opening from the list sets the ratingsGate extra, which defaults to false when absent.
        assertTrue(detail.getBooleanExtra("ratingsGate", false));

        // with GPS off the nearby view shows its error; hideError stands for onResume's GPS-on branch
        NearbyHomesView nearby = list.findViewById(R.id.nearbyHomesView);
        nearby.hideError();
        // A fix just off The Aspen, so that home comes first by distance.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.6700);
        fix.setLongitude(-111.8300);
        list.onLocationChanged(fix);
        nearby.performClick();
        // The three nearest homes in ascending distance, each shown with one decimal and "mil";
        // The Cedar is not among them.
        assertEquals("The Aspen 0.3 mil, The Birch 2.7 mil, The Dogwood 4.0 mil", text(nearby, R.id.homeName1) + " " + text(nearby, R.id.homeDistance1)
                + ", " + text(nearby, R.id.homeName2) + " " + text(nearby, R.id.homeDistance2)
                + ", " + text(nearby, R.id.homeName3) + " " + text(nearby, R.id.homeDistance3));
        // Lets posted UI work finish before the second nearby button is clicked.
        shadowOf(list.getMainLooper()).idle();
        nearby.findViewById(R.id.nearbyHomeButton2).performClick();
        // The second nearby slot opens The Birch, home 102.
        assertEquals("102", started(list).getStringExtra("homeID"));

        // a row recycled for a home without photos keeps its placeholder
        HomeListRow aspen = (HomeListRow) rows.getAdapter().getItem(0), birch = (HomeListRow) rows.getAdapter().getItem(1);
        // Emptying The Birch's photos lets the recycled-row check reuse The Aspen's view for a
        // home with no image to load.
        birch.getHome().setPhotos(new ArrayList<Photo>());
        assertRecycledRowKeepsItsPlaceholder(list, aspen, birch, "http://localhost:8089/" + aspen.getHome().getImagePath(), R.id.homeThumb);
    }

    /**
     * Reads a nearby panel label as a plain string for joining.
     */
    private static String text(NearbyHomesView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
