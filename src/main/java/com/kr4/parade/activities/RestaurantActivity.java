/*
 * Lists restaurants and sponsors from the shared HBADataStore singleton in two views on one
 * screen: a restaurant list and a sponsor grid. Two tab-like buttons toggle which view is visible
 * and which button gets the brand colour. Each view is wired up only when the store returns a
 * non-empty list for it. Its rows are built in the store's order, so a tapped position indexes
 * straight back into the cached list, and the tap opens SponsorDetailActivity with that item as an
 * extra.
 */
package com.kr4.parade.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.kr4.kr4lib.adapters.ListRowAdapter;
import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.kr4lib.listrows.TitleRow;
import com.kr4.parade.listrows.SponsorListRow;
import com.kr4.parade.model.Restaurant;
import com.kr4.parade.model.Sponsor;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.views.HeaderViewLite;
import com.kr4.saltlakehba.R;

import java.util.ArrayList;
import java.util.List;

public class RestaurantActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener{


    private HeaderViewLite headerView;
    private Button restaurantButton, sponsorButton;
    private ListView restaurantListView;
    private GridView sponsorListView;
    private ListRowAdapter listAdapter;
    private ListRowAdapter sponsorListAdapter;
    /**
     * Cached copies of the store's lists, filled when the rows are built; onItemClick indexes into
     * them by row position.
     */
    private List<Restaurant> restaurants;
    private List<Sponsor> sponsors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurants);
        restaurantButton = (Button)findViewById(R.id.restaurantButton);
        sponsorButton = (Button)findViewById(R.id.sponsorButton);
        headerView = (HeaderViewLite)findViewById(R.id.headerViewLite);
        headerView.getTitleText().setText("Sponsors");
        headerView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestaurantActivity.this.finish();
            }
        });

        sponsorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // restaurantListView stays null when the store had no restaurants, so both toggle
                // handlers check it before changing visibility.
                if(restaurantListView != null)
                    restaurantListView.setVisibility(View.GONE);
                if(sponsorListView != null)
                    sponsorListView.setVisibility(View.VISIBLE);

                sponsorButton.setBackgroundColor(getResources().getColor(R.color.hba_brand_primary));
                // The inactive button gets a fixed dark grey so the pair reads as selected and
                // unselected.
                restaurantButton.setBackgroundColor(Color.parseColor("#333333"));
            }
        });

        restaurantButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(restaurantListView != null)
                    restaurantListView.setVisibility(View.VISIBLE);
                if(sponsorListView != null)
                    sponsorListView.setVisibility(View.GONE);

                restaurantButton.setBackgroundColor(getResources().getColor(R.color.hba_brand_primary));
                sponsorButton.setBackgroundColor(Color.parseColor("#333333"));
            }
        });
        // Looked up regardless of data, so the toggles can show or hide the grid even when it has
        // no adapter.
        sponsorListView = (GridView)findViewById(R.id.sponsorList);

            // A null or empty sponsor list leaves the grid with no adapter or click listener, so
            // no sponsor row can be tapped.
            if (HBADataStore.getInstance(this).getSponsors() != null && HBADataStore.getInstance(this).getSponsors().size() > 0) {
                sponsorListAdapter = new ListRowAdapter(this);
                sponsorListView.setAdapter(sponsorListAdapter);
                sponsorListView.setOnItemClickListener(this);
                setupSponsorRows();
            }
            if (HBADataStore.getInstance(this).getRestaurants() != null && HBADataStore.getInstance(this).getRestaurants().size() > 0) {
                // Assigned only here, so a missing or empty restaurant list leaves this field
                // null.
                restaurantListView = (ListView) findViewById(R.id.restaurantList);

                listAdapter = new ListRowAdapter(this);
                restaurantListView.setAdapter(listAdapter);
                restaurantListView.setOnItemClickListener(this);
                setupRows();
            }

    }

    /**
     * Builds one title row per restaurant from its name, keeping store order so row n maps to
     * restaurants.get(n).
     */
    private void setupRows(){
        restaurants = HBADataStore.getInstance(this).getRestaurants();
        List<ListRow> rows = new ArrayList<>();

        for(Restaurant restaurant : restaurants){
            TitleRow row = new TitleRow(restaurant.getName());
            rows.add(row);
        }
        listAdapter.setRows(rows);
    }

    /**
     * Same pattern for sponsors, but each row is a SponsorListRow built from the whole Sponsor
     * object.
     */
    private void setupSponsorRows(){
        sponsors = HBADataStore.getInstance(this).getSponsors();

        if(sponsors != null) {
            Log.i("MERRICK", "GETTING RESTAURANTS:" + sponsors.size());
            List<ListRow> rows = new ArrayList<>();

            for (Sponsor sponsor : sponsors) {
                SponsorListRow row = new SponsorListRow(sponsor);
                rows.add(row);
            }
            sponsorListAdapter.setRows(rows);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent tells which view was tapped; anything other than the restaurant list is
        // treated as the sponsor grid, the only other view given this listener.
        if(parent == restaurantListView) {
            Restaurant restaurant = restaurants.get(position);
            Intent intent = new Intent(this, SponsorDetailActivity.class);
            // Both branches open the same detail screen; the extra key, restaurant or sponsor,
            // tells it which model to render.
            intent.putExtra("restaurant", restaurant);
            startActivity(intent);
        }else{
            Sponsor sponsor = sponsors.get(position);
            Intent intent = new Intent(this, SponsorDetailActivity.class);
            intent.putExtra("sponsor",sponsor);
            startActivity(intent);
        }
    }


}
