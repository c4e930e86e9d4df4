/*
 * Tests the photo gallery opened from the dashboard: the category list, the photo grid filled from
 * the server, the pager opened at a tapped photo, and the progress dialogs shown while photos
 * load. Checks go through waitFor because the photo lists come back on network threads.
 */
package com.kr4.parade;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.kr4.parade.activities.DashboardActivity;
import com.kr4.parade.activities.PhotoGalleryFragmentActivity;
import com.kr4.parade.activities.PhotoGalleryPagerActivity;
import com.kr4.saltlakehba.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class PhotoGalleryTest extends ParadeTestCase {

    @Test
    public void galleryLoadsACategorysPhotosAndOpensThePagerAtTheTappedOne() throws Exception {
        // With the settings left as loaded, the start leads to the dashboard, which is then built
        // from that intent.
        DashboardActivity dashboard = start(DashboardActivity.class, launch());
        dashboard.findViewById(R.id.galleryButton).performClick();
        PhotoGalleryFragmentActivity gallery = start(PhotoGalleryFragmentActivity.class, started(dashboard));
        TextView category = gallery.findViewById(R.id.categoryName);
        GridView grid = gallery.findViewById(R.id.gridview);

        // The first category loads as soon as the gallery opens; Exterior is expected to hold
        // seven photos.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals("Exterior", category.getText().toString());
        assertEquals(7, grid.getAdapter().getCount());

        ListView categories = gallery.findViewById(R.id.selectCategoryList);
        // Position 1 in the category list is Kitchen. Its four photo URLs point at home 101 on the
        // local server.
        categories.performItemClick(null, 1, 1);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals("Kitchen", category.getText().toString());
        assertEquals("http://localhost:8089/attachments/media/med/101/kitchen.jpg", grid.getAdapter().getItem(0));

        // The pager must open at the same index as the tapped grid cell, 2.
        grid.performItemClick(null, 2, 2);
        PhotoGalleryPagerActivity pager = start(PhotoGalleryPagerActivity.class, started(gallery));
        ViewPager photos = pager.findViewById(R.id.view_pager);
        assertEquals(2, photos.getCurrentItem());
    }

    @Test
    public void leavingAndComingBackWhilePhotosLoadLeavesNoDialogBehind() throws Exception {
        DashboardActivity dashboard = start(DashboardActivity.class, launch());
        dashboard.findViewById(R.id.galleryButton).performClick();
        ShadowDialog.reset();
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {   // takes the request, never answers
            useServer(silent.getLocalPort());
            // The activity is paused and resumed while the request hangs, which is asserted to
            // show two dialogs.
            Robolectric.buildActivity(PhotoGalleryFragmentActivity.class, started(dashboard)).setup().pause().resume();
            assertEquals(2, ShadowDialog.getShownDialogs().size());
        }
        // After the socket closes, the load ends with the error toast, and by then no shown dialog
        // may still be attached to a window.
        waitFor(() -> "Error loading photos".equals(ShadowToast.getTextOfLatestToast()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.getWindow().getDecorView().isAttachedToWindow());
        }
    }
}
