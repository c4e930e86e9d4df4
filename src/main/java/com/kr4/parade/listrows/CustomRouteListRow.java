/*
 * Renders one Home as a row in a custom-route list. getView inflates or reuses the row view, shows
 * the home's index, name, first address line and city, and loads its image with Picasso. It shows
 * a selection marker when HBADataStore reports the home is in the custom route. The homeSelected
 * field is recomputed from that store on each getView call, so a value set through toggleSelected
 * or setHomeSelected lasts only until the row is next rendered.
 */
package com.kr4.parade.listrows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.parade.model.Home;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.store.HBASettings;
import com.kr4.saltlakehba.R;
import com.squareup.picasso.Picasso;

public class CustomRouteListRow implements ListRow{

	private boolean homeSelected;
	private Home home;
	
	private final class ViewHolder {
		ImageView homeSelected;
		ImageView homeThumb;
		TextView homeNumber;
		TextView homeName;
		TextView homeAddress;
		TextView homeCityStateZip;
	}
	
	public CustomRouteListRow(Home home) {
		this.home = home;
	}
	
	@Override
	public View getView(Activity activity, int position, View convertView, ViewGroup parent){
		View rowView = convertView;
		ViewHolder holder = null;
		
		if (rowView == null || !(rowView.getTag() instanceof ViewHolder)) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(getLayoutID(), null);
			holder = new ViewHolder();
			holder.homeSelected = (ImageView) rowView.findViewById(R.id.homeSelected);
			holder.homeThumb = (ImageView) rowView.findViewById(R.id.homeThumb);
			holder.homeNumber = (TextView) rowView.findViewById(R.id.homeNumber);
			holder.homeName = (TextView) rowView.findViewById(R.id.homeName);
			holder.homeAddress = (TextView) rowView.findViewById(R.id.homeAddress);
			holder.homeCityStateZip = (TextView) rowView.findViewById(R.id.homeCityStateZip);
			rowView.setTag(holder);
		}else{
			holder = (ViewHolder) rowView.getTag();
		}

		// Prefixes the name with the home's index, e.g. index 3 shows "3 - ".
		holder.homeNumber.setText(String.valueOf(home.getIndex()) + " - ");
		holder.homeName.setText(home.getName());
		holder.homeAddress.setText(home.getAddress1());
		holder.homeCityStateZip.setText(home.getCity());
		// Without an image path, any pending load on this reused view is cancelled and the
		// placeholder is stretched with FIT_XY. With one, the URL is getURLPath() followed by the
		// path, and the photo is center-cropped.
		if (home.getImagePath() == null) {
			Picasso.with(activity).cancelRequest(holder.homeThumb);
			holder.homeThumb.setImageResource(R.drawable.no_home_image);
			holder.homeThumb.setScaleType(ScaleType.FIT_XY);
		} else {
			String url = HBASettings.getInstance(activity).getURLPath() + home.getImagePath();
			holder.homeThumb.setScaleType(ScaleType.CENTER_CROP);
			Picasso.with(activity).load(url).into(holder.homeThumb);
		}
		homeSelected = HBADataStore.getInstance().isHomeInCustomRoute(this.home);
		// GONE removes the marker's space when the home is not in the route.
		if (homeSelected)
			holder.homeSelected.setVisibility(View.VISIBLE);
		else
			holder.homeSelected.setVisibility(View.GONE);
		return rowView;
	}

	public void toggleSelected(){
		homeSelected = !homeSelected;
	}
	
	public Home getHome(){
		return home;
	}
	
	public void setHome(Home home){
		this.home = home;
	}

	public boolean isHomeSelected() {
		return homeSelected;
	}

	public void setHomeSelected(boolean homeSelected) {
		this.homeSelected = homeSelected;
	}

	public int getLayoutID() {
		return R.layout.listrow_custom_route;
	}

	@Override
	public String getSortName() {
		return null;
	}
}
