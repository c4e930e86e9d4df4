/*
 * Shows the selected event's homes that pass a HomeFilter supplied in the launching intent.
 * onCreate reads the filter first, because setupFilterView needs it. setupFilterView counts the
 * matching homes for the header title and clears the container's margins. The same filter then
 * goes to a new HomeListFragment on first creation. After recreation, the restored fragment is
 * only looked up again.
 */
package com.kr4.parade.activities.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kr4.parade.activities.SelectedEventActivity;
import com.kr4.parade.fragments.tabs.HomeListFragment;
import com.kr4.parade.model.Home;
import com.kr4.parade.model.HomeFilter;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.views.HeaderViewLite;
import com.kr4.saltlakehba.R;

import java.util.List;

public class FilteredHomeListActivity extends SelectedEventActivity {

    public static final String HOME_FILTER = "HOME_FILTER";

    private FrameLayout frameLayout;
    private HeaderViewLite headerView;

    private HomeListFragment homeList;

    private HomeFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restoreSelectedEvent(savedInstanceState);

        setContentView(R.layout.activity_fragment_filtered_home_list);

        // getExtras() is used without a null check, so the launching intent must carry extras that
        // include the HOME_FILTER entry.
        filter = (HomeFilter)getIntent().getExtras().getSerializable(HOME_FILTER);

        headerView = (HeaderViewLite) findViewById(R.id.headerView);
        frameLayout = (FrameLayout) findViewById(R.id.frameContainer);

        // Must run after filter, headerView and frameLayout are assigned, since it reads all
        // three.
        setupFilterView();

        headerView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The fragment is created only on first creation; on recreation the fragment manager
        // brings back the earlier one with its arguments.
        if (savedInstanceState == null) {
            homeList = HomeListFragment.newInstance(filter);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameContainer, homeList)
                    .commit();
        } else {
            List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
            for (Fragment f : fragments) {
                if (f instanceof HomeListFragment) {
                    homeList = (HomeListFragment) f;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setupFilterView() {
        List<Home> homes = HBADataStore.getInstance(this).getSelectedEvent(this).getHomes();
        List<Home> filteredHomes = filter.filterHomes(homes);

        // Pluralizes by count: 1 gives "1 Search Result", while 0 and 3 give "0 Search Results"
        // and "3 Search Results".
        String headerText = filteredHomes.size() + " Search Result";
        if (filteredHomes.size() != 1) {
            headerText += "s";
        }

        headerView.getTitleText().setText(headerText);

        // The container's margins are zeroed in code, and requestLayout makes the new margins take
        // effect on the next layout pass.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)frameLayout.getLayoutParams();
        params.setMargins(0,0,0,0);

        frameLayout.requestLayout();
    }
}
