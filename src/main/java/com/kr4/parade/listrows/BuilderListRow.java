/*
 * Renders one Builder as a list row. getView inflates the builder row layout or reuses a recycled
 * view, then fills the name, the first address line and a city/state/zip line. It loads the
 * builder's image with Picasso from a URL built by HBASettings.getFormattedURL, or shows a
 * fallback drawable when there is no image path.
 */
package com.kr4.parade.listrows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.parade.model.Builder;
import com.kr4.parade.store.HBASettings;
import com.kr4.saltlakehba.R;
import com.squareup.picasso.Picasso;

public class BuilderListRow implements ListRow{

	private Builder builder;
	
	private final class ViewHolder {
		ImageView builderThumb;
		TextView builderName;
		TextView builderAddress;
		TextView builderCityState;
	}
	
	public BuilderListRow(Builder builder) {
		this.builder = builder;
	}
	
	@Override
	public View getView(Activity activity, int position, View convertView, ViewGroup parent){
		View rowView = convertView;
		ViewHolder holder = null;
		
		// A recycled view is reused only when its tag is this class's own ViewHolder type; a view
		// built by another row class carries a different holder class, so it is inflated afresh.
		if (rowView == null || !(rowView.getTag() instanceof ViewHolder)) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(getLayoutID(), null);
			holder = new ViewHolder();
			holder.builderThumb = (ImageView) rowView.findViewById(R.id.builderThumb);
			holder.builderName = (TextView) rowView.findViewById(R.id.companyName);
			holder.builderAddress = (TextView) rowView.findViewById(R.id.builderAddress);
			holder.builderCityState = (TextView) rowView.findViewById(R.id.builderCityState);
			rowView.setTag(holder);
		}else{
			holder = (ViewHolder) rowView.getTag();
		}
	
		holder.builderName.setText(builder.getName());
		holder.builderAddress.setText(builder.getAddress1());
		// With city, state and zip all present the line reads "city state zip", e.g. X, Y, Z gives
		// "X Y Z"; with only the city missing it reads "state zip"; any other gap blanks the line
		// so a reused view shows no stale text.
		if (builder.getCity() != null && builder.getState() != null && builder.getZip() != null){
			holder.builderCityState.setText(builder.getCity() + " " + builder.getState() + " " + builder.getZip());
			if (holder.builderCityState.toString().trim() == ",") 
				holder.builderCityState.setText("");
		}else
			if (builder.getCity() == null && builder.getState() != null && builder.getZip() != null)
				holder.builderCityState.setText(builder.getState() + " " + builder.getZip());
			else 
				holder.builderCityState.setText("");
		
		String imagePath = builder.getImagePath();
		if (imagePath != null){
			String url = HBASettings.getInstance(activity).getFormattedURL(imagePath);
			Picasso.with(activity).load(url).into(holder.builderThumb);
		} else {
			// Cancelling any pending load on this recycled ImageView keeps that load from later
			// replacing the fallback drawable.
			Picasso.with(activity).cancelRequest(holder.builderThumb);
			holder.builderThumb.setImageResource(R.drawable.no_image);
		}
		return rowView;
	}
	
	public int getLayoutID() {
		return R.layout.listrow_builder;
	}

	@Override
	public String getSortName() {
		return null;
	}
}
