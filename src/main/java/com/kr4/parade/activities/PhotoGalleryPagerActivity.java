/*
 * Shows a swipeable, full-screen pager of drawable resource IDs that come from the launching
 * intent. It opens at the requested page. The back arrow closes it, and the menu and settings keys
 * are ignored.
 */
package com.kr4.parade.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;

import com.kr4.parade.adapters.PhotoGalleryPagerAdapter;
import com.kr4.saltlakehba.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryPagerActivity extends ActionBarActivity {

    public static final String STARTING_INDEX = "STARTING_INDEX";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_gallery_pager);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);

        // The extras must be present, or this throws. A missing "photoList" entry gives null and
        // is handled below.
        List<Integer> photos = (List<Integer>) getIntent().getExtras().get("photoList");
        // With no "photoIndex" extra, getInt returns 0, so the pager opens on its first page.
        int index = getIntent().getExtras().getInt("photoIndex");

        // Falls back to a single placeholder image so the pager always has at least one page to
        // show.
        if(photos == null) {
            photos = new ArrayList<Integer>();
            photos.add(R.drawable.no_image);
        }

        viewPager.setAdapter(new PhotoGalleryPagerAdapter(PhotoGalleryPagerActivity.this, photos));
        viewPager.setCurrentItem(index);

        View backArrow = findViewById(R.id.backArrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoGalleryPagerActivity.this.finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // swallow the menu and settings keys
	    if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SETTINGS) {
		    // Returning true marks the key as consumed, so the superclass never handles it.
		    return true;
	    }

        return super.onKeyDown(keyCode, event);
    }

}
