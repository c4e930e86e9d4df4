/*
 * Feeds an adapter view with gallery images, each captioned with the current category and its
 * 1-based position. An item that is an Integer is set as a drawable resource on the image view.
 * Any other item is cast to String and loaded through Picasso. Row views are reused, with a
 * ViewHolder stored in each view's tag to cache its child lookups.
 */
package com.kr4.parade.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kr4.saltlakehba.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryListAdapter extends BaseAdapter {

    private Activity activity;
    private String category;
    private List imageList;

    public PhotoGalleryListAdapter(Activity activity) {
        this.activity = activity;
        // This is the default caption prefix until setCategory is called. Changing it does not
        // refresh rows that are already shown.
        category = "Basement";
        imageList = new ArrayList();
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int position) {
        return imageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a new row inflates the layout and looks up its children. A recycled row gets the
        // same views back from its tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.layout_gallery_image, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(com.kr4.kr4lib.R.id.image);
            holder.title = (TextView) convertView.findViewById(com.kr4.kr4lib.R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Object imageObject = imageList.get(position);
        if (imageObject instanceof Integer) {
            holder.image.setImageResource((Integer) imageObject);
        } else {
            Picasso.with(activity).load((String) imageObject).into(holder.image);
        }

        // Example: with category "Basement", position 0 is captioned "Basement 1".
        holder.title.setText(category + " " + (position + 1));

        return convertView;
    }

    public List getImageList() {
        return imageList;
    }

    /**
     * Stores the given list reference as it is, then notifies the view so it redraws with the new
     * count and items.
     */
    public void setImageList(List imageList) {
        this.imageList = imageList;
        notifyDataSetChanged();
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    private final class ViewHolder {
        ImageView image;
        TextView title;
    }
}
