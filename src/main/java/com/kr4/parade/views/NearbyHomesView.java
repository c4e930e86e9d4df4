/*
 * Shows a tappable panel that, when expanded, slides its label aside and lists the three homes of
 * the selected event closest to the last known location, each with its distance in miles. The host
 * must pass a location through setLastLocation first; until then, expanding only shows a toast.
 * onClick handles every tap: a tap on a filled home button while expanded opens
 * HomeDetailActivity, and any other tap toggles between expandView and collapseView. The expanded
 * and animating flags are shared by these paths, so taps are ignored while the label animation
 * runs. showError blocks all taps until hideError is called.
 */
package com.kr4.parade.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kr4.parade.activities.home.HomeDetailActivity;
import com.kr4.parade.model.Home;
import com.kr4.parade.store.HBADataStore;
import com.kr4.saltlakehba.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * A view that contains a clickable label for nearby homes.
 */
public class NearbyHomesView extends FrameLayout implements View.OnClickListener {
    private TextView label;
    private TextView errorText;
    private View homeButton1;
    private View homeButton2;
    private View homeButton3;
    private View homeFlag1;
    private View homeFlag2;
    private View homeFlag3;
    private TextView homeName1;
    private TextView homeName2;
    private TextView homeName3;
    private TextView homeDistance1;
    private TextView homeDistance2;
    private TextView homeDistance3;

    /**
     * True from the start of expandView until collapseView starts; onClick uses it to decide
     * whether a button tap opens a home or expands the panel.
     */
    private boolean expanded;
    /**
     * Set when either transition starts and cleared only when its label animation ends, so a
     * second tap during the 300 ms slide is dropped.
     */
    private boolean animating;

    private double latitude;
    private double longitude;

    /**
     * Homes shown in the three slots, nearest first; null means the slot shows "-" and tapping it
     * collapses the panel instead of opening a home.
     */
    private Home home1;
    private Home home2;
    private Home home3;

    private Location lastLocation;

    private int labelWidth = -1;

    public NearbyHomesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_nearby_homes, this);

        errorText = (TextView) findViewById(R.id.errorText);
        label = (TextView) findViewById(R.id.nearbyHomeLabel);
        homeButton1 = findViewById(R.id.nearbyHomeButton1);
        homeButton2 = findViewById(R.id.nearbyHomeButton2);
        homeButton3 = findViewById(R.id.nearbyHomeButton3);
        homeFlag1 = findViewById(R.id.homeFlag1);
        homeFlag2 = findViewById(R.id.homeFlag2);
        homeFlag3 = findViewById(R.id.homeFlag3);
        homeName1 = (TextView) findViewById(R.id.homeName1);
        homeName2 = (TextView) findViewById(R.id.homeName2);
        homeName3 = (TextView) findViewById(R.id.homeName3);
        homeDistance1 = (TextView) findViewById(R.id.homeDistance1);
        homeDistance2 = (TextView) findViewById(R.id.homeDistance2);
        homeDistance3 = (TextView) findViewById(R.id.homeDistance3);
        // The whole view and each button share this listener, so onClick compares the clicked view
        // against the buttons to route the tap.
        setOnClickListener(this);

        homeButton1.setOnClickListener(this);
        homeButton2.setOnClickListener(this);
        homeButton3.setOnClickListener(this);
    }

    public NearbyHomesView(Context context) {
        this(context, null);
    }

    /**
     * Requires a non-null lastLocation, which expandView checks before calling this. Builds the
     * nearest-first list by insertion: each home is compared with only the first three entries and
     * is inserted before the first one that is farther away. A home no closer than all three is
     * dropped. For homes at 3, 1 and 2 km, the list becomes [3], then [1, 3], then [1, 2, 3]. A
     * home at the same distance as an entry goes after it.
     */
    private void setupNearbyHomes() {
        List<Home> homes = new ArrayList<Home>(10);
        // Starts with three "-" entries, and each distance string is inserted at the same index as
        // its home. This keeps indexes 0 to 2 in line with the homes and leaves a placeholder when
        // fewer homes exist.
        List<String> distances = new ArrayList<>();
        distances.add("-");
        distances.add("-");
        distances.add("-");

        HBADataStore dataStore = HBADataStore.getInstance(getContext());
        List<Home> dataStoreHomes = dataStore.getSelectedEvent().getHomes();
        for (Home home : dataStoreHomes) {
            Location locationB= new Location("locationB");
            locationB.setLatitude(home.getLatitude());
            locationB.setLongitude(home.getLongitude());
            double distance = locationB.distanceTo(lastLocation);
            // distanceTo returns meters, and this factor converts them to miles. For example, 2414
            // m gives about 1.49999, which rounds to "1.5 mil" at one decimal with HALF_EVEN.
            BigDecimal retDistance = new BigDecimal(distance * 0.000621371192237334);
            retDistance = retDistance.setScale(1, RoundingMode.HALF_EVEN);
            String distanceString = retDistance.toString() + " mil";
            for (int i = 0; i < 3; i ++) {
                // This holds only when i equals the current size. Appending then puts the home at
                // index i, the farthest place so far.
                if (homes.size() <= i) {
                    homes.add(home);
                    distances.add(i, distanceString);
                    break;
                } else {
                    Location locationA = new Location("locationA");
                    locationA.setLatitude(homes.get(i).getLatitude());
                    locationA.setLongitude(homes.get(i).getLongitude());
                    if (distance < locationA.distanceTo(lastLocation)) {
                        homes.add(i, home);
                        distances.add(i, distanceString);
                        break;
                    }
                }
            }
        }

        setNearbyHomeValues(homes, distances);
    }

    /**
     * Only the first three entries are read, even if the list holds more. Missing slots get null
     * homes and "-" texts, so stale homes from an earlier expand are cleared.
     */
    private void setNearbyHomeValues(List<Home> homes, List<String> distances) {
        // home 1
        if (homes.size() >= 1) {
            home1 = homes.get(0);
            homeDistance1.setText(distances.get(0));
            homeName1.setText(home1.getNameOrBuilder());
        } else {
            home1 = null;
            homeDistance1.setText("-");
            homeName1.setText("-");
        }

        // home 2
        if (homes.size() >= 2) {
            home2 = homes.get(1);
            homeDistance2.setText(distances.get(1));
            homeName2.setText(home2.getNameOrBuilder());
        } else {
            home2 = null;
            homeDistance2.setText("-");
            homeName2.setText("-");
        }

        // home 3
        if (homes.size() >= 3) {
            home3 = homes.get(2);
            homeDistance3.setText(distances.get(2));
            homeName3.setText(home3.getNameOrBuilder());
        } else {
            home3 = null;
            homeDistance3.setText("-");
            homeName3.setText("-");
        }
    }

    private void expandView() {

        // Don't animate if we don't have a location yet.
        if (lastLocation == null) {
            Toast.makeText(getContext(), "Please wait while we find your location", Toast.LENGTH_LONG).show();
            return;
        }

        // Ignore the click if we are animating.
        if (animating) return;

        // The list is rebuilt on every expand, so it follows the latest location passed in.
        setupNearbyHomes();
        expanded = true;
        animating = true;

        // Staggered dp offsets move each button a different distance; collapseView uses the same
        // values negated to return the margins to where they started.
        int offset1 = dipsToPixels(85);
        int offset2 = dipsToPixels(63);
        int offset3 = dipsToPixels(39);

        // Moves the label left by 95% of its measured width. setFillAfter keeps it there after the
        // animation, because a TranslateAnimation moves only the drawing, not the layout.
        double width = label.getWidth() * 0.95;
        int labelOffset = (int) (width * -1.0);
        TranslateAnimation labelAnimation = new TranslateAnimation(0, labelOffset, 0, 0);
        labelAnimation.setDuration(300);
        labelAnimation.setFillAfter(true);
        label.startAnimation(labelAnimation);

        animateHomeButton(homeButton1, offset1);
        animateHomeButton(homeButton2, offset2);
        animateHomeButton(homeButton3, offset3);

        animateFadeIn(homeName1);
        animateFadeIn(homeName2);
        animateFadeIn(homeName3);

        animateFadeIn(homeDistance1);
        animateFadeIn(homeDistance2);
        animateFadeIn(homeDistance3);

        animateFadeIn(homeFlag1);
        animateFadeIn(homeFlag2);
        animateFadeIn(homeFlag3);

        // The detail views are made visible when the slide starts, so their fade-in shows.
        // Clearing animating at the end allows the next toggle.
        labelAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                homeFlag1.setVisibility(View.VISIBLE);
                homeFlag2.setVisibility(View.VISIBLE);
                homeFlag3.setVisibility(View.VISIBLE);
                homeName1.setVisibility(View.VISIBLE);
                homeName2.setVisibility(View.VISIBLE);
                homeName3.setVisibility(View.VISIBLE);
                homeDistance1.setVisibility(View.VISIBLE);
                homeDistance2.setVisibility(View.VISIBLE);
                homeDistance3.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void collapseView() {
        // Ignore the click if we are animating.
        if (animating) return;

        expanded = false;
        animating = true;

        int offset1 = dipsToPixels(85) * -1;
        int offset2 = dipsToPixels(63) * -1;
        int offset3 = dipsToPixels(39) * -1;

        double width = label.getWidth() * 0.95;
        int labelOffset = (int) (width * -1.0);
        // This runs the expand slide in reverse, from the shifted position back to 0, and
        // fillAfter keeps the label in its resting place.
        TranslateAnimation labelAnimation = new TranslateAnimation(labelOffset, 0, 0, 0);
        labelAnimation.setDuration(300);
        labelAnimation.setFillAfter(true);
        label.startAnimation(labelAnimation);

        animateHomeButton(homeButton1, offset1);
        animateHomeButton(homeButton2, offset2);
        animateHomeButton(homeButton3, offset3);

        animateFadeOut(homeName1);
        animateFadeOut(homeName2);
        animateFadeOut(homeName3);

        animateFadeOut(homeDistance1);
        animateFadeOut(homeDistance2);
        animateFadeOut(homeDistance3);

        animateFadeOut(homeFlag1);
        animateFadeOut(homeFlag2);
        animateFadeOut(homeFlag3);

        // The details become GONE only after the slide ends. Until then, the fade-outs with
        // fillAfter keep them hidden but still taking space.
        labelAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                homeFlag1.setVisibility(View.GONE);
                homeFlag2.setVisibility(View.GONE);
                homeFlag3.setVisibility(View.GONE);
                homeName1.setVisibility(View.GONE);
                homeName2.setVisibility(View.GONE);
                homeName3.setVisibility(View.GONE);
                homeDistance1.setVisibility(View.GONE);
                homeDistance2.setVisibility(View.GONE);
                homeDistance3.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void animateFadeIn(View view) {
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        view.startAnimation(fadeIn);
    }

    /**
     * fillAfter holds the faded state until collapseView's listener sets the view GONE. Without
     * it, the view would flash back to full opacity in the gap.
     */
    private void animateFadeOut(View view) {
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        fadeOut.setFillAfter(true);
        view.startAnimation(fadeOut);
    }

    /**
     * The button's parent must be a RelativeLayout, or the cast fails. Over 300 ms, the button's
     * right margin changes by offset pixels, and requestLayout applies each frame. For example, a
     * 170 px offset from margin 0 ends at 170.
     */
    private void animateHomeButton(final View view, int offset) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(params.rightMargin, params.rightMargin+offset);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                params.rightMargin = (Integer)valueAnimator.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * Does nothing for an empty slot. Otherwise it starts the detail screen with the home's ID in
     * the "homeID" extra.
     */
    private void showHome(Home home) {
        if (home == null) return;
        Intent intent = new Intent(getContext(), HomeDetailActivity.class);
        intent.putExtra("homeID", home.getHomeID());
        getContext().startActivity(intent);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Hides all detail views on attach, so the panel always starts in the collapsed state that
        // matches expanded being false.
        homeFlag1.setVisibility(View.GONE);
        homeFlag2.setVisibility(View.GONE);
        homeFlag3.setVisibility(View.GONE);
        homeName1.setVisibility(View.GONE);
        homeName2.setVisibility(View.GONE);
        homeName3.setVisibility(View.GONE);
        homeDistance1.setVisibility(View.GONE);
        homeDistance2.setVisibility(View.GONE);
        homeDistance3.setVisibility(View.GONE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        // Don't take touch events if an error is visible
        if (errorText.getVisibility() == View.VISIBLE) {
            return;
        }

        if (expanded && view == homeButton1 && home1 != null) {
            showHome(home1);
        } else if (expanded && view == homeButton2 && home2 != null) {
            showHome(home2);
        } else if (expanded && view == homeButton3 && home3 != null) {
            showHome(home3);
        } else if (expanded) {
            collapseView();
        } else {
            expandView();
        }
    }

    public void showError() {
        errorText.setVisibility(VISIBLE);
    }

    public void hideError() {
        errorText.setVisibility(GONE);
    }

    /**
     * Multiplies by screen density and adds 0.5 so the cast rounds instead of truncating. For
     * example, 85 dp at density 1.5 gives 127.5 + 0.5, which is 128 px.
     */
    private int dipsToPixels(int dps) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dps * scale + 0.5f);
    }

    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * expandView needs a non-null value here, and setupNearbyHomes measures every home from it.
     */
    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }
}
