/*
 * Renders a Restaurant as a list row that shows only its name. getView reuses a recycled view when
 * it is tagged with this class's ViewHolder, or else inflates listrow_restaurant and caches the
 * name TextView. The name is set on every call.
 */
package com.kr4.parade.listrows;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.parade.model.Restaurant;
import com.kr4.saltlakehba.R;

public class RestaurantListRow implements ListRow{

	private Restaurant restaurant;
	
	private final class ViewHolder {
		TextView businessName;
	}
	
	public RestaurantListRow(Restaurant restaurant) {
		this.restaurant = restaurant;
	}
	
	@Override
	public View getView(Activity activity, int position, View convertView, ViewGroup parent){
		View rowView = convertView;
		ViewHolder holder = null;
		
		// Views tagged by other ListRow classes fail the instanceof check and are replaced with a
		// fresh inflation.
		if (rowView == null || !(rowView.getTag() instanceof ViewHolder)) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(getLayoutID(), null);
			holder = new ViewHolder();
			holder.businessName = (TextView) rowView.findViewById(R.id.businessName);
			rowView.setTag(holder);
		}else{
			holder = (ViewHolder) rowView.getTag();
		}

		// Set outside the branch so that a reused row shows this restaurant and not the previous
		// one.
		holder.businessName.setText(restaurant.getName());
		return rowView;
	}
	
	public int getLayoutID() {
		return R.layout.listrow_restaurant;
	}

	@Override
	public String getSortName() {
		return null;
	}
}
