/*
 * Shows a parade as swipeable tab pages with a custom tab bar and, for a parade that is not an
 * archive, tracks the device location to slide in a banner when the user is at a home.
 * onCreateView restores the selected event, then inflates either the archive layout or the active
 * layout, and only the active layout wires up the tab bar and banner. Page swipes and tab taps
 * both go through selectTabFragment to recolor the tab bar. Location updates are throttled: after
 * more than ten fixes, or any fix at a home, startUpdateWait stops the location manager and a
 * 7-second background task restarts it. onPause and onResume cancel any pending wait.
 */
package com.kr4.parade.fragments;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.kr4.parade.activities.InfoActivity;
import com.kr4.parade.activities.home.HomeDetailActivity;
import com.kr4.parade.adapters.ParadeTabPagerAdapter;
import com.kr4.parade.interfaces.SelectedEventInterface;
import com.kr4.parade.model.Home;
import com.kr4.parade.model.ParadeInfo;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.views.HeaderView;
import com.kr4.saltlakehba.R;

public class ParadeTabFragment extends LocationManagerFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
		HeaderView.HeaderClickListener, SelectedEventInterface
{
	private HeaderView headerView;
	private ViewPager viewPager;
	/**
	 * Assigned only by setupForActiveParade, so in archive mode these stay null.
	 */
	private View tabBar, homeTab, mapTab, builderTab, galleryTab, infoTab, ticketTab, rootView, nearbyHomeBanner, nearbyClose;
	private TextView homeTabText, mapTabText, builderTabText, infoTabText, galleryTabText, ticketTabText, nearbyText;
	private ParadeTabPagerAdapter tabPagerAdapter;
	private Animation showNearbyBannerAnimation, hideNearbyBannerAnimation;
	/**
	 * The home the banner currently names; null once the banner is dismissed. It is compared by
	 * reference, so each different object found by the store counts as a new home.
	 */
	private Home nearbyHome;
	/**
	 * The pending 7-second wait that will restart location updates; null when no wait is pending.
	 */
	private AsyncTask<Object, Object, Object> updateTask;
	
	private ParadeInfo selectedEvent;
	/**
	 * Location fixes received since the last startLocationManager call.
	 */
	private int locationCount;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Runs before inflation so selectedEvent is set before any page or save can use it.
		restoreSelectedEvent(savedInstanceState);
		if(HBADataStore.getInstance(getActivity()).isShowingArchive()){
			rootView = inflater.inflate(R.layout.fragment_parade_archive, container, false);
		}
		else{
			rootView = inflater.inflate(R.layout.fragment_parade_tab, container, false);
			setupForActiveParade(rootView);
		}
		
		headerView = (HeaderView) rootView.findViewById(R.id.headerView);
		headerView.setHeaderClickListener(this);
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		// Uses the child fragment manager so the tab pages are nested inside this fragment rather
		// than in the activity.
		tabPagerAdapter = new ParadeTabPagerAdapter(getChildFragmentManager(), getActivity());
				
		if(HBADataStore.getInstance(getActivity()).isShowingArchive()){
			headerView.setInfoButtonVisible(false);
		}
		
		viewPager.setAdapter(tabPagerAdapter);
		viewPager.setOnPageChangeListener(this);
		return rootView;
	}
	
	private void setupForActiveParade(View view){
		nearbyHomeBanner = view.findViewById(R.id.nearbyHomeBanner);
		nearbyText = (TextView) view.findViewById(R.id.nearbyText);
		nearbyClose = view.findViewById(R.id.nearbyClose);
		nearbyHomeBanner.setOnClickListener(this);
		nearbyClose.setOnClickListener(this);
		
		tabBar = view.findViewById(R.id.tabBar);
		homeTab = view.findViewById(R.id.homeTab);
		mapTab = view.findViewById(R.id.mapTab);
		builderTab = view.findViewById(R.id.builderTab);
		infoTab = view.findViewById(R.id.infoTab);
		galleryTab = view.findViewById(R.id.galleryTab);
		ticketTab = view.findViewById(R.id.ticketTab);
		homeTabText = (TextView) view.findViewById(R.id.homeTabText);
		mapTabText = (TextView) view.findViewById(R.id.mapTabText);
		builderTabText = (TextView) view.findViewById(R.id.builderTabText);
		infoTabText = (TextView) view.findViewById(R.id.infoTabText);
		galleryTabText = (TextView) view.findViewById(R.id.galleryTabText);
		ticketTabText = (TextView) view.findViewById(R.id.ticketTabText);

		homeTab.setOnClickListener(this);
		mapTab.setOnClickListener(this);
		builderTab.setOnClickListener(this);
		infoTab.setOnClickListener(this);
		galleryTab.setOnClickListener(this);
		ticketTab.setOnClickListener(this);
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Relies on restoreSelectedEvent in onCreateView having set selectedEvent.
		outState.putString(SELECTED_EVENT_ID, selectedEvent.getParadeID());
		super.onSaveInstanceState(outState);
	}
	@Override
	public void restoreSelectedEvent(Bundle savedInstanceState)
	{
		Log.i("ParadeTab", "Parade Tab Fragment Restored");
		// The bundle is consulted only when no event is held yet, so an event already in this
		// instance survives its view being rebuilt. Either way the store's current selection is
		// the final fallback.
		if(savedInstanceState != null && selectedEvent == null)
		{
			Log.i("ParadeTab", "Bundle not null");
			String eventID = savedInstanceState.getString(SELECTED_EVENT_ID);
			Log.i("ParadeTab", "Event ID: " + eventID);
			if(eventID != null)
			{
				Log.i("ParadeTab", "Event ID not null");
				selectedEvent = HBADataStore.getInstance(getActivity()).selectEvent(eventID);
			}
		}
		else
		{
			Log.i("ParadeTab", "savedInstanceState is null");
		}
		if(selectedEvent == null)
		{
			Log.i("ParadeTab", "Selected Event is null after looking at bundle");
			selectedEvent = HBADataStore.getInstance(getActivity()).getSelectedEvent(this);
		}
	}
	
	@Override
	public void onPause(){
		// The wait is cancelled first so its onPostExecute cannot restart location updates while
		// paused.
		stopUpdateWait();
		stopLocationManager();
		super.onPause();
	}
	
	@Override
	public void onResume(){
		// Clears any leftover wait so this start begins a fresh count and is not stopped again by
		// an old task.
		stopUpdateWait();
		startLocationManager();
		super.onResume();
	}

	public void selectTab(int pos)
	{
		// Maps a pager position to a fragment type through the adapter's list. For example, if
		// index 1 of that list holds FRAGMENT_MAP, position 1 highlights the map tab.
		selectTabFragment(tabPagerAdapter.getFragmentList().get(pos));
	}
	
	public void selectTabFragment(int fragmentType)
	{
		// All six tabs are reset to the unselected colors before one is highlighted. A type that
		// matches no case leaves every tab unselected.
		homeTab.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabbar));
		mapTab.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabbar));
		builderTab.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabbar));
		infoTab.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabbar));
		galleryTab.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabbar));
		ticketTab.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabbar));
		
		homeTabText.setTextColor(getActivity().getResources().getColor(R.color.hba_tabtext));
		mapTabText.setTextColor(getActivity().getResources().getColor(R.color.hba_tabtext));
		builderTabText.setTextColor(getActivity().getResources().getColor(R.color.hba_tabtext));
		infoTabText.setTextColor(getActivity().getResources().getColor(R.color.hba_tabtext));
		galleryTabText.setTextColor(getActivity().getResources().getColor(R.color.hba_tabtext));
		ticketTabText.setTextColor(getActivity().getResources().getColor(R.color.hba_tabtext));
		
		switch(fragmentType)
		{
			case ParadeTabPagerAdapter.FRAGMENT_HOME:
				homeTab.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabselected));
				homeTabText.setTextColor(getActivity().getResources().getColor(R.color.hba_tabtext_selected));
				break;
			case ParadeTabPagerAdapter.FRAGMENT_MAP:
				mapTab.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabselected));
				mapTabText.setTextColor(getActivity().getResources().getColor(R.color.hba_tabtext_selected));
				break;
			case ParadeTabPagerAdapter.FRAGMENT_BUILDER:
				builderTab.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabselected));
				builderTabText.setTextColor(getActivity().getResources().getColor(R.color.hba_tabtext_selected));
				break;
			case ParadeTabPagerAdapter.FRAGMENT_INFO:
				infoTab.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabselected));
				infoTabText.setTextColor(getActivity().getResources().getColor(R.color.hba_tabtext_selected));
				break;
			case ParadeTabPagerAdapter.FRAGMENT_GALLERY:
				galleryTab.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabselected));
				galleryTabText.setTextColor(getActivity().getResources().getColor(R.color.hba_tabtext_selected));
				break;
			case ParadeTabPagerAdapter.FRAGMENT_TICKET:
				ticketTab.setBackgroundColor(getActivity().getResources().getColor(R.color.hba_tabselected));
				ticketTabText.setTextColor(getActivity().getResources().getColor(R.color.hba_tabtext_selected));
				break;
		}
	}

	@Override
	public void onPageSelected(int pos)
	{
		selectTab(pos);
	}

	@Override
	public void onClick(View v) 
	{
		// Comparing with the page already shown makes a tap on the current tab do nothing.
		// Otherwise the pager is moved and the highlight is applied right away.
		int currentTab = tabPagerAdapter.getFragmentTypeForPosition(viewPager.getCurrentItem());
		if(v == homeTab && currentTab != ParadeTabPagerAdapter.FRAGMENT_HOME)
		{
			viewPager.setCurrentItem(tabPagerAdapter.getPositionForFragment(ParadeTabPagerAdapter.FRAGMENT_HOME));
			selectTabFragment(ParadeTabPagerAdapter.FRAGMENT_HOME);
		}
		else if(v == mapTab && currentTab != ParadeTabPagerAdapter.FRAGMENT_MAP)
		{
			viewPager.setCurrentItem(tabPagerAdapter.getPositionForFragment(ParadeTabPagerAdapter.FRAGMENT_MAP));
			selectTabFragment(ParadeTabPagerAdapter.FRAGMENT_MAP);
		}
		else if(v == builderTab && currentTab != ParadeTabPagerAdapter.FRAGMENT_BUILDER)
		{
			viewPager.setCurrentItem(tabPagerAdapter.getPositionForFragment(ParadeTabPagerAdapter.FRAGMENT_BUILDER));
			selectTabFragment(ParadeTabPagerAdapter.FRAGMENT_BUILDER);
		}
		else if(v == infoTab && currentTab != ParadeTabPagerAdapter.FRAGMENT_INFO)
		{
			viewPager.setCurrentItem(tabPagerAdapter.getPositionForFragment(ParadeTabPagerAdapter.FRAGMENT_INFO));			
			selectTabFragment(ParadeTabPagerAdapter.FRAGMENT_INFO);
		}	
		else if(v == galleryTab && currentTab != ParadeTabPagerAdapter.FRAGMENT_GALLERY)
		{
			viewPager.setCurrentItem(tabPagerAdapter.getPositionForFragment(ParadeTabPagerAdapter.FRAGMENT_GALLERY));			
			selectTabFragment(ParadeTabPagerAdapter.FRAGMENT_GALLERY);
		}
		else if(v == ticketTab && currentTab != ParadeTabPagerAdapter.FRAGMENT_TICKET)
		{
			viewPager.setCurrentItem(tabPagerAdapter.getPositionForFragment(ParadeTabPagerAdapter.FRAGMENT_TICKET));			
			selectTabFragment(ParadeTabPagerAdapter.FRAGMENT_TICKET);
		}
		else if(v == nearbyHomeBanner && nearbyHome != null){
			Intent intent = new Intent(getActivity(), HomeDetailActivity.class);
			// Opens the detail screen for the home named in the banner, with the ratingsGate flag
			// set.
			intent.putExtra("homeID", nearbyHome.getHomeID());
			intent.putExtra("ratingsGate", true);
			startActivity(intent);
		}
		else if(v == nearbyClose){
			hideNearbyBanner();
		}
	}
	
	@Override
	public void backClicked() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@Override
	public void infoClicked() {
		startActivity(new Intent(getActivity(), InfoActivity.class));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results are passed on to the fragment of the page currently shown, not to every page.
		tabPagerAdapter.getItem(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void startLocationManager(){
		// The count restarts on every start, so the limit of ten applies to each run of updates
		// and not in total.
		locationCount = 0;
		if(HBADataStore.getInstance(getActivity()).isShowingArchive()){
			return;
		}
		// startUpdateWait replaces updateTask, so the field changes only if a location delivered
		// during super's start led to a wait. In that case the start just made is undone.
		AsyncTask<Object, Object, Object> lastWait = updateTask;
		super.startLocationManager();
		if(updateTask != lastWait){
			//the last known location is at a home: no updates until the wait ends
			stopLocationManager();
		}
	}
	
	@Override
	public void onLocationChanged(Location location){
		super.onLocationChanged(location);
		locationCount++;
		// Example: the 11th fix since the last start begins a wait. When the wait ends,
		// startLocationManager sets the count back to 0.
		if(locationCount > 10){
			//stop updated location updates if updating too frequently.
			startUpdateWait();
		}
		Home home = HBADataStore.getInstance(getActivity()).findHomeByLocation(location);
		if(home != null){
			// The banner is re-shown only for a different home, so repeated fixes at the same home
			// do not replay the animation. Each of those fixes still restarts the wait.
			if(home != nearbyHome){
				nearbyHome = home;
				showNearbyBanner();
			}
			//update location infrequently if at an HBA home.
			startUpdateWait();
		}
	}
	
	private void startUpdateWait(){
		// Cancelling the previous wait keeps at most one pending. Stopping the location manager
		// means no fixes arrive during the sleep.
		stopUpdateWait();
		stopLocationManager();
		updateTask = new AsyncTask<Object, Object, Object>(){
			@Override
			protected Object doInBackground(Object... params) {
				// cancel(true) interrupts this sleep. The exception is swallowed, and a cancelled
				// task does not run onPostExecute, so no restart follows.
				try{ Thread.sleep(7000); } catch (Exception ex){}
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result){
				// Runs on the UI thread after 7000 ms and resets locationCount through
				// startLocationManager.
				startLocationManager();
			}
		};
		updateTask.execute();
	}
	
	private void stopUpdateWait(){
		if(updateTask != null){
			updateTask.cancel(true);
			// Clearing the field lets the comparison in startLocationManager see whether a new
			// wait began.
			updateTask = null;
		}
	}
	
	private void showNearbyBanner(){
		if(nearbyHome == null){
			return;
		}
		nearbyText.setText("You are at " + nearbyHome.getName() + ".");
		if(hideNearbyBannerAnimation != null)
		{
			// Clearing the reference stops a running hide from blocking a later hideNearbyBanner,
			// which returns early while that field is set.
			hideNearbyBannerAnimation.cancel();
			hideNearbyBannerAnimation = null;
		}
		nearbyHomeBanner.setVisibility(View.VISIBLE);
		showNearbyBannerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
		showNearbyBannerAnimation.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationEnd(Animation animation)
			{
				showNearbyBannerAnimation = null;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		nearbyHomeBanner.startAnimation(showNearbyBannerAnimation);
	}
	
	private void hideNearbyBanner(){
		// Cleared first, so finding the same home again counts as new and shows the banner once
		// more.
		nearbyHome = null;
		// Skips when a hide is already running or the banner is already gone. GONE is set only
		// when the slide-out ends, so the banner stays visible while it animates away.
		if(hideNearbyBannerAnimation != null || nearbyHomeBanner.getVisibility() == View.GONE)
			return;
		
		if(showNearbyBannerAnimation != null)
		{
			showNearbyBannerAnimation.cancel();
			showNearbyBannerAnimation = null;
		}
		hideNearbyBannerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out);
		hideNearbyBannerAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation)
			{
				nearbyHomeBanner.setVisibility(View.GONE);
				hideNearbyBannerAnimation = null;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {}
		});
		nearbyHomeBanner.startAnimation(hideNearbyBannerAnimation);
	}

	/**
	 * Required by ViewPager.OnPageChangeListener. Only onPageSelected is used.
	 */
	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}
}
