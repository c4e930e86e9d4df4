/*
 * Renders a Sponsor as a list row with its name and an optional image. getView reuses a recycled
 * view when its tag is this class's ViewHolder, or else inflates listrow_sponsor and caches the
 * ImageView and TextView. On each call it binds the name. It then either loads the image from a
 * URL built by HBASettings or hides the ImageView.
 */
package com.kr4.parade.listrows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.parade.model.Sponsor;
import com.kr4.parade.store.HBASettings;
import com.kr4.saltlakehba.R;
import com.squareup.picasso.Picasso;

public class SponsorListRow implements ListRow{

	private Sponsor sponsor;
	
	private final class ViewHolder {
		ImageView sponsorImage;
		TextView sponsorName;
	}
	
	public SponsorListRow(Sponsor sponsor) {
		this.sponsor = sponsor;
	}
	
	@Override
	public View getView(Activity activity, int position, View convertView, ViewGroup parent){
		View rowView = convertView;
		ViewHolder holder = null;
		
		// A convertView tagged by another row type's holder cannot be reused and triggers a new
		// inflation.
		if (rowView == null || !(rowView.getTag() instanceof ViewHolder)) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(getLayoutID(), null);
			holder = new ViewHolder();
			holder.sponsorImage = (ImageView) rowView.findViewById(R.id.sponsorImage);
			holder.sponsorName = (TextView) rowView.findViewById(R.id.sponsorName);
			rowView.setTag(holder);
		}else{
			holder = (ViewHolder) rowView.getTag();
		}

		holder.sponsorName.setText(sponsor.getName());

		String imagePath = sponsor.getImagePath();
		
		if (imagePath != null){
			// The stored image path is turned into a full URL through the shared HBASettings
			// instance before loading.
			String url = HBASettings.getInstance(activity).getFormattedURL(imagePath);
			// A recycled row may have hidden the image for an earlier sponsor
			holder.sponsorImage.setVisibility(View.VISIBLE);
			// Picasso fetches the image asynchronously and places it into this ImageView when it
			// arrives.
			Picasso.with(activity).load(url).into(holder.sponsorImage);
		}else{
			// With no image path the ImageView is removed from layout, so it takes no space in the
			// row.
			holder.sponsorImage.setVisibility(View.GONE);
		}
		
		return rowView;
	}
	
	public int getLayoutID() {
		return R.layout.listrow_sponsor;
	}

	@Override
	public String getSortName() {
		return null;
	}
}
