/*
 * Exercises the home detail screen end to end, reached through the shared homeDetail step on the
 * first list row (home 101). It checks the home's shown facts, and the directions dialog that
 * hands the home's coordinates to a maps app. It then checks the share chooser, the star ratings
 * that stay locked until a ticket check-in, and the photo pager. Ratings live on the local test
 * server at port 8089, keyed by home 101 and the stored user ID, so the test seeds and reads them
 * there over plain HTTP.
 */
package com.kr4.parade;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.kr4.parade.activities.PhotoGalleryPagerActivity;
import com.kr4.parade.activities.home.HomeDetailActivity;
import com.kr4.parade.store.HBASettings;
import com.kr4.parade.store.HBATicketStore;
import com.kr4.parade.views.RatingView;
import com.kr4.saltlakehba.R;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A home row opens the home's detail: its facts, directions, share, ratings behind the check-in gate, the photo pager. */
public class HomeDetailTest extends HomeTestCase {

    @Test
    public void homeRowShowsTheHomeAndItsActions() throws Exception {
        // The read path for this home and user; the setRating call below reuses it, so seeding and
        // checking hit the same key.
        String ratings = "mobile/getRatings/101/" + HBASettings.getInstance(RuntimeEnvironment.getApplication()).getUserID();
        get(ratings.replace("getRatings", "setRating") + "/2/3"); // an interior rating given before
        // Row 0 is home 101, whose ID ends the ratings path and the shared link.
        HomeDetailActivity detail = homeDetail(0).get();
        // The seeded setRating value 3 (with type 2) must show on the interior stars once the
        // detail has loaded.
        assertEquals(3, detail.<RatingView>findViewById(R.id.interiorRating).getRating());
        // Joined in the order of the ids passed, so each "|" segment in the expected string lines
        // up with one view.
        assertEquals("The Aspen|1|Wasatch Peak Homes|$675,000 - $700,000|5|3.5|Wasatch Peak Homes|Summit Cabinets|View all 4 contractors"
                        + "|View all 5 images|Thursday - Saturday, 10:00 am - 9:00 pm|This home is for sale|2 Comments",
                texts(detail, R.id.homeTitle, R.id.homeIndex, R.id.homeInfoBuilderName, R.id.priceText, R.id.bedroomCount,
                        R.id.bathroomCount, R.id.companyName, R.id.contractorText1, R.id.contractorButton, R.id.viewPhotosButton,
                        R.id.hoursText, R.id.forSaleButton, R.id.commentsLabel));
        // Only the opening of the description is pinned, through its first bullet.
        assertTrue(texts(detail, R.id.description).startsWith("A bright two-story home on a quiet cove.\n\n - Vaulted great room"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.makeAWish).getVisibility());

        // directions: the dialog, then Google Maps
        Intent maps = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=40.6689,-111.8246")).setPackage("com.google.android.apps.maps");
        // Robolectric's package manager starts empty, so an activity in the maps package that
        // accepts default-category ACTION_VIEW http links is registered before the directions
        // click needs a target.
        ComponentName mapsApp = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        IntentFilter viewLinks = new IntentFilter(Intent.ACTION_VIEW);
        viewLinks.addCategory(Intent.CATEGORY_DEFAULT);
        viewLinks.addDataScheme("http");
        shadowOf(detail.getPackageManager()).addActivityIfNotPresent(mapsApp);
        shadowOf(detail.getPackageManager()).addIntentFilterForActivity(mapsApp, viewLinks);
        detail.findViewById(R.id.directionsText).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Would you like to view driving directions to this home?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main looper by the dialog button before the started intent
        // is read.
        shadowOf(detail.getMainLooper()).idle();
        // Only the data URI is compared; it carries the destination latitude and longitude taken
        // from the home.
        assertEquals(maps.getData(), started(detail).getData());

        detail.findViewById(R.id.sharesLabel).performClick();
        // The share click starts a chooser, so the real send intent sits inside it under
        // EXTRA_INTENT.
        Intent shared = started(detail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("/homes/view/101"));

        // rating before checking in: refused, the check-in dialog; its refresh finds the ticket's visit
        RatingView stars = detail.findViewById(R.id.exteriorRating);
        // Before any check-in, the notice that rating requires a visit is shown.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ratingVisit).getVisibility());
        stars.findViewById(R.id.star4).performClick();
        // The tap is refused: the stars stay at 0 and a dialog asks for a ticket check-in.
        assertEquals(0, stars.getRating());
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("You must be checked in at a house with your ticket"));
        // The ticket is stored before the dialog's positive button, so the refresh that button
        // starts can find this ticket's visit.
        HBATicketStore.getInstance(detail).addTicket("SLC25T1001");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // waitFor polls until the check-in confirmation toast appears.
        waitFor(() -> "You are checked in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.ratingVisit).getVisibility());
        stars.findViewById(R.id.star4).performClick();
        // Polls the server until the exterior tap is stored there as type 1 with rating 4.
        waitFor(() -> get(ratings).contains("\"type\":\"1\",\"rating\":\"4\""));

        // the fourth photo opens the pager at the fourth photo
        detail.findViewById(R.id.photo4).performClick();
        Intent photos = started(detail);
        assertEquals(PhotoGalleryPagerActivity.class.getName(), photos.getComponent().getClassName());
        PhotoGalleryPagerActivity pager = start(PhotoGalleryPagerActivity.class, photos);
        // ViewPager positions are zero-based, so the fourth photo is item 3.
        assertEquals(3, pager.<ViewPager>findViewById(R.id.view_pager).getCurrentItem());
    }

    /**
     * Joins the text of each view in order with "|" and no leading separator, e.g. views reading
     * "a" and "b" give "a|b".
     */
    private static String texts(HomeDetailActivity activity, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            texts.append(texts.length() > 0 ? "|" : "").append(activity.<TextView>findViewById(id).getText());
        }
        return texts.toString();
    }

    /**
     * A blocking GET against the test server; the body is decoded as UTF-8 and the stream closes
     * even when reading throws.
     */
    private static String get(String path) throws Exception {
        try (InputStream in = new URL("http://localhost:8089/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
