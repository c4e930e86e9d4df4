/*
 * Shows the homes of the selected event as a list, optionally narrowed by a HomeFilter passed in
 * the arguments bundle, with ad rows mixed in when the main event has ads. onCreateView works out
 * the filter and home list, inflates the layout, then setupRows turns each home into a HomeListRow
 * and adds AdListRow entries to a ListRowAdapter. Tapping a home row opens HomeDetailActivity with
 * the home's ID and a ratingsGate flag.
 */
package com.kr4.parade.fragments.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kr4.kr4lib.adapters.ListRowAdapter;
import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.parade.activities.home.HomeDetailActivity;
import com.kr4.parade.fragments.SelectedEventFragment;
import com.kr4.parade.listrows.AdListRow;
import com.kr4.parade.listrows.HomeListRow;
import com.kr4.parade.model.Home;
import com.kr4.parade.model.HomeFilter;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.store.HBASettings;
import com.kr4.saltlakehba.R;

import java.util.ArrayList;
import java.util.List;

public class HomeListFragment extends SelectedEventFragment implements AdapterView.OnItemClickListener {

    private static final long AD_REFRESH_INTERVAL = 20000;
    private ListView homesListView;
    private ListRowAdapter listAdapter;
    private List<Home> homeList;
    private View noHomes;
    private HomeFilter homeFilter;
    public static final String HOME_FILTER = "HOME_FILTER";
    private long lastAdRefresh;
    
    public static HomeListFragment newInstance() {
        HomeListFragment fragment = new HomeListFragment();
        return fragment;
    }

    /**
     * Arguments are set only for a non-null filter, so newInstance(null) behaves like
     * newInstance() and lists every home.
     */
    public static HomeListFragment newInstance(HomeFilter homeFilter) {
        HomeListFragment fragment = new HomeListFragment();
        if (homeFilter != null) {
            Bundle args = new Bundle();
            args.putSerializable(HOME_FILTER, homeFilter);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            homeFilter = (HomeFilter) getArguments().getSerializable(HOME_FILTER);
        }
 
        // The selected event must be restored before getSelectedEvent is read below.
        super.restoreSelectedEvent(savedInstanceState);
        
        // homeList is loaded only while still null, so a recreated view keeps the list from the
        // earlier pass; with no selected event it starts empty.
        if(homeList == null) {
            if (super.getSelectedEvent() == null) {
                homeList = new ArrayList<Home>();
            } else {
                homeList = super.getSelectedEvent().getHomes();
            }
        }

    	// The filtered result replaces homeList.
    	if(homeFilter != null) {
            homeList = homeFilter.filterHomes(homeList);
    	}
        View view = inflater.inflate(R.layout.fragment_homes, container,
                false);
        homesListView = (ListView) view.findViewById(R.id.homeListView);
        noHomes = view.findViewById(R.id.noHomes);
        listAdapter = new ListRowAdapter(getActivity());
        // setupRows needs noHomes and listAdapter assigned first, so it must stay after the two
        // lines above.
        setupRows();
        homesListView.setAdapter(listAdapter);
        homesListView.setOnItemClickListener(this);
        return view;
    }

    private void setupRows() {
        
        
        // With no homes, the placeholder view is shown and the adapter is given no rows.
        if ((homeList == null) || (homeList.size() == 0)) {
            noHomes.setVisibility(View.VISIBLE);
        } else {
	        List<ListRow> rows = new ArrayList<ListRow>();
	        int count = 0;
	        String associationID = HBASettings.getInstance(this.getActivity()).getAssociationID();
	        String adPositionID = HBADataStore.getInstance().getMainEvent().getAdPositionID();
	        int adFrequency = HBADataStore.getInstance().getMainEvent().getAdFrequency();
	        boolean hasAds = HBADataStore.getInstance().getMainEvent().getHasAds();
	        String adURL;
	        for (Home home : homeList) {
	            rows.add(new HomeListRow(home));
	            count++;
	            // an ad row follows every adFrequency-th home
	            if(hasAds) {
		            // For example, with adFrequency 3 and 7 homes, ads follow homes 3 and 6,
		            // giving 9 rows. adFrequency must be nonzero whenever hasAds is true, or the
		            // modulo throws ArithmeticException.
		            if(count % adFrequency == 0) {
		            	// Every ad row gets the same URL, built from the settings URL path, the
		            	// association ID and the main event's ad position ID.
		            	adURL = HBASettings.getInstance(this.getActivity()).getURLPath() + "/mobile/ads/" + associationID + "/" + adPositionID; 
		            	rows.add(new AdListRow(adURL));
		            }
	            }
	        }  
	        listAdapter.setRows(rows);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // position indexes the adapter's rows, ad rows included, so it is not an index into
        // homeList. Taps on ad rows do nothing.
        ListRow row = listAdapter.getRows().get(position);
        if (row instanceof HomeListRow) {
            Home home = ((HomeListRow) row).getHome();
	        Intent intent = new Intent(this.getActivity(), HomeDetailActivity.class);
	        intent.putExtra("homeID", home.getHomeID());
                
                HBADataStore store = HBADataStore.getInstance(this.getActivity());
                // This is a reference comparison: the gate is true only when the selected event is
                // the same object as the main event.
                if(store.getSelectedEvent(this) == store.getMainEvent()) {
                        intent.putExtra("ratingsGate", true);
                } else {
                        intent.putExtra("ratingsGate", false);
                }
        
                startActivity(intent);
        }
        
        
    }
}
