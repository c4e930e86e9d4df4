/*
 * Renders one Home as a detailed list row. getView inflates or reuses the row view through a
 * tagged ViewHolder, then fills the visited status, home number, price, name, builder name,
 * address, city, size, bedroom and bathroom text, and a photo loaded with Picasso. A voting bar
 * depends on two flags the caller sets through setShowVoting and setVoteChecked before the row is
 * drawn; both start false, so the bar is hidden by default.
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

public class HomeListRow implements ListRow{

	/**
	 * Both flags are read only by getView, so a change shows up after the row is next rendered.
	 */
	private boolean voteChecked;
	private boolean showVoting;
	
	private Home home;
	private final class ViewHolder {
		ImageView homeThumb;
		TextView homeIndexText;
		TextView homeVisitedText;
		TextView homePriceText;
		TextView homeTitleText;
		TextView homeBuilderText;
		TextView homeLocationText;
		TextView homeAddressText;
		TextView homeSizeText;
		TextView bedroomCount;
		TextView bathroomCount;
		View selectBar;
		TextView selectText;
	}
	
	public HomeListRow(Home home) {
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
			holder.homeThumb = (ImageView) rowView.findViewById(R.id.homeThumb);
			holder.homeIndexText = (TextView) rowView.findViewById(R.id.homeIndexText);
			holder.homeVisitedText = (TextView) rowView.findViewById(R.id.homeVisitedText);
			holder.homePriceText = (TextView) rowView.findViewById(R.id.homePriceText);
			holder.homeTitleText = (TextView) rowView.findViewById(R.id.homeTitleText);
			holder.homeBuilderText = (TextView) rowView.findViewById(R.id.homeBuilderName);
			holder.homeLocationText = (TextView) rowView.findViewById(R.id.homeLocationText);
			holder.homeSizeText = (TextView) rowView.findViewById(R.id.homeSizeText);
			holder.bedroomCount = (TextView) rowView.findViewById(R.id.bedroomCount);
			holder.bathroomCount = (TextView) rowView.findViewById(R.id.bathroomCount);
			holder.selectBar = rowView.findViewById(R.id.selectBar);
			holder.selectText = (TextView) rowView.findViewById(R.id.selectText);
			holder.homeAddressText = (TextView) rowView.findViewById(R.id.homeAddressText);
			rowView.setTag(holder);
		}else{
			holder = (ViewHolder) rowView.getTag();
		}

		// INVISIBLE keeps the visited label's space, so rows line up whether or not the home is
		// visited.
		if (HBADataStore.getInstance().isHomeVisited(home.getHomeID())){
			holder.homeVisitedText.setVisibility(View.VISIBLE);
		}else{
			holder.homeVisitedText.setVisibility(View.INVISIBLE);
		}
		
		// The number is shown only when it is non-blank and not "0" after trimming, e.g. "12" is
		// shown while null, "  " or " 0 " hide it. The text is also cleared so a reused view keeps
		// no old number.
		if (home.getHomeNumber() != null && !home.getHomeNumber().trim().equals("") && !home.getHomeNumber().trim().equals("0")){
			holder.homeIndexText.setVisibility(View.VISIBLE);
			holder.homeIndexText.setText(home.getHomeNumber());
		} else {
			holder.homeIndexText.setVisibility(View.GONE);
			holder.homeIndexText.setText("");
		}
		// A null or blank price range shows the fixed text "Price not shown".
		if (home.getPriceRange() != null && !home.getPriceRange().trim().equals("")){
			holder.homePriceText.setText(home.getPriceRange());
		}else{
			holder.homePriceText.setText("Price not shown");
		}
		holder.homeTitleText.setText(home.getName());
		// Requires the home to have a Builder, since its name is read with no null check.
		holder.homeBuilderText.setText(home.getBuilder().getName());
		holder.homeAddressText.setText(home.getAddress1());
		holder.homeLocationText.setText(home.getCity());
		// Size is cleared when absent so a reused row shows no previous home's size.
		if (home.getSize() != null)
			holder.homeSizeText.setText("Square Feet: " + home.getSize());
		else
			holder.homeSizeText.setText("");
		holder.bedroomCount.setText(home.getBedroomText());
		holder.bathroomCount.setText(home.getBathroomText());
		if (home.getImagePath() == null) {
			Picasso.with(activity).cancelRequest(holder.homeThumb);
			holder.homeThumb.setImageResource(R.drawable.no_home_image);
			holder.homeThumb.setScaleType(ScaleType.FIT_XY);
		} else {
			// The photo URL is getURLPath() with the image path appended. The earlier request on
			// this reused view is cancelled, and the placeholder shows until the photo loads.
			String url = HBASettings.getInstance(activity).getURLPath() + home.getImagePath();
		
			holder.homeThumb.setScaleType(ScaleType.CENTER_CROP);
			Picasso.with(activity).cancelRequest(holder.homeThumb);
			Picasso.with(activity).load(url).placeholder( R.drawable.no_home_image ).into(holder.homeThumb);
		}
	
		// With voting off the bar is removed. With it on, a checked vote shows the dark highlight
		// and "Home Selected"; otherwise the bar is gray with "Tap to select this home".
		if (!showVoting){
			holder.selectBar.setVisibility(View.GONE);
		} else {
			holder.selectBar.setVisibility(View.VISIBLE);
			if (voteChecked){
				holder.selectBar.setBackgroundResource(R.color.hba_highlight_dark);
				holder.selectText.setText("Home Selected");
			} else {
				holder.selectBar.setBackgroundResource(R.color.hba_header_gray);
				holder.selectText.setText("Tap to select this home");
			}
		}
		return rowView;
	}
	
	public Home getHome() {
		return home;
	}

	public void setHome(Home home) {
		this.home = home;
	}

	public boolean isShowVoting() {
		return showVoting;
	}

	public void setShowVoting(boolean showVoting) {
		this.showVoting = showVoting;
	}

	public boolean isVoteChecked() {
		return voteChecked;
	}

	public void setVoteChecked(boolean voteChecked) {
		this.voteChecked = voteChecked;
	}

	public int getLayoutID() {
		return R.layout.listrow_home;
	}

	@Override
	public String getSortName() {
		return null;
	}
}
