/*
 * Runs the app's home dashboard. On create it sends the user to MainActivity if HBADataStore still
 * needs parade data; otherwise it binds the buttons, shows or hides them by the store's flags, and
 * fills the parade countdown card. onClick routes each button to a launcher, and most launchers
 * select an event in HBADataStore before starting the target activity. An archive picked in
 * ArchiveListActivity comes back through onActivityResult; if that archive has no homes yet, they
 * are fetched through JSONNetworkLoader and attached in JSONLoaded before the home list opens.
 * Location permission gates the LocationManager, and the first fix that yields a nearest home
 * fills the nearest-home card and stops updates; onPause also stops them and onResume starts them
 * again.
 */
package com.kr4.parade.activities;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.LocationSource;
import com.google.gson.reflect.TypeToken;
import com.kr4.parade.activities.builder.BuilderListActivity;
import com.kr4.parade.activities.home.HomeDetailActivity;
import com.kr4.parade.activities.home.HomeListActivity;
import com.kr4.parade.activities.home.HomeMapActivity;
import com.kr4.parade.model.Home;
import com.kr4.parade.model.ParadeInfo;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.store.HBALocationStore;
import com.kr4.parade.store.HBASettings;
import com.kr4.parade.views.DashboardButtonView;
import com.kr4.saltlakehba.R;
import com.kr4.simplenetworking.JSONNetworkLoader;
import com.kr4.simplenetworking.listener.JSONNetworkListener;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click, network and location listener, so every button, response and
 * location fix comes back to this one instance and shares its fields.
 */
public class DashboardActivity extends ParadeBeaconActivity
        implements View.OnClickListener, JSONNetworkListener, LocationListener, LocationSource.OnLocationChangedListener{

    private static final String TAG = "DashboardActivity";

    /**
     * Request code for ArchiveListActivity; onActivityResult reacts only to results carrying this
     * code.
     */
    private static final int REQUEST_SELECT_ARCHIVE = 9001;

    private ProgressDialog progressDialog;

    private View archiveButton, infoButton;

    private View mapButton;

    private View galleryButton;
    private View ticketButton;

    private TextView nextEventName, nextEventDate;

    private DashboardButtonView paradeButton;
    private DashboardButtonView hbaButton;
    private DashboardButtonView restaurantButton;
    private View noteButton;

    private View paradeInfoButton;

    private DashboardButtonView additionalLinkButton;

    /**
     * Passed to executeGet and compared in JSONLoaded; only responses with this id are turned into
     * archive home data.
     */
    private static final String REQUEST_ID_ARCHIVE_DATA = "REQUEST_ID_ARCHIVE_DATA";

    /**
     * Stored by archiveSelected so that JSONLoaded, which runs after the asynchronous fetch,
     * attaches the homes to the same entry of the parade list.
     */
    private int archiveIndex;

    private View nearestBuilderContainer;
    private ImageView nearestBuilderImage;
    private TextView nearestBuilderLabel;
    private TextView nearestBuilderName;
    private TextView nearestBuilderDistance;

    /**
     * Set by onLocationChanged; while it is null, setupNearestBuilderHome keeps the nearest-home
     * card hidden.
     */
    private Home nearestBuilderHome;

    private String deviceID;
    private LocationManager locationManager;

    /**
     * On API 23 and up this starts false and only onRequestPermissionsResult can set it, so
     * startLocationManager hides the card until the user answers the prompt.
     */
    private Boolean locationPermissions = Build.VERSION.SDK_INT <= 22; //granted at install before Android 6


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView leaves every view field unbound; calling finish() inside
        // onCreate makes Android skip onStart and onResume, so those fields are never read.
        if(HBADataStore.getInstance(this).needsParadeData()){
            sendToMainActivity();
            finish();
            return;
        }
        setContentView(R.layout.activity_dashboard);

        archiveButton = findViewById(R.id.archiveButton);
        infoButton = findViewById(R.id.infoButton);
        paradeButton = (DashboardButtonView)findViewById(R.id.paradeButton);
        hbaButton = (DashboardButtonView)findViewById(R.id.hbaButton);
        restaurantButton = (DashboardButtonView)findViewById(R.id.restaurantButton);
        additionalLinkButton = (DashboardButtonView)findViewById(R.id.additional_link_button);
        noteButton = findViewById(R.id.noteButton);
        galleryButton = findViewById(R.id.galleryButton);
        mapButton = findViewById(R.id.mapButton);
        ticketButton = findViewById(R.id.ticketButton);
        paradeInfoButton = findViewById(R.id.showInfoButton);

        // These two views receive the next event's name and dates in setupView.
        nextEventName = (TextView)findViewById(R.id.textView2);
        nextEventDate = (TextView)findViewById(R.id.textView3);


        paradeButton.setOnClickListener(this);
        hbaButton.setOnClickListener(this);
        archiveButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        ticketButton.setOnClickListener(this);
        restaurantButton.setOnClickListener(this);
        paradeInfoButton.setOnClickListener(this);
        additionalLinkButton.setOnClickListener(this);

        nearestBuilderContainer = findViewById(R.id.nearestBuilderContainer);
        nearestBuilderImage = (ImageView)findViewById(R.id.nearestBuilderImage);
        nearestBuilderLabel = (TextView)findViewById(R.id.nearestBuilderHeader);
        nearestBuilderName = (TextView)findViewById(R.id.nearestBuilderName);
        nearestBuilderDistance = (TextView)findViewById(R.id.nearestBuilderDistance);

        // Each of the three card texts gets a black shadow with a 6 px blur radius, offset 4 px
        // right and 4 px down.
        nearestBuilderLabel.setShadowLayer(6.0f, 4.0f, 4.0f, Color.BLACK);
        nearestBuilderName.setShadowLayer(6.0f, 4.0f, 4.0f, Color.BLACK);
        nearestBuilderDistance.setShadowLayer(6.0f, 4.0f, 4.0f, Color.BLACK);

        // Asks for both location permissions under request code 200; the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > 22) {
            requestPermissions(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, 200);
        }

        // setupView writes into paradeButton, hbaButton, restaurantButton, additionalLinkButton
        // and the next-event texts, so it must run after they are bound above.
        setupView();

        nearestBuilderContainer.setOnClickListener(this);


        // Each store flag decides whether its button appears; GONE also frees the button's space
        // in the layout rather than leaving a gap.
        if (HBADataStore.getInstance().BUILDER_BUTTON){
            hbaButton.setVisibility(View.VISIBLE);
        } else {
            hbaButton.setVisibility(View.GONE);
        }
        if (HBADataStore.getInstance().PURCHASE_BUTTON){
            ticketButton.setVisibility(View.VISIBLE);
        } else {
            ticketButton.setVisibility(View.GONE);
        }
        if (HBADataStore.getInstance().SPONSOR_BUTTON){
            restaurantButton.setVisibility(View.VISIBLE);
        } else {
            restaurantButton.setVisibility(View.GONE);
        }
        if (HBADataStore.getInstance().PHOTO_BUTTON){
            galleryButton.setVisibility(View.VISIBLE);
        } else {
            galleryButton.setVisibility(View.GONE);
        }
        if (HBADataStore.getInstance().ADDITIONAL_LINK_BUTTON){
            additionalLinkButton.setVisibility(View.VISIBLE);
        } else {
            additionalLinkButton.setVisibility(View.GONE);
        }
        ArrayList<View> views = getViewsByTag((ViewGroup)findViewById(android.R.id.content), "");
        Log.i("VIEWTAGS", views.toString());
    }

    /**
     * Walks root's descendants depth-first and returns each view whose tag equals tag. A nested
     * group's matching children are added before the group itself is tested, so a tagged group G
     * holding a tagged child C yields [C, G]. root itself is never tested.
     */
    private static ArrayList<View> getViewsByTag(ViewGroup root, String tag) {
        ArrayList<View> views = new ArrayList<View>();
        final int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                views.addAll(getViewsByTag((ViewGroup) child, tag));
            }

            final Object tagObj = child.getTag();
            if (tagObj != null && tagObj.equals(tag)) {
                views.add(child);
            }

        }
        return views;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            // Only the first grant result is read, and an empty array counts as denied.
            // startLocationManager then either starts updates or hides the card.
            locationPermissions = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            startLocationManager();
        }
    }

    private void sendToMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task.
        // NO_ANIMATION together with overridePendingTransition(0,0) shows the switch without a
        // transition animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        overridePendingTransition(0,0);
    }

    private void showNotes(){
        Intent intent = new Intent(this, NoteActivity.class);
        startActivity(intent);
    }

    private void showMapActivity(){
        // Marks the main event as selected in the store before the map opens.
        HBADataStore.getInstance(this).selectMainEvent();
        Intent intent = new Intent(this, HomeMapActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering stops network callbacks from reaching this paused activity; location
        // updates also stop until onResume.
        JSONNetworkLoader.getInstance().unregisterListener(this);
        stopLocationManager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null result from registerListener is treated as a request still in flight, so the
        // dialog is shown again unless one already exists.
        if(JSONNetworkLoader.getInstance().registerListener(this) != null){
            if(progressDialog == null){
                showProgressDialog();
            }
        }
        // Redraws the card from the last nearest home before location restarts; a fresh fix
        // updates it again.
        setupNearestBuilderHome();
        startLocationManager();
    }

    private void setupView(){
        hbaButton.setCount(HBADataStore.getInstance().getMainEvent().getBuilders().size() + "");

        // getNextParade picks the card's layout: below 1 shows the live title and background;
        // exactly 1000 shows the ended text; any other value is shown as the day count, so 14
        // displays "14" under the days-until title.
        if(HBADataStore.getInstance().getMainEvent().getNextParade() < 1){
            paradeButton.hideCount();
            paradeButton.setTitle("2020 parade of homes is now live!");
            paradeButton.setSubtitle("Tap for homes and information");
            paradeButton.findViewById(R.id.dashButton).setBackgroundResource(R.drawable.live_button);
        } else if(HBADataStore.getInstance().getMainEvent().getNextParade() == 1000){
            paradeButton.hideCount();
            paradeButton.setTitle("The parade has ended");
            paradeButton.setSubtitle("Tap to view the parade");
            paradeButton.findViewById(R.id.dashButton).setBackgroundResource(R.drawable.dash_button);
        } else {
            paradeButton.showCount();
            paradeButton.setCount(String.valueOf(HBADataStore.getInstance().getMainEvent().getNextParade()));
            paradeButton.findViewById(R.id.dashButton).setBackgroundResource(R.drawable.dash_button);
            paradeButton.setTitle("Days until the 2020 parade");
            paradeButton.setSubtitle("Tap to view the archives");
        }

        nextEventName.setText(HBADataStore.getInstance().nextEventName);
        nextEventDate.setText(HBADataStore.getInstance().nextEventDates);
        restaurantButton.showStar();
        additionalLinkButton.showLinkIcon();
        String additional_link_text = HBADataStore.getInstance().additional_link_text;
        // The title is replaced only when the store has link text; otherwise the layout's own
        // title stays.
        if (additional_link_text != null){
            additionalLinkButton.setTitle(additional_link_text);
        }
    }

    @Override
    public void onClick(View view) {

        // Views are matched by identity against the bound fields; a view that matches none of them
        // does nothing.
        if(view == paradeButton){
            showParadeOrArchive();
        } else if(view == hbaButton){
            showBuilders();
        } else if(view == archiveButton){
            selectArchive();
        } else if(view == infoButton){
            showInfo();
        } else if(view == nearestBuilderContainer){
            showNearestBuilderHomeDetail();
        } else if(view == noteButton){
            showNotes();
        } else if(view == mapButton){
            showMapActivity();
        } else if(view == galleryButton){
            showPhotoGallery();
        } else if(view == ticketButton){
            showPurchaseTickets();
        } else if(view == restaurantButton){
            showRestaurantView();
        } else if(view == paradeInfoButton){
            showParadeinfo();
        } else if(view == additionalLinkButton){
            showAdditionalLink();
        }
    }

    private void showAdditionalLink() {
        String additional_link_url = HBADataStore.getInstance().additional_link_url;
        // A null URL does nothing; otherwise ACTION_VIEW on the parsed URI lets the system choose
        // an app to open it.
        if (additional_link_url!=null) {
            startActivity(
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse(
                                    additional_link_url)
                    ));
        }
    }

    private void showRestaurantView() {
        Intent intent = new Intent(this, RestaurantActivity.class);
        startActivity(intent);
    }

    private void showParadeinfo() {
        Intent intent = new Intent(this, showInfoActivity.class);
        startActivity(intent);
    }

    private void showPurchaseTickets() {
        String url = HBADataStore.getInstance().getMainEvent().getTicketURL();
        // A null or empty ticket URL returns with no message to the user.
        if(url == null || url.equals("")){
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HBADataStore.getInstance().getMainEvent().getTicketURL()));
        startActivity(intent);
    }

    /**
     * Selects the builder event and then opens the same HomeListActivity that the parade button
     * opens.
     */
    private void showBuilderHomes() {
        HBADataStore.getInstance().selectBuilderEvent();
        showHomeList();
    }

    private void showHomeList(){
        Intent intent = new Intent(this, HomeListActivity.class);
        startActivity(intent);
    }

    private void showInfo(){
        HBADataStore.getInstance(this).selectMainEvent();
        Intent intent = new Intent(this, InfoActivity.class);
        startActivity(intent);
    }

    private void showPhotoGallery() {
        HBADataStore.getInstance(this).selectMainEvent();
        Intent intent = new Intent(this, PhotoGalleryFragmentActivity.class);
        startActivity(intent);
    }

    /**
     * Always opens the parade list; archives are reached only through archiveButton.
     */
    private void showParadeOrArchive(){
        showParade();
    }

    private void showParade() {

        HBADataStore.getInstance(this).selectMainEvent();

        Intent intent = new Intent(this, HomeListActivity.class);
        startActivity(intent);
    }

    /**
     * Looks for the nearest home first among the builder homes and then among the main event's
     * homes, and selects whichever event holds it before opening HomeDetailActivity with its
     * homeID. A home found in both lists selects the builder event. A home found in neither opens
     * nothing.
     */
    private void showNearestBuilderHomeDetail(){
        if(nearestBuilderHome != null){
            boolean isBuilderHome = false;
            List<Home> builderHomes = HBADataStore.getInstance().getBuilderHomes();
            List<Home> parade = HBADataStore.getInstance().getMainEvent().getHomes();
            if(builderHomes != null && builderHomes.size() > 0){
                for(Home home : builderHomes){
                    if(home.getHomeID().equals(nearestBuilderHome.getHomeID())){
                        isBuilderHome = true;
                        HBADataStore.getInstance(this).selectBuilderEvent();
                        break;
                    }
                }
            }

            if(!isBuilderHome && parade!= null && parade.size() > 0){
                for(Home home : parade){
                    if(home.getHomeID().equals(nearestBuilderHome.getHomeID())){
                        isBuilderHome = true;
                        HBADataStore.getInstance(this).selectMainEvent();
                        break;
                    }
                }
            }
            if(isBuilderHome){
                Intent intent = new Intent(this, HomeDetailActivity.class);
                intent.putExtra("homeID", nearestBuilderHome.getHomeID());
                intent.putExtra("ratingsGate", false);
                startActivity(intent);
            }
        }
    }

    /**
     * The chosen index comes back through onActivityResult under REQUEST_SELECT_ARCHIVE.
     */
    private void selectArchive(){
        Intent intent = new Intent(this, ArchiveListActivity.class);
        startActivityForResult(intent, REQUEST_SELECT_ARCHIVE);
    }

    private void showBuilders(){
        HBADataStore.getInstance().selectBuilderEvent();
        Intent intent = new Intent(this, BuilderListActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the dialog, then requests base path + "/mobile/getParade/" + id; for example, id 7
     * requests "<base>/mobile/getParade/7". The TypeToken has the loader parse the reply as a list
     * of string-keyed maps, which is the type JSONLoaded casts it back to.
     */
    private void loadParadeArchiveData(String paradeID){
        showProgressDialog();
        String url = HBASettings.getInstance(this).getURLPath() + "/mobile/getParade/" + paradeID;
        Type type = new TypeToken<List<Map<String, Object>>>(){}.getType();
        JSONNetworkLoader.getInstance().executeGet(TAG, REQUEST_ID_ARCHIVE_DATA, url, type);
    }

    /**
     * Makes the archive the selected event first. If its homes are already loaded, the list opens
     * at once; otherwise it opens in JSONLoaded after the fetch.
     */
    public void archiveSelected(int index){
        archiveIndex = index;
        ParadeInfo archive = HBADataStore.getInstance(this).getParadeList().get(archiveIndex);
        HBADataStore.getInstance(this).setSelectedEvent(archive);
        if( archive.getHomes() != null && archive.getHomes().size() > 0){
            showHomeList();
        } else {
            loadParadeArchiveData(archive.getParadeID());
        }
    }

    /**
     * The image URL is the base path joined directly to the home's image path, with no separator
     * added. cancelRequest stops an earlier load into the same ImageView from finishing after this
     * one, and the placeholder colour shows while loading.
     */
    private void setupNearestBuilderHome(){
        if(nearestBuilderHome == null){
            nearestBuilderContainer.setVisibility(View.GONE);
        } else {
            nearestBuilderName.setText(nearestBuilderHome.getName());
            nearestBuilderContainer.setVisibility(View.VISIBLE);
            String imageURL = HBASettings.getInstance(this).getURLPath() + nearestBuilderHome.getImagePath();
            Picasso.with(this).cancelRequest(nearestBuilderImage);
            Picasso.with(this).load(imageURL).placeholder(R.color.hba_back_button_glass).into(nearestBuilderImage);
        }
    }

    /**
     * The dialog cannot be cancelled and shows no progress value; it stays until
     * hideProgressDialog runs from JSONLoaded or JSONError.
     */
    public void showProgressDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Loading parade archive data...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    /**
     * Resetting the field to null lets onResume's null check show a new dialog later.
     */
    public void hideProgressDialog(){
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_SELECT_ARCHIVE){
            if(resultCode == RESULT_OK){
                // If the extra is missing, index 0 is used, which selects the first archive.
                int archiveIndex = data.getIntExtra(ArchiveListActivity.SELECTED_INDEX, 0);
                archiveSelected(archiveIndex);
            }
        }
    }

    @Override
    public void JSONLoaded(String requestId, Object result) {
        // The dialog is hidden for any request id, but only the archive id updates data. The cast
        // matches the TypeToken used in loadParadeArchiveData.
        hideProgressDialog();
        if(requestId.equals(REQUEST_ID_ARCHIVE_DATA)){
            List<Map<String, Object>> data = (List<Map<String, Object>>)result;
            HBADataStore.getInstance(this).getParadeList().get(archiveIndex).setHomeData(data);
            showHomeList();
        }
    }

    @Override
    public void JSONError(String requestId, String message) {
        // Any failed request hides the dialog and shows the same long toast.
        hideProgressDialog();
        Toast.makeText(this, "Unable to load data, please check your internet connection", Toast.LENGTH_LONG).show();
    }

    /**
     * When permission is held, the last known network fix, or failing that the GPS fix, fills the
     * card at once. It then registers for updates from each enabled provider with a 0 ms minimum
     * interval and 0 m minimum distance, so every fix is delivered. The card is hidden when
     * permission is missing or neither provider is enabled.
     */
    protected void startLocationManager(){
        if(locationPermissions){
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(networkLocation != null){
                onLocationChanged(networkLocation);
            } else if(gpsLocation != null){
                onLocationChanged(gpsLocation);
            }
            HBALocationStore.getInstance().setLocation(networkLocation);
            HBALocationStore.getInstance().setLocation(gpsLocation);

            boolean providerAvailable = false;
            if (locationManager.getAllProviders().contains(LocationManager.NETWORK_PROVIDER) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0.0F, this);
                providerAvailable = true;
            }

            if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, this);
                providerAvailable = true;
            }
            if (!providerAvailable) {
                nearestBuilderContainer.setVisibility(View.GONE);
            }
        } else {
            nearestBuilderContainer.setVisibility(View.GONE);
        }
    }

    protected void stopLocationManager(){
        if(locationManager != null){
            // A single removeUpdates call ends the updates from both providers, because both were
            // registered with this same listener.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // If no nearest home is found, nothing else happens and updates keep arriving.
        HBALocationStore.getInstance().setLocation(location);
        nearestBuilderHome = HBADataStore.getInstance(this).findNearestHome(location);
        if(nearestBuilderHome != null){
            Location homeLoc = new Location("locationA");
            homeLoc.setLatitude(nearestBuilderHome.getLatitude());
            homeLoc.setLongitude(nearestBuilderHome.getLongitude());
            // meters to miles
            double distance = homeLoc.distanceTo(location);
            // For example, 3218.69 m × 0.000621371 ≈ 2.0 miles.
            distance *= 0.000621371192237334;
            BigDecimal bigDecimal = new BigDecimal(distance);
            // BigDecimal(double) keeps the exact binary value, then rounds to one decimal with
            // ties to even: 1.25 becomes 1.2 and 1.26 becomes 1.3.
            bigDecimal = bigDecimal.setScale(1, RoundingMode.HALF_EVEN);
            nearestBuilderDistance.setText(bigDecimal.toString() + " miles from you");
            setupNearestBuilderHome();
            // Stops after the first fix that finds a home, so the card keeps that result until
            // onResume starts updates again.
            stopLocationManager();
        }
    }

    /**
     * These empty callbacks satisfy LocationListener; provider changes are not tracked.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Returns the same TAG that loadParadeArchiveData passes to executeGet.
     */
    @Override
    public String getContainerTag() {
        return TAG;
    }
}
