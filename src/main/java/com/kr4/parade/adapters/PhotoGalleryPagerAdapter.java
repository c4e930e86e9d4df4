/*
 * Supplies a ViewPager with one full-screen ImageView per gallery entry, loading a local drawable
 * when the entry is an Integer resource id and otherwise treating it as a String image location
 * fetched with Picasso.
 */
package com.kr4.parade.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotoGalleryPagerAdapter extends PagerAdapter {

    private Context context;
    private List imageList;

    public PhotoGalleryPagerAdapter(Context context, List imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so a page matches only its
        // own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(android.R.color.white);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Any entry that is not an Integer is cast to String, so other types make this cast fail.
        Object imageObject = imageList.get(position);
        if (imageObject instanceof Integer) {
            imageView.setImageResource((Integer) imageObject);
        } else {
            Picasso.with(context).load((String) imageObject).into(imageView);
        }

        container.addView(imageView, 0);

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view added in instantiateItem when the pager drops that page.
        container.removeView((View) object);
    }
}
