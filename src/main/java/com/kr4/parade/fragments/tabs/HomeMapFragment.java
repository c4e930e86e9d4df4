/*
 * Shows the selected event's homes as numbered pins on a child map, with a sliding header for the
 * tapped home and a sliding list for building a custom route. onCreateView reads the arguments
 * from newInstance and builds the views; setupMapFragment must then run once, either during
 * creation or later from a caller, to fill the route list and attach or recover the map, whose
 * onMapReady callback draws the pins. setupMapMarkers is the single redraw point: it uses the
 * custom route if non-empty, else the homes bounded by setMapBounds, else all homes, and then
 * re-fits the camera. Each pin's snippet carries its home's index, which is how a tapped pin is
 * matched back to a home. The animation fields double as in-progress flags, so show and hide calls
 * cancel or skip each other.
 */
package com.kr4.parade.fragments.tabs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kr4.kr4lib.adapters.ListRowAdapter;
import com.kr4.kr4lib.fragments.GoogleMapFragment;
import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.parade.activities.home.HomeDetailActivity;
import com.kr4.parade.fragments.SelectedEventFragment;
import com.kr4.parade.listrows.CustomRouteListRow;
import com.kr4.parade.model.Home;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.views.HomeHeaderView;
import com.kr4.saltlakehba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for map callbacks, marker and map taps, button clicks and route list
 * taps, so every handler shares the overlay and animation state below.
 */
public class HomeMapFragment extends SelectedEventFragment implements GoogleMapFragment.OnGoogleMapFragmentListener , GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Argument bundle keys; the two detail positions are 0 for top and 1 for bottom, and
     * setupDetailPosition treats any value other than bottom as top.
     */
    public static final String SETUP_ON_CREATE = "SETUP_ON_CREATE";
    public static final String SHOW_CUSTOM_ROUTE_BUTTON = "SHOW_CUSTOM_ROUTE_BUTTON";
    public static final String HOME_DETAIL_POSITION = "HOME_DETAIL_POSITION";
    public static final int HOME_DETAIL_POSITION_TOP = 0;
    public static final int HOME_DETAIL_POSITION_BOTTOM = 1;

    private View customRouteOverlay;
    private ListRowAdapter listAdapter;
    private ListView customRouteList;
    private TextView customRouteButton;
    private TextView hideCustomRouteButton;
    private HomeHeaderView homeHeader;
    /**
     * Base pin image, decoded once in onCreateView; iconWithText tints and labels a fresh copy of
     * it for each marker.
     */
    private Bitmap blankIcon;
    private GoogleMapFragment mapFragment;
    private List<Home> allHomes;
    /**
     * Null means no area filter; setMapBounds sets it and resetLocation clears it.
     */
    private List<Home> boundedHomes;
    private Home selectedHome;
    /**
     * Each of these four is non-null only while its animation runs, and is set back to null when
     * it ends or is cancelled.
     */
    private Animation showHomeOverlayAnimation;
    private Animation hideHomeOverlayAnimation;
    private Animation showCustomRouteAnimation;
    private Animation hideCustomRouteAnimation;
    /**
     * Box around the pins of the latest redraw; the camera callbacks read this field when they
     * fire, so they always fit the newest set.
     */
    private LatLngBounds mapBounds;
    /**
     * Kept so that setupMapFragment, which may run after onCreateView, knows whether to add a new
     * child map or find the restored one.
     */
    private Bundle savedInstanceState;
    private View rootView;

    private boolean setupOnCreate = false;

    public WebView adUnit;

    private View mapFrame;

    /**
     * False until the first deferred camera fit has run; after that, redraws animate the camera
     * directly.
     */
    private boolean mapInitialized;
    private List<ListRow> listRows;
    /**
     * Guards setupMapFragment so it runs at most once per view hierarchy.
     */
    private boolean mapSetup = false;
    private boolean showCustomRouteButton = true;
    private int homeDetailPosition = HOME_DETAIL_POSITION_TOP;

    public static HomeMapFragment newInstance() {
        // Defaults: map setup deferred to a caller, custom route button shown, home header at the
        // top.
        return newInstance(false, true, HOME_DETAIL_POSITION_TOP);
    }

    /**
     * Options go into the arguments bundle rather than fields so they are still there when the
     * system recreates the fragment.
     */
    public static HomeMapFragment newInstance(boolean setupOnCreate, boolean showCustomRouteButton, int homeDetailPosition) {
        HomeMapFragment fragment = new HomeMapFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SETUP_ON_CREATE, setupOnCreate);
        bundle.putBoolean(SHOW_CUSTOM_ROUTE_BUTTON, showCustomRouteButton);
        bundle.putInt(HOME_DETAIL_POSITION, homeDetailPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

        // Reads the arguments with no null check, so the fragment must be built through
        // newInstance.
        setupOnCreate = getArguments().getBoolean(SETUP_ON_CREATE);
        showCustomRouteButton = getArguments().getBoolean(SHOW_CUSTOM_ROUTE_BUTTON);
        homeDetailPosition = getArguments().getInt(HOME_DETAIL_POSITION);
        // Reset for the new view, so setupMapFragment can run again after the view is recreated.
        mapSetup = false;

        this.savedInstanceState = savedInstanceState;

        // The selected event must be restored before its homes are read on the next line.
        restoreSelectedEvent(savedInstanceState);

        allHomes = getSelectedEvent().getHomes();
        blankIcon = BitmapFactory.decodeResource(getResources(), R.drawable.map_pin);
        
        rootView = inflater.inflate(R.layout.fragment_home_map, container, false);

	mapFrame = rootView.findViewById(R.id.mapFrame);
	homeHeader = (HomeHeaderView)rootView.findViewById(R.id.homeHeader);
        customRouteOverlay = rootView.findViewById(R.id.customRouteOverlay);
        customRouteList = (ListView)rootView.findViewById(R.id.customRouteList);
        customRouteButton = (TextView)rootView.findViewById(R.id.showCustomRouteButton);
        hideCustomRouteButton = (TextView)rootView.findViewById(R.id.hideCustomRouteButton);
        
        homeHeader.setOnClickListener(this);
        hideCustomRouteButton.setOnClickListener(this);
        
        listAdapter = new ListRowAdapter(getActivity());
        customRouteList.setAdapter(listAdapter);
        customRouteList.setOnItemClickListener(this);
        adUnit = (WebView) rootView.findViewById(R.id.mapAd);

        // When false, nothing fills the list or attaches the map until a caller invokes
        // setupMapFragment.
        if(setupOnCreate){
            setupMapFragment();
        }


            // Header alignment is applied whether or not the map is set up now.
            setupDetailPosition();

        // The ad loads only if the layout contains the ad view.
        if(this.adUnit != null) {
            adUnit.loadUrl("http://ads.example/mobile/ads/3/9");
        }

        return rootView;
	}

    public void setupMapFragment(){

        // Makes repeat calls a no-op until onCreateView resets the flag.
        if(mapSetup){ return; }
        else{ mapSetup = true; }

        // Route list rows are built even when the map itself cannot be shown.
        setupRows();

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // Starts with the error hidden and the button set from the option; both failure branches
        // below show the error again and hide the button.
        rootView.findViewById(R.id.paradeError).setVisibility(View.GONE);
        showCustomRouteButtonIfEnabled();
        // An inactive parade takes precedence over the Play services check, so no map is added in
        // that case.
        if(!HBADataStore.getInstance().isParadeActive()) {
            rootView.findViewById(R.id.paradeError).setVisibility(View.VISIBLE);
            customRouteButton.setVisibility(View.GONE);
        }
        else if (status == ConnectionResult.SUCCESS) {
            // Google Play services is available


            if (savedInstanceState == null) {
                // Add the Fragment only on the first creation.
                mapFragment = GoogleMapFragment.newInstance();
                // Registering the listener is what later leads onMapReady to draw the markers.
                mapFragment.setOnGoogleMapFragmentListener(this);
                getChildFragmentManager().beginTransaction().add(R.id.mapFrame, mapFragment).commit();
            } else {
                // Find the existing map fragment among the child fragments.
                List<Fragment> fragments = getChildFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if(fragment instanceof SupportMapFragment){
                        mapFragment = (GoogleMapFragment)fragment;
                    }
                }
            }
        }
        else{
            // Google Play services is NOT available
            customRouteButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.paradeError).setVisibility(View.VISIBLE);
            TextView errorLineOne = ((TextView)rootView.findViewById(R.id.paradeErrorLineOne));
            errorLineOne.setText("Error");
            TextView errorLineTwo = ((TextView)rootView.findViewById(R.id.paradeErrorLineTwo));
            errorLineTwo.setText("You must have google play services installed and updated to use the map");
        }

    }

    /**
     * Adds a top or bottom parent-alignment rule to the header's existing RelativeLayout params.
     */
    private void setupDetailPosition() {
        RelativeLayout.LayoutParams homeDetailParms =
                (RelativeLayout.LayoutParams)homeHeader.getLayoutParams();

        if (this.homeDetailPosition == HOME_DETAIL_POSITION_BOTTOM) {
            homeDetailParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            homeDetailParms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        homeHeader.setLayoutParams(homeDetailParms);
    }

    /**
     * The click listener is attached only when the button is enabled, so a hidden button has no
     * handler.
     */
    private void showCustomRouteButtonIfEnabled() {
        if (this.showCustomRouteButton) {
            customRouteButton.setOnClickListener(this);
            customRouteButton.setVisibility(View.VISIBLE);
        } else {
            customRouteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row per home in allHomes order, so a list position is also an index into
     * listRows, which onItemClick relies on.
     */
    private void setupRows() {
        
        listRows = new ArrayList<ListRow>();
        for(Home home: allHomes){
            ListRow row = new CustomRouteListRow(home);
            listRows.add(row);
        }
        listAdapter.setRows(listRows);
    }
	
	@Override
	public void onMapReady(final GoogleMap map) {
        setupMapMarkers(map);

    }
	
	private void setupMapMarkers(final GoogleMap map) {
        // Clears everything first, so each call redraws the full set rather than adding to it.
        map.clear();
        map.setOnMarkerClickListener(this);
        map.setOnMapClickListener(this);
        map.getUiSettings().setZoomControlsEnabled(false);

        List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

        // Priority: a non-empty custom route wins, then the bounded subset if one exists, then all
        // homes.
        List<Home> homes = boundedHomes != null? boundedHomes:allHomes;
        if(HBADataStore.getInstance(getActivity()).getCustomRoute().size()>0){
            homes = HBADataStore.getInstance(getActivity()).getCustomRoute();
        }
        // An empty set leaves the map cleared and the camera untouched.
        if(homes == null || homes.size() == 0){ return; }

        // Add markers
        for(Home home: homes){

            // The pin label shows the home number, while the snippet below stores the home index;
            // these are different fields.
            Bitmap customMarker = iconWithText(String.valueOf(home.getHomeNumber()));

            Double latitude = home.getLatitude();
            Double longitude = home.getLongitude();
            // Homes without both coordinates get no pin and are left out of the camera bounds.
            if (latitude != null && longitude != null){
                LatLng pos = new LatLng(home.getLatitude(), home.getLongitude());
                // The snippet holds the index as text so onMarkerClick can parse it back.
                MarkerOptions options = new MarkerOptions()
                        .position(pos)
                        .title(home.getName())
                        .icon(BitmapDescriptorFactory.fromBitmap(customMarker))
                            .snippet(home.getIndex() + "");
                map.addMarker(options);
                markers.add(options);
            }
        }



        // Zoom to fit markers
        if(markers.size() == 0){ return; }
        // Includes every drawn pin, so a single home gives a zero-size box around one point.
        LatLngBounds.Builder bld = new LatLngBounds.Builder();
        for (MarkerOptions marker : markers) {
            bld.include(marker.getPosition());
        }
        mapBounds = bld.build();

        // On the first fit, the camera move waits for a camera change, because newLatLngBounds
        // without a size needs the map view to be laid out first.
        if (!mapInitialized) {
            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // Removes itself first so the deferred fit runs only once.
                    map.setOnCameraChangeListener(null);
                    mapFragment.getMap().moveCamera( CameraUpdateFactory.newLatLngBounds(mapBounds, 0));
                    mapInitialized = true;
                }
            });
        } else {
            mapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(mapBounds, 0));
        }

        // Re-fits after the tiles finish loading; each redraw replaces the earlier callback.
        mapFragment.getMap().setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mapFragment.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(mapBounds, 0));
            }
        });
	}

	  /**
	   * LightingColorFilter with a zero add term multiplies each colour channel by the tint
	   * channel over 255, so white pixels become the tint colour and black stays black; alpha is
	   * kept.
	   */
	  public Bitmap makeTintedBitmap(Bitmap inputBitmap, int tintColor) {
	        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), inputBitmap.getConfig());
	        Canvas canvas = new Canvas(outputBitmap);
	        Paint paint = new Paint();
	        paint.setColorFilter(new LightingColorFilter(tintColor, 0));
	        canvas.drawBitmap(inputBitmap, 0, 0, paint);
	        return outputBitmap;
	    } 
	private Bitmap iconWithText(String text) {

        // Copies to a mutable ARGB_8888 bitmap so that text can be drawn onto it.
        Bitmap myBitmap=makeTintedBitmap(blankIcon, getResources().getColor(R.color.hba_brand_primary)).copy(Bitmap.Config.ARGB_8888, true);

        Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        myPaint.setColor(getResources().getColor(android.R.color.white));
        myPaint.setTextSize(getPixels(TypedValue.COMPLEX_UNIT_SP, 12));

        Rect bounds = new Rect();
        myPaint.getTextBounds(text,0,text.length(), bounds );
        // Centers the text: for a 60 px wide pin and 20 px wide text, x is 20; y puts the baseline
        // half the text height below the middle, then raises it by 5 dp.
        int x = (myBitmap.getWidth() - bounds.width())/2;
        int y = (myBitmap.getHeight() + bounds.height())/2 - getPixels(TypedValue.COMPLEX_UNIT_DIP, 5);

        Canvas myCanvas = new Canvas(myBitmap);
        myCanvas.drawText(text,x,y, myPaint);

        return myBitmap;
}
	
	/**
	 * Converts using the system display metrics rather than the activity's resources.
	 */
	int getPixels(int unit, float pixels)
	{
	    return (int) TypedValue.applyDimension(unit, pixels, Resources.getSystem().getDisplayMetrics());
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

        /* hide custom route overlay */
        if(customRouteOverlay.getVisibility() == View.VISIBLE){ hideCustomRouteOverlay(); }

		/* get home and show the info window */
        int index = Integer.parseInt(marker.getSnippet());
        // Uses the same lookup as the marker source, so a pin from the custom route resolves to
        // that route's home.
        Home home = getHomeForMarkerIndex(index);
        if(home != null){
        	selectedHome = home;
        	homeHeader.setHome(home);

            /* animate the info view open if it's not open already*/
            if(showHomeOverlayAnimation != null){ return true; }
            if (homeHeader.getVisibility() != View.VISIBLE) {
                showHomeOverlay();
            }

            return true;
        }

        // With no matching home the header closes, and returning false leaves the map's default
        // marker handling in place.
        hideHomeOverlay();
		return false;
	}


    @Override
	public void onMapClick(LatLng point) {
        if(customRouteOverlay.getVisibility() == View.VISIBLE){ hideCustomRouteOverlay(); }
        // Clearing the selection makes later header taps do nothing until another pin is chosen.
        selectedHome = null;
        hideHomeOverlay();
	}

	/**
	 * Returns a home matching the supplied index
	 */
    private Home getHomeForMarkerIndex(int index) {
    	 // Falls back to all homes when the custom route is null or empty; bounded homes are
    	 // always a subset of allHomes, so their pins still resolve.
    	 List<Home> homes = HBADataStore.getInstance(getActivity()).getCustomRoute();
    	    if(homes == null){ homes = allHomes; }
    	    else if(homes.size() == 0){ homes = allHomes; }
    	
        for(Home home: homes){
            if(home.getIndex() == index){ return home; }
        }

        return null;
    }

    /**
     * Animates home overlay into view
     */
    private void showHomeOverlay(){
        // Cancelling fires the hide animation's end listener, which sets the header to GONE, so
        // the visibility must be set after the cancel.
        if (hideHomeOverlayAnimation != null) {
            hideHomeOverlayAnimation.cancel();
            hideHomeOverlayAnimation = null;
        }

        homeHeader.setVisibility(View.VISIBLE);
        if (this.homeDetailPosition == HOME_DETAIL_POSITION_TOP) {
            showHomeOverlayAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_top);
        } else {
            showHomeOverlayAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
        }

        showHomeOverlayAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
            	showHomeOverlayAnimation = null;
            }
        });

        homeHeader.startAnimation(showHomeOverlayAnimation);
    }

    /**
     * Animates home overlay out of view
     */
    private void hideHomeOverlay(){
        // Does nothing if a hide is already running or the header is already gone.
        if (hideHomeOverlayAnimation != null) { return; }
        if (homeHeader.getVisibility() == View.GONE) { return; }

        // Cancelling the show animation runs its end listener, which only clears the field.
        if (showHomeOverlayAnimation != null) {
            showHomeOverlayAnimation.cancel();
            showHomeOverlayAnimation = null;
        }

        if (this.homeDetailPosition == HOME_DETAIL_POSITION_TOP) {
            hideHomeOverlayAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_top);
        } else {
            hideHomeOverlayAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out);
        }

        hideHomeOverlayAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override public void onAnimationEnd(Animation animation) {
                // The header is hidden only when the slide-out finishes, so it stays visible
                // during the animation.
                homeHeader.setVisibility(View.GONE);
                hideHomeOverlayAnimation = null;
            }
        });
        
        homeHeader.startAnimation(hideHomeOverlayAnimation);
    }

    /**
     * Animates custom route overlay into view
     */
    private void showCustomRouteOverlay(){
        // Closes the home header first so the two overlays never show at the same time.
        hideHomeOverlay();
        if (hideCustomRouteAnimation != null) {
            hideCustomRouteAnimation.cancel();
            hideCustomRouteAnimation = null;
        }

        customRouteOverlay.setVisibility(View.VISIBLE);
        // Uses the bottom slide-in regardless of where the home header is placed.
        showCustomRouteAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in);
        showCustomRouteAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}
            @Override public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
            	showCustomRouteAnimation = null;
            }
        });
        
        customRouteOverlay.startAnimation(showCustomRouteAnimation);
    }

    /**
     * Animates custom route overlay out of view
     */
    private void hideCustomRouteOverlay() {
        if(hideCustomRouteAnimation != null){ return; }
        // As with the header, this does nothing if the list is already hiding or hidden.
        if (customRouteOverlay.getVisibility() == View.GONE) { return; }

        if (showCustomRouteAnimation != null) {
            showCustomRouteAnimation.cancel();
            showCustomRouteAnimation = null;
        }

        hideCustomRouteAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out);
        hideCustomRouteAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationRepeat(Animation animation){}
            @Override
            public void onAnimationStart(Animation animation) {
                // Redraws the pins as the list starts sliding away, so custom route edits show at
                // once.
                setupMapMarkers(mapFragment.getMap());
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                customRouteOverlay.setVisibility(View.GONE);
                hideCustomRouteAnimation = null;
            }
        });
        customRouteOverlay.startAnimation(hideCustomRouteAnimation);
    }

    @Override
    public void onClick(View view) {
        // A header tap opens details only when a home is selected; the map click handler clears
        // the selection.
        if( view == homeHeader ) {
            if (selectedHome != null) {
                // open home detail activity
                Intent intent = new Intent(getActivity(), HomeDetailActivity.class);
                intent.putExtra("homeID", selectedHome.getHomeID());
                intent.putExtra("ratingsGate", true);
                startActivity(intent);
            }
        } else if( view == customRouteButton) {
            showCustomRouteOverlay();
        } else if( view == hideCustomRouteButton) {
            hideCustomRouteOverlay();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the row straight from listRows by position, because the adapter shows that same
        // list.
        CustomRouteListRow row = (CustomRouteListRow) listRows.get(position);
        row.toggleSelected();
        // The toggled state decides whether the home is added or removed; either way the pins are
        // redrawn, and an emptied route falls back to the bounded or full set.
        if (row.isHomeSelected()) {  // add home to custom route list
            HBADataStore.getInstance(getActivity()).addHomeToCustomRoute(row.getHome());
            setupMapMarkers(mapFragment.getMap());
        }else {
            HBADataStore.getInstance(getActivity()).removeHomeFromCustomRoute(row.getHome());
            setupMapMarkers(mapFragment.getMap());
           }
        // Refreshes the rows so each one shows its new selected state.
        listAdapter.notifyDataSetChanged();
    }

    public void showCurrentLocation(){
        GoogleMap map = mapFragment.getMap();

        // Turns on the blue location dot before trying to center on it.
        map.setMyLocationEnabled(true);

        LocationManager locationManager = (LocationManager)getActivity().getSystemService(Context.LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        // Only enabled providers are considered; if none is enabled, the method returns with the
        // dot on but the camera unmoved.
        String provider = locationManager.getBestProvider(criteria, true);

        if (provider == null){
            return;
        }
        // A missing location permission raises SecurityException, which is swallowed, so the
        // camera stays where it was.
        try {
            Location location = locationManager.getLastKnownLocation(provider);
            if(location != null){
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                float zoomLevel = map.getCameraPosition().zoom;
                // Clamps the zoom to 10 through 15: 5 becomes 10, 18 becomes 15, and 12 stays 12.
                if(zoomLevel < 10){ zoomLevel = 10f; }
                else if(zoomLevel > 15){ zoomLevel = 15f; }

                LatLng latLng = new LatLng(latitude, longitude);

                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
            }
        } catch (SecurityException e){
            // can't get location
        }
    }

    private void showGpsDialog() {
        String title = "Warning";
        String message = "For best accuracy, please enable GPS in your devices location settings";
        showAlertDialog(title, message);
    }

    private void showEnableLocationDialog() {
        String title = "Sorry";
        String message = "To see your current location you must enable location services on your device";
        showAlertDialog(title, message);
    }

    /**
     * The rectangle is in screen pixels, and each home is projected with the current camera; the
     * strict comparisons leave out points on the edge, so with left 0 and right 100 a home at x
     * 100 is excluded.
     */
    public void setMapBounds(RectF rectf) {
        Projection proj = mapFragment.getMap().getProjection();
        Point leftPnt = new Point((int)rectf.left, (int)rectf.top);
        Point rightPnt = new Point((int)rectf.right, (int)rectf.bottom);
        // Always a new non-null list, so an area with no homes still takes priority over all homes
        // and leaves the map with no pins unless a custom route exists.
        boundedHomes = new ArrayList<Home>();
        if(allHomes != null && allHomes.size() > 0){
            for(Home home: allHomes){
                Double latitude = home.getLatitude();
                Double longitude = home.getLongitude();

                if(latitude != null && longitude != null){
                    LatLng latLng = new LatLng(latitude, longitude);
                    Point pnt = proj.toScreenLocation(latLng);

                    if(pnt.x > leftPnt.x && pnt.x < rightPnt.x && pnt.y > leftPnt.y && pnt.y < rightPnt.y){
                        boundedHomes.add(home);
                    }
                }
            }
        }

        setupMapMarkers(mapFragment.getMap());
    }

    /**
     * Not cancellable, so only the OK button closes it; the empty handler works because a positive
     * button dismisses the dialog by itself.
     */
    private void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder =  new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Turns the location dot off and drops the area filter, so the pins go back to the custom
     * route or all homes.
     */
    public void resetLocation(){
        mapFragment.getMap().setMyLocationEnabled(false);
        boundedHomes = null;
        setupMapMarkers(mapFragment.getMap());
    }

    /**
     * Each back press closes the route list first, then the header; it returns true only when
     * neither is visible, and returns false even if a hide is already running.
     */
    public boolean allowBackPressed(){
        if(customRouteOverlay.getVisibility() == View.VISIBLE){
            hideCustomRouteOverlay();
            return false;
        }

        if(homeHeader.getVisibility() == View.VISIBLE){
            hideHomeOverlay();
            return false;
        }

        return true;
    }
	
}
