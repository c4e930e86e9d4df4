/*
 * Shows one Home as a header card. setHome fills the thumbnail, number, price, name, builder,
 * address, city and size from the model, and keeps the home for later. Taps on the thumbnail or
 * the container go to a single stored listener, with this header as the source. Taps on the
 * directions button open a confirmation dialog; its positive choice launches the Maps app at the
 * home's coordinates, or shows an error dialog if that app can't handle the intent. setupView must
 * run before setHome, because it finds the child views that setHome writes to.
 */
package com.kr4.parade.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kr4.kr4lib.utils.KR4Utils;
import com.kr4.parade.model.Home;
import com.kr4.parade.store.HBASettings;
import com.kr4.saltlakehba.R;
import com.squareup.picasso.Picasso;

public class HomeHeaderView extends LinearLayout implements View.OnClickListener {
    /**
     * Receives taps on the thumbnail and the container; while it is null, those taps are ignored.
     */
    private OnClickListener listener;

    private TextView homeIndex;
    private ImageView homeThumb;
    private TextView homePrice;
    private TextView homeName;
    private TextView builderName;
    private TextView city;
    private TextView homeAddress;
    private TextView size;
    private View homeHeaderContainer;
    private View getDirectionsButton;

    private Home home;

    /**
     * Used for image loading, the settings lookup, the dialogs and starting the Maps activity; it
     * is set in setupView, which both constructors reach.
     */
    private Context context;

    public HomeHeaderView(Context context) {
       this(context, null);
        this.context = context;
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    /**
     * Inflates the layout with this LinearLayout as parent, caches its children and routes clicks
     * from three of them to onClick; the other children get no click handling here.
     */
    private void setupView(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.view_home_header, this);
        getDirectionsButton = view.findViewById(R.id.getDirectionsButton);
        homeHeaderContainer = view.findViewById(R.id.homeHeaderContainer);
        homeThumb = (ImageView) view.findViewById(R.id.homeThumb);
        homeIndex = (TextView) view.findViewById(R.id.homeIndex);
        homePrice = (TextView) view.findViewById(R.id.homePrice);
        homeName = (TextView) view.findViewById(R.id.homeName);
        builderName = (TextView) view.findViewById(R.id.builderName);
        size = (TextView) view.findViewById(R.id.homeSize);
        city = (TextView) view.findViewById(R.id.homeCity);
        homeAddress = (TextView) view.findViewById(R.id.homeAddress);

        homeThumb.setOnClickListener(this);
        getDirectionsButton.setOnClickListener(this);
        homeHeaderContainer.setOnClickListener(this);
    }

    /**
     * Also stores home so the directions dialog can read its coordinates later; a null home throws
     * at the first getter.
     */
    public void setHome(Home home) {
        this.home = home;

        // Set the thumb image if it exists
        String imagePath = home.getImagePath();
        if (imagePath != null) {
            HBASettings settings = HBASettings.getInstance(context);

            // Joins the settings base URL and the relative image path with one slash, e.g. base B
            // and path homes/12.jpg give B/homes/12.jpg; Picasso then loads it asynchronously into
            // the thumbnail.
            String url = settings.getURLPath() + "/" + imagePath;

            Picasso.with(context)
                    .load(url)
                    .into(homeThumb);
        } else {
            // Without a path, a placeholder is set so that an image from an earlier home isn't
            // left showing.
            homeThumb.setImageResource(R.drawable.no_home_image);
        }

        // Set fields from home info
        homeIndex.setText(home.getHomeNumber());
        homePrice.setText(home.getFormattedPrice());
        homeName.setText(home.getName());
        builderName.setText(home.getBuilder().getName());
        homeAddress.setText(home.getAddress1());
        city.setText(home.getCity());
        // A size of 2400 shows as "2400 SQFT"; null clears the text so no earlier value stays.
        if (home.getSize() != null) {
            size.setText(home.getSize() + " SQFT");
        } else {
            size.setText("");
        }
    }

    /**
     * Replaces View.setOnClickListener: the listener is kept rather than attached to this view
     * itself, so it fires only through onClick below.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The directions button is checked first, so its taps never reach the external listener;
        // every other registered child passes this header, not the tapped child.
        if (v == getDirectionsButton) {
            showGetDirectionsDialog();
        } else if (listener != null) {
            listener.onClick(this);
        }
    }

    /**
     * The dialog is not cancelable, so the user must pick a button; only View Directions goes on
     * to showDirections.
     */
    private void showGetDirectionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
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
                // Do nothing
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * A non-cancelable notice with one OK button, which just closes it.
     */
    private void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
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

    private void showDirections() {
        // Builds a destination-only maps URL from the stored home, e.g. latitude 40.5 and
        // longitude -111.9 give daddr=40.5,-111.9; setHome must have run first, or home is null
        // here.
        String uri = String.format("http://maps.google.com/maps?daddr=%s,%s", home.getLatitude(), home.getLongitude());
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
        // Restricts the intent to the Google Maps package, so only that app can resolve it rather
        // than any browser.
        intent.setPackage("com.google.android.apps.maps");
        // Attempt to start an activity that can handle the Intent
        // Make sure we don't crash the app if google maps isn't installed
        if (KR4Utils.intentIsAvailable(context, intent)) {
            context.startActivity(intent);
        } else {
            showAlertDialog("Google Maps Are Unavailable", "You must have google maps installed to get directions");
        }
    }

}
