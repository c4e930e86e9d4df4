/*
 * Shows one parade home's details on a single scrolling page: header, home facts, builder,
 * contractors, ratings, photos and an optional ad. onCreate finds the home in the selected event
 * by the "homeID" extra, looks up every view and fills the fixed sections. onResume registers with
 * the shared JSONNetworkLoader and starts the ratings and comments requests. Replies arrive in
 * JSONLoaded or JSONError, keyed by request ID, and the ratings reply can lead to a visited-homes
 * fetch before the rating stars are bound and comments are loaded. Scrolling sets the selected tab
 * and slides a sticky header in or out, and tapping a tab scrolls to its section.
 */
package com.kr4.parade.activities.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.kr4.kr4lib.utils.KR4Utils;
import com.kr4.parade.activities.CommentActivity;
import com.kr4.parade.activities.NoteActivity;
import com.kr4.parade.activities.PhotoGalleryPagerActivity;
import com.kr4.parade.activities.SelectedEventActivity;
import com.kr4.parade.activities.builder.BuilderDetailActivity;
import com.kr4.parade.activities.builder.BuilderListActivity;
import com.kr4.parade.model.Builder;
import com.kr4.parade.model.Home;
import com.kr4.parade.model.HomeRating;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.store.HBASettings;
import com.kr4.parade.store.HBATicketStore;
import com.kr4.parade.views.HomeDetailTabView;
import com.kr4.parade.views.ObservableScrollView;
import com.kr4.parade.views.RatingView;
import com.kr4.parade.webview.AdWebViewClient;
import com.kr4.saltlakehba.R;
import com.kr4.simplenetworking.JSONNetworkLoader;
import com.kr4.simplenetworking.listener.JSONNetworkListener;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for tabs, scrolling, clicks, network replies and rating
 * changes, so each callback below tells its sources apart by comparing the view or request ID it
 * receives against the fields and constants here.
 */
public class HomeDetailActivity extends SelectedEventActivity implements HomeDetailTabView.OnTabSelectedListener,
        ObservableScrollView.ScrollViewListener, View.OnClickListener, JSONNetworkListener, RatingView.OnRatingChangedListener {

    public static final int ACTIVITY_ID_HOME_DETAIL = 9000;

    /**
     * Passed as the tag with every network request and also returned by getContainerTag, so the
     * loader's requests and this screen share one tag.
     */
    private static final String TAG = "HomeDetail";
    /**
     * JSONLoaded and JSONError branch on these IDs to tell the replies apart;
     * REQUEST_ID_SET_RATING matches no branch in either method, so the reply to a sent rating is
     * not acted on.
     */
    private static final String REQUEST_ID_GET_COMMENTS = "REQUEST_ID_GET_COMMENTS";
    private static final String REQUEST_ID_GET_RATINGS = "REQUEST_ID_GET_RATINGS";
    private static final String REQUEST_ID_GET_VISITED = "REQUEST_ID_GET_VISITED";
    private static final String REQUEST_ID_SET_RATING = "REQUEST_ID_SET_RATING";

    private WebView adWebView;

    private ObservableScrollView rootScrollView;

    /** ROOT VIEWS **/
    private View stickyHeader;
    private View homeInfoView;
    /**
     * The contractor, rating and photo roots are hidden as a whole when they have nothing to show;
     * together with builderInfoView, their getTop() values are where tabSelected scrolls to and
     * where onScrollChanged switches the selected tab.
     */
    private View contractorView;
    private View ratingView;
    private View photosView;

    private HomeDetailTabView tabView;

    /** HEADER VIEWS **/
    private View homeBanner;
    private View backArrow;
    private ImageView homeImage;
    private TextView headerTitle;
    private TextView headerAddress;
    private TextView headerCityState;

    /** STICKY HEADER **/
    private View stickyBack;
    private ImageView stickyHeaderThumbnail;
    private TextView stickyHeaderTitle;
    private TextView stickyHeaderAddress;
    private TextView stickyHeaderCityState;

    private TextView homeIndex;
    private TextView directionsButton;
    private TextView homeInfoBuilderName;
    private TextView price;
    private TextView bedrooms;
    private TextView bathrooms;
    private TextView size;
    private TextView commentsLabel;
    private TextView shares;
    private TextView hours;
    private TextView notes;
    private TextView description;
    private View makeAWish;

    private View builderInfoView;
    private ImageView builderImage;
    private TextView builderName;
    private TextView builderAddress;
    private TextView builderCityState;
    private TextView builderViewMore;
    private TextView builderPhone;
    private TextView builderEmail;
    private TextView builderWebsite;

    private View ratingContainer;
    private View ratingVisit;
    private TextView ratingLoader;
    private RatingView exteriorRating;
    private RatingView interiorRating;
    private RatingView kitchenRating;
    private RatingView bedroomRating;
    private RatingView bathroomRating;

    private LinearLayout contractors;
    private ImageView photo1;
    private ImageView photo2;
    private ImageView photo3;
    private ImageView photo4;
    private TextView viewPhotosButton;
    private View contractor1;
    private View contractor2;
    private View contractor3;

    private TextView contractorText1;
    private TextView contractorText2;
    private TextView contractorText3;
    private TextView contractorButton;

    private Button forSale;

    /**
     * Each animation field is non-null only while its slide runs; showStickyHeader and
     * hideStickyHeader use them as in-progress flags and cancel each other's running animation
     * before starting their own.
     */
    private Animation stickyShowAnimation;
    private Animation stickyHideAnimation;

    /**
     * Found in onCreate and read by every setup method and request; JSONLoaded writes the fetched
     * rating and comments back into it, so a later onResume can rebind the rating without fetching
     * it again.
     */
    private Home home;

    /**
     * Set when loadVisitedData starts, so a ratings reply asks for visit data at most once per
     * activity instance; only onCreate sets it back to false.
     */
    private boolean visitChecked;
    /**
     * Read from the "ratingsGate" extra; when it is false, ratingChanged never blocks a rating for
     * a missing check-in, whatever the data store says.
     */
    private boolean ratingsGate;

    /**
     * Set when the user presses Refresh in the check-in dialog and never cleared; it decides
     * whether a visited reply shows a toast.
     */
    private boolean refreshClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before selectedEvent.getHomeByID below reads the event.
        restoreSelectedEvent(savedInstanceState);

        ratingsGate = getIntent().getExtras().getBoolean("ratingsGate");

        visitChecked = false;

        // The layout must be inflated before wireViews calls findViewById, and wireViews must run
        // before setupViews and setupAdWebView read the fields it sets.
        setContentView(R.layout.activity_home_detail);

        String homeID = getIntent().getExtras().getString("homeID");
        // A missing extra falls back to "0", which is then looked up like any other ID.
        if (homeID == null) {
            homeID = "0";
        }

        home = selectedEvent.getHomeByID(homeID);

        wireViews();

        setupViews();
        setupAdWebView();
    }

    private void setupAdWebView() {

        // The ad shows here only when ads are on and not limited to the home list; in every other
        // case the web view is removed from the layout with GONE.
        if (HBASettings.getInstance(this).isShowAds() && !HBASettings.getInstance(this).isShowAdsOnHomeListOnly()) {

            String url = HBASettings.getInstance(this).getURLPath() + "/app_home.html";
            adWebView.setWebViewClient(new AdWebViewClient(url));
            adWebView.loadUrl(url);
            adWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            adWebView.getSettings().setJavaScriptEnabled(true);
            // Returning true for ACTION_MOVE consumes drag events before the web view handles
            // them, so dragging inside the ad does not scroll it; every other action returns false
            // and reaches the web view as usual.
            adWebView.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event){
                    if(event.getAction() == MotionEvent.ACTION_MOVE){
                        return true;
                    }
                    return false;
                }
            });
        } else {
            adWebView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Requests start only when registerListener returns null; with any other result, onResume
        // starts no ratings or comments request.
        Object data = JSONNetworkLoader.getInstance().registerListener(this);

        if (data == null) {
            // A rating not yet fetched starts the ratings request, whose reply binds the stars; a
            // rating already on the home, as on a later resume, is bound straight away.
            if (HBASettings.getInstance(this).isShowRating() && home.getHomeRating() == null) {
                loadRatings();
            } else if (HBASettings.getInstance(this).isShowRating()) {
                setupRatings();
            }

            // When the ratings request was also started above, the handling of its reply requests
            // comments again once the ratings chain finishes.
            if (HBASettings.getInstance(this).isShowComments()) {
                loadComments();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Balances the registerListener call in onResume.
        JSONNetworkLoader.getInstance().unregisterListener(this);
    }

    /**
     * connect views in this view to our custom views
     */
    private void wireViews() {

        adWebView = (WebView) findViewById(R.id.mapAd);

        // Each cast assumes the layout declares that ID with the matching view class; a mismatch
        // throws ClassCastException here, before any setup runs.
        rootScrollView = (ObservableScrollView) findViewById(R.id.rootScrollView);

        stickyHeader = findViewById(R.id.stickyHeader);

        homeInfoView = findViewById(R.id.homeInfoView);
        contractorView = findViewById(R.id.contractorInfoView);
        ratingView = findViewById(R.id.ratingView);
        photosView = findViewById(R.id.photosView);

        tabView = (HomeDetailTabView) findViewById(R.id.homeDetailTabView);

        homeBanner = findViewById(R.id.homeBanner);
        backArrow = findViewById(R.id.backArrow);
        homeImage = (ImageView) findViewById(R.id.homeImage);
        headerTitle = (TextView) findViewById(R.id.homeTitle);
        headerAddress = (TextView) findViewById(R.id.homeAddress);
        headerCityState = (TextView) findViewById(R.id.homeCityStateZip);

        stickyBack = findViewById(R.id.stickyBack);
        stickyHeaderThumbnail = (ImageView) findViewById(R.id.stickyThumbnail);
        stickyHeaderTitle = (TextView) findViewById(R.id.stickyTitle);
        stickyHeaderAddress = (TextView) findViewById(R.id.stickyAddress);
        stickyHeaderCityState = (TextView) findViewById(R.id.stickyCityState);

        homeIndex = (TextView) findViewById(R.id.homeIndex);
        directionsButton = (TextView) findViewById(R.id.directionsText);
        homeInfoBuilderName = (TextView) findViewById(R.id.homeInfoBuilderName);
        price = (TextView) findViewById(R.id.priceText);
        bedrooms = (TextView) findViewById(R.id.bedroomCount);
        bathrooms = (TextView) findViewById(R.id.bathroomCount);
        size = (TextView) findViewById(R.id.sizeText);
        commentsLabel = (TextView) findViewById(R.id.commentsLabel);
        shares = (TextView) findViewById(R.id.sharesLabel);
        hours = (TextView) findViewById(R.id.hoursText);
        notes = (TextView) findViewById(R.id.notesButton);
        description = (TextView) findViewById(R.id.description);
        makeAWish = findViewById(R.id.makeAWish);

        builderInfoView = findViewById(R.id.builderInfoView);
        builderImage = (ImageView) findViewById(R.id.companyImage);
        builderName = (TextView) findViewById(R.id.companyName);
        builderAddress = (TextView) findViewById(R.id.builderAddress);
        builderCityState = (TextView) findViewById(R.id.builderCityState);
        builderViewMore = (TextView) findViewById(R.id.builderViewMore);
        builderPhone = (TextView) findViewById(R.id.builderPhone);
        builderEmail = (TextView) findViewById(R.id.builderEmail);
        builderWebsite = (TextView) findViewById(R.id.builderWebsite);

        ratingContainer = findViewById(R.id.ratingContainer);
        ratingVisit = findViewById(R.id.ratingVisit);
        ratingLoader = (TextView) findViewById(R.id.ratingLoader);
        exteriorRating = (RatingView) findViewById(R.id.exteriorRating);
        interiorRating = (RatingView) findViewById(R.id.interiorRating);
        kitchenRating = (RatingView) findViewById(R.id.kitchenRating);
        bathroomRating = (RatingView) findViewById(R.id.bathroomRating);
        bedroomRating = (RatingView) findViewById(R.id.bedroomRating);

        photo1 = (ImageView) findViewById(R.id.photo1);
        photo2 = (ImageView) findViewById(R.id.photo2);
        photo3 = (ImageView) findViewById(R.id.photo3);
        photo4 = (ImageView) findViewById(R.id.photo4);
        viewPhotosButton = (TextView) findViewById(R.id.viewPhotosButton);
        contractor1 = findViewById(R.id.contractor1);
        contractor2 = findViewById(R.id.contractor2);
        contractor3 = findViewById(R.id.contractor3);

        contractorText1 = (TextView) findViewById(R.id.contractorText1);
        contractorText2 = (TextView) findViewById(R.id.contractorText2);
        contractorText3 = (TextView) findViewById(R.id.contractorText3);
        contractorButton = (TextView) findViewById(R.id.contractorButton);

        forSale = (Button) findViewById(R.id.forSaleButton);
    }

    private void setupViews() {

        rootScrollView.setScrollViewListener(this);
        tabView.setOnTabSelectedListener(this);

        // Every clickable view sends its taps to onClick, which branches on view identity;
        // homeImage is registered further down, and only when the home has an image.
        homeBanner.setOnClickListener(this);
        stickyHeader.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        stickyBack.setOnClickListener(this);
        directionsButton.setOnClickListener(this);
        commentsLabel.setOnClickListener(this);
        shares.setOnClickListener(this);
        notes.setOnClickListener(this);
        builderInfoView.setOnClickListener(this);
        photosView.setOnClickListener(this);
        photo1.setOnClickListener(this);
        photo2.setOnClickListener(this);
        photo3.setOnClickListener(this);
        photo4.setOnClickListener(this);
        viewPhotosButton.setOnClickListener(this);
        contractor1.setOnClickListener(this);
        contractor2.setOnClickListener(this);
        contractor3.setOnClickListener(this);
        contractorButton.setOnClickListener(this);

        headerTitle.setText(home.getName());
        // A null or blank first address line hides the header address instead of leaving an empty
        // line; the sticky header address below is set without that check.
        if (home.getAddress1() == null || home.getAddress1().trim().equals("")) {
            headerAddress.setVisibility(View.GONE);
        } else {
            headerAddress.setVisibility(View.VISIBLE);
            headerAddress.setText(home.getAddress1());
        }
        headerCityState.setText(home.getCity());

        // With no image path, the sticky thumbnail is hidden and the banner shows the placeholder.
        // With a path, the same URL (base path plus image path) loads into both views, and only
        // then does the banner become tappable.
        if (home.getImagePath() == null) {
            stickyHeaderThumbnail.setVisibility(View.GONE);
            homeImage.setImageResource(R.drawable.no_home_image);
        } else {
            String url = HBASettings.getInstance(this).getURLPath() + home.getImagePath();
            Picasso.with(this).load(url).placeholder(R.drawable.no_home_image).into(stickyHeaderThumbnail);
            Picasso.with(this).load(url).placeholder(R.drawable.no_home_image).into(homeImage);
            homeImage.setOnClickListener(this);
        }

        stickyHeaderTitle.setText(home.getName());
        stickyHeaderAddress.setText(home.getAddress1());
        stickyHeaderCityState.setText(home.getCity() + ", " + home.getState() + " " + home.getZip());

        // Null, blank or "0" home numbers show "-". For example, " 0 " trims to "0" and shows "-",
        // while "12" is shown as is.
        if (home.getHomeNumber() == null || home.getHomeNumber().trim().equals("") || home.getHomeNumber().trim().equals("0")) {
            homeIndex.setText("-");
        } else {
            homeIndex.setText(home.getHomeNumber());
        }

        homeInfoBuilderName.setText(home.getBuilder().getName());

        price.setText(home.getPriceRange());
        size.setText(home.getSize());
        bedrooms.setText(home.getBedroomText());
        bathrooms.setText(home.getBathroomText());

        // In archive mode the hours are blanked. Otherwise the home's own hours come first, then
        // the main event's hours, then the parade_hours string resource.
        if (HBADataStore.getInstance(this).isShowingArchive()) {
            hours.setText("");
        } else {
            String homeHours = home.getHours();
            String defaultHours = HBADataStore.getInstance(this).getMainEvent().getHours();
            if (homeHours != null) {
                hours.setText(homeHours);
            } else if (defaultHours != null) {
                hours.setText(defaultHours);
            } else {
                hours.setText(R.string.parade_hours);
            }
        }

        if (home.isMakeAWish()) {
            makeAWish.setVisibility(View.VISIBLE);
        } else {
            makeAWish.setVisibility(View.GONE);
        }

        if (!HBASettings.getInstance(this).isShowHomeDetailTab()) {
            tabView.setVisibility(View.GONE);
        } else {
            tabView.setVisibility(View.VISIBLE);
        }

        // With ratings off, the whole rating section is hidden, and onResume then starts no
        // ratings request either.
        if (!HBASettings.getInstance(this).isShowRating()) {
            ratingView.setVisibility(View.GONE);
        }

        if (home.isForSale()) {
            forSale.setText("This home is for sale");
        } else {
            forSale.setText("This home is not for sale");
        }

        // Each of these hides its own section or rows when the home lacks the data, so they can
        // run in any order after the header is filled.
        setupBuilderView();
        setupContractorView();
        setupPhotos();
        setupDescription();
    }

    private void setupBuilderView() {
        Builder builder = home.getBuilder();

        // The builder image URL comes from getFormattedURL rather than from joining the base path
        // as the home images do.
        String url = HBASettings.getInstance(this).getFormattedURL(builder.getImagePath());
        Picasso.with(this).load(url).into(builderImage);
        builderName.setText(builder.getName());
        builderAddress.setText(builder.getAddress1());
        builderCityState.setText(builder.getCity());

        // Email and phone rows are hidden when null or blank. The website row is filled only when
        // present; otherwise it keeps the text and visibility it has in the layout.
        if (builder.getEmail() == null || builder.getEmail().trim().equals("")) {
            builderEmail.setVisibility(View.GONE);
        } else {
            builderEmail.setText(builder.getEmail());
        }

        if (builder.getPhone() == null || builder.getPhone().trim().equals("")) {
            builderPhone.setVisibility(View.GONE);
        } else {
            builderPhone.setText(builder.getPhone());
        }

        if (builder.getWebsite() != null && !builder.getWebsite().trim().equals("")) {
            builderWebsite.setText(builder.getWebsite());
        }

        builderViewMore.setText("View more about " + builder.getName());
    }

    private void setupContractorView() {
        // Up to three contractor rows are filled, and the "view all" button shows only for four or
        // more. Two contractors fill rows 1 and 2 and hide row 3 and the button; five fill all
        // three rows and label the button "View all 5 contractors". A null or empty list hides the
        // whole section.
        List<Builder> builders = home.getContractors();

        if (builders != null && builders.size() > 0) {
            contractorText1.setText(builders.get(0).getName());

            if (builders.size() >= 2) {
                contractorText2.setText(builders.get(1).getName());
            } else {
                contractor2.setVisibility(View.GONE);
            }

            if (builders.size() >= 3) {
                contractorText3.setText(builders.get(2).getName());
            } else {
                contractor3.setVisibility(View.GONE);
            }

            if (builders.size() >= 4) {
                contractorButton.setText("View all " + builders.size() + " contractors");
            } else {
                contractorButton.setVisibility(View.GONE);
            }
        } else {
            contractorView.setVisibility(View.GONE);
        }
    }

    private void setupPhotos() {
        // The URLs are resolved against the base path, the same way showPhotoGalleryForIndex
        // builds its list, so gallery positions match the thumbnails here.
        List<String> photos = home.getImagePaths(HBASettings.getInstance(this).getURLPath());
        int photoIndex = HBASettings.getInstance(this).getHomeDetailPhotoIndex();

        // -1 shows the first four photos, any other index shows only that photo
        if (photoIndex != -1 && photos.size() > photoIndex) {
            // In single-photo mode only photo1 is loaded, and photos 2 to 4 and the button keep
            // their layout state. For example, index 2 with three photos loads the third photo
            // into photo1.
            Picasso.with(this).load(photos.get(photoIndex)).into(photo1);
        } else if (photoIndex == -1 && photos.size() > 0) {
            // With -1 and three photos, photo1 to photo3 load, photo4 is hidden, and the button is
            // hidden because it needs five or more; six photos would fill all four and label it
            // "View all 6 images".
            Picasso.with(this).load(photos.get(0)).into(photo1);
            if (photos.size() >= 2) {
                Picasso.with(this).load(photos.get(1)).into(photo2);
            } else {
                photo2.setVisibility(View.GONE);
            }
            if (photos.size() >= 3) {
                Picasso.with(this).load(photos.get(2)).into(photo3);
            } else {
                photo3.setVisibility(View.GONE);
            }
            if (photos.size() >= 4) {
                Picasso.with(this).load(photos.get(3)).into(photo4);
            } else {
                photo4.setVisibility(View.GONE);
            }
            if (photos.size() >= 5) {
                viewPhotosButton.setText("View all " + photos.size() + " images");
            } else {
                viewPhotosButton.setVisibility(View.GONE);
            }
        } else {
            // Reached when there are no photos, or when a fixed index is past the end of the list:
            // index 2 with two photos hides the whole section.
            photosView.setVisibility(View.GONE);
        }
    }

    private void setupDescription() {
        // The text is built from the description followed by a bulleted list of highlights. "Nice"
        // with highlights "Pool" and "View" gives "Nice\n\n - Pool\n - View". A blank description
        // leaves the text starting with the two newlines, and text that trims to empty hides the
        // view.
        String text = "";

        if (home.getDescription() != null && home.getDescription().trim().length() > 0) {
            text = home.getDescription();
        }

        if (home.getHighlights() != null && home.getHighlights().size() > 0) {
            text += "\n";

            for (String item : home.getHighlights()) {
                text += "\n - " + item;
            }
        }

        if (!text.trim().equals("")) {
            description.setText(text);
        } else {
            description.setVisibility(View.GONE);
        }
    }

    private void setupRatings() {
        // Needs home.getHomeRating() to be non-null. Callers only reach this after the ratings
        // reply has stored a rating, or from onResume when one already exists.
        HomeRating rating = home.getHomeRating();

        exteriorRating.setRating(rating.getExterior());
        interiorRating.setRating(rating.getInterior());
        kitchenRating.setRating(rating.getKitchen());
        bathroomRating.setRating(rating.getBathrooms());
        bedroomRating.setRating(rating.getBedrooms());

        // The rating listeners are attached only here, so ratingChanged cannot run for this home
        // until its ratings have been bound.
        exteriorRating.setOnRatingChangeListener(this);
        interiorRating.setOnRatingChangeListener(this);
        kitchenRating.setOnRatingChangeListener(this);
        bathroomRating.setOnRatingChangeListener(this);
        bedroomRating.setOnRatingChangeListener(this);

        // The visit notice shows only when the home is not marked visited in the data store and
        // check-in is required.
        if (!HBADataStore.getInstance().isHomeVisited(home.getHomeID()) && HBADataStore.getInstance(this).isCheckinRequired()) {
            ratingVisit.setVisibility(View.VISIBLE);
        } else {
            ratingVisit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // Read once per click. With -1, photo1 and the photo section open the gallery at 0; with a
        // fixed index, they open at that index, which is the photo that photo1 shows in that mode.
        int photoIndex = HBASettings.getInstance(this).getHomeDetailPhotoIndex();

        if (v == homeImage) {
            showPhotoGalleryForIndex(0);
        } else if (v == stickyHeader) {
            // Scrolls back to the top; the scroll then hides the sticky header through
            // onScrollChanged.
            rootScrollView.smoothScrollTo(0, 0);
        } else if (v == stickyBack || v == backArrow) {
            finish();
        } else if (v == directionsButton) {
            showGetDirectionsDialog();
        } else if (v == commentsLabel && HBASettings.getInstance(this).isShowComments()) {
            showComments();
        } else if (v == notes) {
            Intent intent = new Intent(this, NoteActivity.class);
            // Passes one less than the home's index, so index 5 sends 4.
            intent.putExtra("homeIndex", home.getIndex() - 1);
            startActivity(intent);
        } else if (v == shares) {
            share();
        } else if (v == builderInfoView) {
            Intent builderIntent = new Intent(this, BuilderDetailActivity.class);
            builderIntent.putExtra("builder", home.getBuilder());
            startActivity(builderIntent);
        } else if (v == photosView || v == viewPhotosButton) {
            showPhotoGalleryForIndex(photoIndex == -1 ? 0 : photoIndex);
        } else if (v == photo1) {
            showPhotoGalleryForIndex(photoIndex == -1 ? 0 : photoIndex);
        } else if (v == photo2) {
            showPhotoGalleryForIndex(1);
        } else if (v == photo3) {
            showPhotoGalleryForIndex(2);
        } else if (v == photo4) {
            showPhotoGalleryForIndex(3);
        }

        else if (v == contractor1) {
            // Contractor rows map to list positions 0 to 2. setupContractorView hides any row past
            // the list size, so each visible row has a matching entry.
            showBuilderView(home.getContractors().get(0));
        } else if (v == contractor2) {
            showBuilderView(home.getContractors().get(1));
        } else if (v == contractor3) {
            showBuilderView(home.getContractors().get(2));
        } else if (v == contractorButton) {
            showContractorView();
        }
    }

    private void showContractorView() {
        Intent intent = new Intent(this, BuilderListActivity.class);
        intent.putExtra("builders", home.getContractors());
        startActivity(intent);
    }

    private void showBuilderView(Builder builder) {
        Intent intent = new Intent(this, BuilderDetailActivity.class);
        intent.putExtra("builder", builder);
        startActivity(intent);
    }

    private void share() {

        // Shares a plain-text link built from the base URL and the home ID through the system
        // chooser; home "42" gives "<base>/homes/view/42".
        String url = HBASettings.getInstance(this).getURLPath() + "/homes/view/" + home.getHomeID();

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Check out this awesome home!");
        sendIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    private void showPhotoGalleryForIndex(int index) {
        Intent intent = new Intent(this, PhotoGalleryPagerActivity.class);
        // The gallery gets the full image list, built as in setupPhotos, so the passed index
        // points at the same photo the user tapped.
        intent.putExtra("photoList", home.getImagePaths(HBASettings.getInstance(this).getURLPath()));
        intent.putExtra("photoIndex", index);
        startActivity(intent);
    }

    private void showComments() {
        // Opens comments only once the label shows a count. JSONLoaded writes "1 Comment" or "N
        // Comments", and both contain " Comment", including "0 Comments"; the "Unavailable" text
        // set by JSONError does not match, so taps are then ignored.
        if (commentsLabel.getText().toString().contains(" Comment")) {
            Intent intent = new Intent(this, CommentActivity.class);
            intent.putExtra("homeID", home.getHomeID());
            startActivity(intent);
        }
    }

    private void showGetDirectionsDialog() {
        // Asks for confirmation before leaving the app. Because it is not cancelable, back and
        // outside taps do not dismiss it; Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Driving Directions")
                .setMessage("Would you like to view driving directions to this home?")
                .setCancelable(false)
                .setPositiveButton("View Directions", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDirections();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showCheckinRequiredDialog() {
        // Shown by ratingChanged when a rating is blocked. Refresh fetches visit data again with
        // refreshClicked set, so the reply toasts whether the user is now checked in; OK only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Driving Directions")
                .setMessage("You must be checked in at a house with your ticket before you can rate it. You also need the QR code from your ticket loaded into the app. If you've been checked in, hit refresh to update your local data.")
                .setCancelable(false)
                .setPositiveButton("Refresh", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        refreshClicked = true;
                        loadVisitedData();
                    }
                })
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showDirections() {
        // The destination is set from latitude and longitude, and setPackage limits the intent to
        // the maps app. When the availability check fails, an alert explains that maps must be
        // installed instead of starting the intent.
        String uriString = String.format("http://maps.google.com/maps?daddr=%s,%s", home.getLatitude(), home.getLongitude());
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriString));
        intent.setPackage("com.google.android.apps.maps");
        if (KR4Utils.intentIsAvailable(this, intent)) {
            startActivity(intent);
        } else {
            showAlertDialog("Google Maps Are Unavailable", "You must have google maps installed to get directions");
        }
    }

    private void showStickyHeader() {
        // Runs only when no show animation is running and the header is not already visible, so
        // repeated scroll callbacks do not restart it. A running hide animation is cancelled and
        // cleared first.
        if (stickyShowAnimation == null && stickyHeader.getVisibility() != View.VISIBLE) {

            if (stickyHideAnimation != null) {
                stickyHideAnimation.cancel();
                stickyHideAnimation = null;
            }

            // The header is made visible before the slide-in starts so the animation is drawn; the
            // end callback clears the field so a later hide can run.
            stickyHeader.setVisibility(View.VISIBLE);

            stickyShowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_top);
            stickyShowAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    stickyShowAnimation = null;
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            stickyHeader.startAnimation(stickyShowAnimation);
        }
    }

    private void hideStickyHeader() {
        // Mirrors showStickyHeader. Visibility becomes GONE only in onAnimationEnd, so the header
        // stays drawn while it slides out.
        if (stickyHideAnimation == null && stickyHeader.getVisibility() != View.GONE) {

            if (stickyShowAnimation != null) {
                stickyShowAnimation.cancel();
                stickyShowAnimation = null;
            }

            stickyHideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_top);
            stickyHideAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    stickyHeader.setVisibility(View.GONE);
                    stickyHideAnimation = null;

                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            stickyHeader.startAnimation(stickyHideAnimation);
        }
    }

    @Override
    public void tabSelected(View tab, int id) {

        // tabs: 0 home info, 1 builder, 2 contractors, 3 ratings, 4 photos
        switch (id) {
            case 1:

                // Each section scroll subtracts the sticky header height so the section's top
                // lands just below the header instead of under it; a builder top of 900 with a
                // 120-pixel header scrolls to 780.
                rootScrollView.smoothScrollTo(0, builderInfoView.getTop() - stickyHeader.getHeight());
                break;
            case 2:

                rootScrollView.smoothScrollTo(0, contractorView.getTop() - stickyHeader.getHeight());
                break;
            case 4:

                rootScrollView.smoothScrollTo(0, photosView.getTop() - stickyHeader.getHeight());
                break;
            case 3:

                rootScrollView.smoothScrollTo(0, ratingView.getTop() - stickyHeader.getHeight());
                break;
            case 0:

                rootScrollView.smoothScrollTo(0, 0);
                break;
        }
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // The thresholds are checked in layout order. With a 120-pixel header, y below 220 selects
        // tab 0, then each section top plus 120 is the upper bound for tabs 1, 2 and 3 in turn,
        // and anything past the rating section's top plus 120 selects tab 4.
        int stickyHeaderOffset = stickyHeader.getHeight();

        if (y < (stickyHeaderOffset + 100)) {
            tabView.setSelectedTab(0);
        } else if (y < builderInfoView.getTop() + stickyHeaderOffset) {
            tabView.setSelectedTab(1);
        } else if (y < contractorView.getTop() + stickyHeaderOffset) {
            tabView.setSelectedTab(2);
        } else if (y < ratingView.getTop() + stickyHeaderOffset) {
            tabView.setSelectedTab(3);
        } else {
            tabView.setSelectedTab(4);
        }

        // With a 120-pixel header, the sticky header hides below y 270 and shows from there on.
        // Both methods return early when already in that state or animating toward it, so calling
        // them on every scroll is harmless.
        if (y < stickyHeader.getHeight() + 150) {
            hideStickyHeader();
        } else {
            showStickyHeader();
        }
    }

    private void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void loadComments() {
        // Builds "<base>/mobile/getComments/42" for home "42"; the reply is parsed as a list of
        // maps and handled in JSONLoaded.
        String endpoint = String.format("%s/mobile/getComments/%s", HBASettings.getInstance(this).getURLPath(), home.getHomeID());
        Type expectedType = new TypeToken<List<Map<String, Object>>>() {}.getType();

        JSONNetworkLoader.getInstance().executeGet(TAG, REQUEST_ID_GET_COMMENTS, endpoint, expectedType);
    }

    private void loadVisitedData() {
        // Set before the request goes out, so a ratings reply handled later does not start a
        // second visit fetch; the Refresh button also passes through here.
        visitChecked = true;

        Type expectedType = new TypeToken<List<Map<String, Object>>>() {}.getType();

        // The visit endpoint ends with the ticket list from HBATicketStore, so the reply covers
        // the user's tickets rather than this home alone.
        String endpoint = HBASettings.getInstance(this).getURLPath()
                + "/mobile/getVisited/"
                + HBATicketStore.getInstance(this).getTicketStringList();

        JSONNetworkLoader.getInstance().executeGet(
                TAG,
                REQUEST_ID_GET_VISITED,
                endpoint,
                expectedType);
    }

    private void loadRatings() {
        // Hides the stars behind the loader text until JSONLoaded or JSONError swaps them back.
        // The endpoint carries the home and user IDs, for example
        // "<base>/mobile/getRatings/42/u7".
        ratingLoader.setVisibility(View.VISIBLE);
        ratingContainer.setVisibility(View.GONE);

        String endpoint = String.format("%s/mobile/getRatings/%s/%s",
                HBASettings.getInstance(this).getURLPath(),
                home.getHomeID(),
                HBASettings.getInstance(this).getUserID());

        Type expectedType = new TypeToken<List<Map<String, Object>>>(){}.getType();

        JSONNetworkLoader.getInstance().executeGet(TAG, REQUEST_ID_GET_RATINGS, endpoint, expectedType);
    }

    /** JSONNETWORKLOADER METHODS **/

    @Override
    public void JSONLoaded(String requestID, Object data) {
        // Stores a HomeRating built from the reply rows. If the home is not yet known as visited
        // and visits have not been fetched, the chain goes on through loadVisitedData, whose reply
        // binds the stars and loads comments; otherwise both happen here.
        if (requestID.equals(REQUEST_ID_GET_RATINGS)) {

            ratingLoader.setVisibility(View.GONE);
            ratingContainer.setVisibility(View.VISIBLE);

            List<Map<String, Object>> ratingsData = (List<Map<String, Object>>) data;
            // This unchecked cast trusts the list-of-maps type passed to executeGet in
            // loadRatings.
            home.setHomeRating(new HomeRating(ratingsData));

            if (!HBADataStore.getInstance().isHomeVisited(home.getHomeID()) && !visitChecked) {
                loadVisitedData();
            } else {
                setupRatings();
                loadComments();
            }
        } else if (requestID.equals(REQUEST_ID_GET_COMMENTS)) {

            List<Map<String, Object>> list = (List<Map<String, Object>>) data;
            home.setCommentsFromData(list);

            // One comment gives "1 Comment"; zero or three give "0 Comments" or "3 Comments".
            String commentLabel = home.getComments().size() == 1 ? " Comment" : " Comments";
            commentsLabel.setText(home.getComments().size() + commentLabel);
        } else if (requestID.equals(REQUEST_ID_GET_VISITED)) {
            List<Map<String, Object>> nodes = (List<Map<String, Object>>) data;
            // The visit data goes into the shared data store before setupRatings reads
            // isHomeVisited, so the visit notice reflects the new data.
            HBADataStore.getInstance().setVisitData(nodes);

            setupRatings();
            loadComments();

            // The toast shows only after the user pressed Refresh; replies started from the
            // ratings chain update the screen without one.
            if (refreshClicked && HBADataStore.getInstance().isHomeVisited(home.getHomeID())) {
                Toast.makeText(this, "You are checked in", Toast.LENGTH_SHORT).show();
            } else if (refreshClicked) {
                Toast.makeText(this, "You have not checked in yet", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void JSONError(String requestID, String message) {
        // The error path still requests comments, because the ratings chain that would have
        // requested them ends here.
        if (requestID.equals(REQUEST_ID_GET_RATINGS)) {
            ratingLoader.setText("Ratings are currently unavailable");
            ratingLoader.setVisibility(View.VISIBLE);
            ratingContainer.setVisibility(View.GONE);
            loadComments();
        } else if (requestID.equals(REQUEST_ID_GET_COMMENTS)) {
            // Replacing the label also stops showComments from opening the comment screen, since
            // "Unavailable" lacks " Comment".
            commentsLabel.setText("Unavailable");
        } else if (requestID.equals(REQUEST_ID_GET_VISITED)) {
            //visits unknown: the ratings as for a home not visited
            setupRatings();
            loadComments();
        }

    }


    @Override
    public void ratingChanged(RatingView ratingView) {

        // A rating is blocked only when all three conditions hold: the home is not visited,
        // check-in is required, and the gate extra is on. The star is then reset to 0 before the
        // dialog explains why.
        if (!HBADataStore.getInstance().isHomeVisited(home.getHomeID()) &&
                HBADataStore.getInstance().isCheckinRequired() &&
                ratingsGate) {
            ratingView.setRating(0);
            showCheckinRequiredDialog();
        } else {
            // rating types: 1 exterior, 2 interior, 3 kitchen, 4 bedrooms, 5 bathrooms
            if (ratingView == exteriorRating) {
                // The model is updated before sending, so a later onResume rebinds the new value
                // through setupRatings without fetching ratings again.
                home.getHomeRating().setExterior(ratingView.getRating());
                sendRating(1, ratingView.getRating());
            } else if (ratingView == interiorRating) {
                home.getHomeRating().setInterior(ratingView.getRating());
                sendRating(2, ratingView.getRating());
            } else if (ratingView == kitchenRating) {
                home.getHomeRating().setKitchen(ratingView.getRating());
                sendRating(3, ratingView.getRating());
            } else if (ratingView == bedroomRating) {
                home.getHomeRating().setBedrooms(ratingView.getRating());
                sendRating(4, ratingView.getRating());
            } else if (ratingView == bathroomRating) {
                home.getHomeRating().setBathrooms(ratingView.getRating());
                sendRating(5, ratingView.getRating());
            }
        }
    }

    private void sendRating(int ratingType, int rating) {
        // The rating is sent as path segments of a GET request; a kitchen rating of 4 for home
        // "42" and user "u7" builds "<base>/mobile/setRating/42/u7/3/4".
        String endpoint = String.format("%s/mobile/setRating/%s/%s/%d/%d",
                HBASettings.getInstance(this).getURLPath(),
                home.getHomeID(),
                HBASettings.getInstance(this).getUserID(),
                ratingType, rating);

        Type expectedType = new TypeToken<Object>(){}.getType();

        JSONNetworkLoader.getInstance().executeGet(TAG, REQUEST_ID_SET_RATING, endpoint, expectedType);
    }

    /**
     * swallow the menu and settings keys while this activity is visible
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SETTINGS) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getContainerTag() {
        // Returns the same TAG passed with every executeGet call in this activity.
        return TAG;
    }
}
