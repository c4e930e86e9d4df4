/*
 * Runs a three-step home search wizard: minimum bedrooms, then minimum bathrooms, then a price
 * range, each shown as a view that slides into a single frame. Every selection writes into one
 * shared HomeFilter, and the header title is recomputed as a live count of the selected event's
 * homes that pass it. The progress buttons and the back key move between steps, with each move
 * going through animateNextView. The results button hands the current filter to
 * FilteredHomeListActivity.
 */
package com.kr4.parade.activities.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.kr4.parade.activities.SelectedEventActivity;
import com.kr4.parade.model.Home;
import com.kr4.parade.model.HomeFilter;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.views.FilterMinimumBathroomView;
import com.kr4.parade.views.FilterMinimumBedroomView;
import com.kr4.parade.views.FilterPriceView;
import com.kr4.parade.views.HeaderViewLite;
import com.kr4.saltlakehba.R;

import java.util.List;

public class HomeSearchActivity extends SelectedEventActivity implements FilterMinimumBedroomView.FilterMinimumBedroomListener, FilterMinimumBathroomView.FilterMinimumBathroomListener, FilterPriceView.FilterMinimumPriceListener {

    /**
     * Starts from fixed defaults so a result count can be shown before the user picks anything,
     * and lives for the whole activity so choices survive moving between steps.
     */
    private HomeFilter filter = new HomeFilter(0, 0, 0, 1000000);

    /**
     * The filter view in the frame now; null only until the first step is shown, which is what
     * lets animateNextView skip the slide on first display.
     */
    private View currentView;
    /**
     * Set by a show method just before animateNextView and cleared again once that view becomes
     * current.
     */
    private View nextView;

    private FrameLayout filterFrame;

    private View progressButtonOne;
    private View progressButtonTwo;
    private View progressButtonThree;
    private View progressLineTwo;
    private View progressLineThree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before showBedroomFilter below, which counts results against the selected event.
        restoreSelectedEvent(savedInstanceState);

        setContentView(R.layout.activity_home_search);

        filterFrame = (FrameLayout) findViewById(R.id.filterFrame);
        progressButtonOne = findViewById(R.id.progressButtonOne);
        progressButtonTwo = findViewById(R.id.progressButtonTwo);
        progressButtonThree = findViewById(R.id.progressButtonThree);
        progressLineTwo = findViewById(R.id.progressLineTwo);
        progressLineThree = findViewById(R.id.progressLineThree);

        progressButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBedroomFilter();
            }
        });

        progressButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBathroomFilter();
            }
        });

        progressButtonThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPriceFilter();
            }
        });

        setupHeader();
        // Opens on the first step; currentView is still null, so this view is added without
        // animation.
        showBedroomFilter();
    }

    private void setupHeader() {
        HeaderViewLite headerView = (HeaderViewLite) findViewById(R.id.headerView);

        // Routed through onBackPressed so the header button steps back through the wizard just
        // like the system back key.
        headerView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.viewResultsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilteredHomes();
            }
        });
    }

    /**
     * Each show method builds a fresh view, so bedroom and bathroom views do not show earlier
     * choices; the instanceof guard stops a tap on the current step from replacing it.
     */
    private void showBedroomFilter() {
        //If already showing this filter view then do nothing.
        if (currentView instanceof FilterMinimumBedroomView)
            return;

        FilterMinimumBedroomView filterBedroomView = new FilterMinimumBedroomView(this);
        filterBedroomView.setListener(this);
        nextView = filterBedroomView;
        animateNextView();
    }

    private void showBathroomFilter() {
        //If already showing this filter view then do nothing.
        if (currentView instanceof FilterMinimumBathroomView)
            return;

        FilterMinimumBathroomView filterBathroomView = new FilterMinimumBathroomView(this);
        filterBathroomView.setListener(this);
        nextView = filterBathroomView;
        animateNextView();
    }

    private void showPriceFilter() {
        //If already showing this filter view then do nothing.
        if (currentView instanceof FilterPriceView)
            return;

        FilterPriceView filterPriceView = new FilterPriceView(this);
        filterPriceView.setListener(this);
        // The price view is seeded from the filter so returning to this step shows the range
        // already chosen.
        filterPriceView.setMinimumPrice(filter.getMinimumPrice());
        filterPriceView.setMaximumPrice(filter.getMaximumPrice());
        nextView = filterPriceView;
        animateNextView();
    }

    private void animateNextView() {
        if (nextView == null) {
            Toast.makeText(this, "Unable to find next view", Toast.LENGTH_LONG).show();
            return;
        }

        // Drops any animation left on the incoming view before a new one starts.
        nextView.clearAnimation();

        // A removed view that is still animating is kept drawing as a disappearing child; clearing
        // them stops a quick second switch from stacking old slide-outs in the frame.
        filterFrame.clearDisappearingChildren();

        if (currentView != null) {
            Animation slideOutTop = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
            Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in);
            currentView.startAnimation(slideOutTop);
            nextView.startAnimation(slideIn);
            // The outgoing view is removed straight after its slide-out starts; the frame keeps
            // drawing it until that animation ends.
            filterFrame.addView(nextView);
            filterFrame.removeView(currentView);
        } else {
            filterFrame.addView(nextView);
        }

        currentView = nextView;
        nextView = null;

        // The count and progress bar are refreshed after currentView changes, because
        // setupProgressBar decides which step to show from currentView.
        showResultCount();
        setupProgressBar();
    }

    /**
     * Button one is never changed; each later step lights its own button and line and the ones
     * before it, so on the price step all of them are highlighted.
     */
    private void setupProgressBar() {
        if (currentView instanceof FilterMinimumBedroomView) {
            progressButtonTwo.setBackgroundResource(R.drawable.back_circle);
            progressLineTwo.setBackgroundResource(R.color.hba_back_button_glass);
            progressButtonThree.setBackgroundResource(R.drawable.back_circle);
            progressLineThree.setBackgroundResource(R.color.hba_back_button_glass);
        } else if (currentView instanceof FilterMinimumBathroomView) {
            progressButtonTwo.setBackgroundResource(R.drawable.progress_circle);
            progressLineTwo.setBackgroundResource(R.color.hba_highlight);
            progressButtonThree.setBackgroundResource(R.drawable.back_circle);
            progressLineThree.setBackgroundResource(R.color.hba_back_button_glass);
        } else {
            progressButtonTwo.setBackgroundResource(R.drawable.progress_circle);
            progressLineTwo.setBackgroundResource(R.color.hba_highlight);
            progressButtonThree.setBackgroundResource(R.drawable.progress_circle);
            progressLineThree.setBackgroundResource(R.color.hba_highlight);
        }
    }

    private void showResultCount() {
        List<Home> homeList = HBADataStore.getInstance(this).getSelectedEvent(this).getHomes();
        List results = filter.filterHomes(homeList);
        // For example 1 gives "1 Matching Result" and 0 or 3 get a trailing "s".
        String resultTitle = results.size() + " Matching Result";
        if (results.size() != 1)
            resultTitle += "s";
        HeaderViewLite headerView = (HeaderViewLite) findViewById(R.id.headerView);
        headerView.getTitleText().setText(resultTitle);
    }

    private void showFilteredHomes() {
        Intent intent = new Intent(this, FilteredHomeListActivity.class);
        // The filter travels as an intent extra, so the list screen gets the values as they stand
        // at this tap; later changes here do not reach it.
        intent.putExtra(FilteredHomeListActivity.HOME_FILTER, filter);
        startActivity(intent);
    }

    @Override
    public void minimumBedroomSelected(int minimumBedrooms) {
        // Picking a value moves the wizard forward, so the bedroom and bathroom steps each end
        // with a selection.
        filter.setMinimumBedrooms(minimumBedrooms);
        showBathroomFilter();
    }

    @Override
    public void minimumBathroomSelected(int minimumBathrooms) {
        filter.setMinimumBathrooms(minimumBathrooms);
        showPriceFilter();
    }

    @Override
    public void minimumPriceSelected(int minimumPrice) {
        filter.setMinimumPrice(minimumPrice);
        // The price step has no next step, so each change only refreshes the count in place.
        showResultCount();
    }

    @Override
    public void maximumPriceSelected(int maximumPrice) {
        filter.setMaximumPrice(maximumPrice);
        showResultCount();
    }

    @Override
    public void onBackPressed() {
        // Steps back one filter; on the bedroom step, the first, it defers to the superclass.
        if (currentView instanceof FilterMinimumBathroomView)
            showBedroomFilter();
        else if (currentView instanceof FilterPriceView)
            showBathroomFilter();
        else
            super.onBackPressed();
    }
}
