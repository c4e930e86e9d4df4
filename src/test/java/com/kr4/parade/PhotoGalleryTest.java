package com.kr4.parade;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.kr4.parade.activities.DashboardActivity;
import com.kr4.parade.activities.PhotoGalleryFragmentActivity;
import com.kr4.parade.activities.PhotoGalleryPagerActivity;
import com.kr4.saltlakehba.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PhotoGalleryTest extends ParadeTestCase {

    @Test
    public void galleryLoadsACategorysPhotosAndOpensThePagerAtTheTappedOne() throws Exception {
        DashboardActivity dashboard = start(DashboardActivity.class, launch());
        dashboard.findViewById(R.id.galleryButton).performClick();
        PhotoGalleryFragmentActivity gallery = start(PhotoGalleryFragmentActivity.class, started(dashboard));
        TextView category = gallery.findViewById(R.id.categoryName);
        GridView grid = gallery.findViewById(R.id.gridview);

        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertEquals("Exterior", category.getText().toString());
        assertEquals(7, grid.getAdapter().getCount());

        ListView categories = gallery.findViewById(R.id.selectCategoryList);
        categories.performItemClick(null, 1, 1);
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals("Kitchen", category.getText().toString());
        assertEquals("http://localhost:8089/attachments/media/med/101/kitchen.jpg", grid.getAdapter().getItem(0));

        grid.performItemClick(null, 2, 2);
        PhotoGalleryPagerActivity pager = start(PhotoGalleryPagerActivity.class, started(gallery));
        ViewPager photos = pager.findViewById(R.id.view_pager);
        assertEquals(2, photos.getCurrentItem());
    }
}
