/*
 * Shows one builder's details from the Builder object passed as the "builder" intent extra: image,
 * name, phone subtitle, description, and website and call actions. onCreate binds the views, then
 * setupView fills them and hides each section whose data is null or blank. The website and call
 * views share this activity as their click listener, and onClick tells them apart by reference.
 * The menu and settings keys are swallowed while this screen is open.
 */
package com.kr4.parade.activities.builder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kr4.parade.model.Builder;
import com.kr4.parade.store.HBASettings;
import com.kr4.parade.views.HeaderView;
import com.kr4.parade.views.HeaderViewLite;
import com.kr4.saltlakehba.R;
import com.squareup.picasso.Picasso;

public class BuilderDetailActivity extends ActionBarActivity implements HeaderView.HeaderClickListener, View.OnClickListener {

    private TextView builderName;
    private TextView builderSub;
    private TextView builderDescription;
    private ImageView builderImage;

    private TextView viewWebsite;
    private TextView callButton;

    private Builder builder;

    private HeaderViewLite headerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra must exist and be a Builder, or the cast fails; setupView dereferences it
        // without a null check.
        builder = (Builder)getIntent().getExtras().get("builder");

        setContentView(R.layout.activity_company_detail);

        builderImage = (ImageView) findViewById(R.id.companyImage);
        builderName = (TextView) findViewById(R.id.companyName);
        builderSub = (TextView) findViewById(R.id.companySub);
        builderDescription = (TextView) findViewById(R.id.companyDescription);

        viewWebsite = (TextView) findViewById(R.id.viewWebsite);
        callButton = (TextView) findViewById(R.id.callButton);

        headerView = (HeaderViewLite) findViewById(R.id.headerView);
        headerView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setupView();

    }

    private void setupView() {
        String thumbnailURL = builder.getImagePath();
        if (thumbnailURL != null) {
            // The stored image path goes through getFormattedURL before Picasso loads it
            // asynchronously into the image view.
            String imageURL = HBASettings.getInstance(this).getFormattedURL(thumbnailURL);
            Picasso.with(this).load(imageURL).into(builderImage);
        } else {
            builderImage.setVisibility(View.GONE);
        }

        builderName.setText(builder.getName());
        // The subtitle line shows the phone number, so the phone appears both here and behind the
        // call button.
        builderSub.setText(builder.getPhone());

        // Whitespace-only text counts as empty: a description of "   " hides the whole scroll view
        // rather than showing blank space.
        if ((builder.getDescription() == null) || builder.getDescription().trim().equals("")) {
            findViewById(R.id.comanyDescriptionScrollView).setVisibility(View.GONE);
        } else {
            builderDescription.setText(builder.getDescription());
        }

        // The click listener is attached only when a website exists, so onClick can assume
        // getWebsite() is non-null.
        if ((builder.getWebsite() == null) || builder.getWebsite().trim().equals("")) {
            viewWebsite.setVisibility(View.GONE);
        } else {
            viewWebsite.setOnClickListener(this);
        }

        if ((builder.getPhone() == null) || builder.getPhone().trim().equals("")) {
            callButton.setVisibility(View.GONE);
        } else {
            // The call button is shown only when the device returns a TelephonyManager service;
            // otherwise it stays hidden.
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                callButton.setVisibility(View.VISIBLE);
                callButton.setOnClickListener(this);
            } else {
                callButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void backClicked() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by identity against the two fields set in onCreate; clicks from any other
        // view do nothing.
        if (view == viewWebsite) {
            String url = builder.getWebsite();

            if (!url.startsWith("http")) {
                url = "http://" + url;
            }

            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(url));
            startActivity(browserIntent);
        } else if (view == callButton) {
            String phoneNumber = "tel:" + builder.getPhone();

            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse(phoneNumber));
            startActivity(callIntent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the system never sees menu or settings presses here.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_SETTINGS) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void infoClicked() {
        // Not Implemented
    }
}
