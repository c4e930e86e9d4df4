/*
 * Shows the name, description and optional website button for a single restaurant or sponsor
 * passed in the launching intent. The restaurant extra is checked first, and the sponsor extra is
 * read only when it is absent, so an intent carrying both renders the restaurant. Both branches
 * fill the same three views the same way, and the header's back button closes the screen.
 */
package com.kr4.parade.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kr4.parade.model.Restaurant;
import com.kr4.parade.model.Sponsor;
import com.kr4.parade.views.HeaderViewLite;
import com.kr4.saltlakehba.R;

public class SponsorDetailActivity extends AppCompatActivity{

    private HeaderViewLite headerView;
    private Restaurant restaurant;
    private Sponsor sponsor;
    private TextView sponsorName;
    private TextView descriptionText;
    private Button linkButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sponsor_detail);

        // get returns an Object, so the extra is cast back to the model type; a missing restaurant
        // key yields null and falls through to the sponsor branch.
        restaurant = (Restaurant)getIntent().getExtras().get("restaurant");
        if(restaurant != null) {
            sponsorName = (TextView) findViewById(R.id.sponsor_name);
            descriptionText = (TextView) findViewById(R.id.descriptionText);
            linkButton = (Button) findViewById(R.id.websiteButton);

            sponsorName.setText(restaurant.getName());
            descriptionText.setText(restaurant.getDescription());
            // A null, empty or whitespace-only link hides the button instead of leaving one that
            // opens nothing; for example "  " trims to empty and is hidden.
            if (restaurant.getLink() != null && !restaurant.getLink().trim().equals("")) {
                linkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link is read at tap time and handed to whichever app handles
                        // ACTION_VIEW for that URI, typically a browser.
                        String link = restaurant.getLink();

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link));
                        startActivity(i);
                    }
                });
            } else {
                linkButton.setVisibility(View.GONE);
            }

        }else{
            sponsor = (Sponsor)getIntent().getExtras().get("sponsor");


            sponsorName = (TextView) findViewById(R.id.sponsor_name);
            descriptionText = (TextView) findViewById(R.id.descriptionText);
            linkButton = (Button) findViewById(R.id.websiteButton);

            sponsorName.setText(sponsor.getName());
            descriptionText.setText(sponsor.getDescription());
            Log.i("SPONSOR",String.valueOf(sponsor.getLink()));

            // Same blank-link rule as for restaurants.
            if(sponsor.getLink() != null && !sponsor.getLink().trim().equals("")){
                linkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String link = sponsor.getLink();

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link));
                        startActivity(i);
                    }
                });

            }else{
                linkButton.setVisibility(View.GONE);
            }


        }
        // Wired after either branch, so back works for both item kinds.
        headerView = (HeaderViewLite)findViewById(R.id.headerViewLite);
        headerView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SponsorDetailActivity.this.finish();
            }
        });

    }

    private void setupView(){

    }
}
