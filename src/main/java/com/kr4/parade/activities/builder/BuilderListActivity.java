/*
 * Shows a list of builders handed in through the launching intent, under a header whose back
 * button closes the screen. On first creation the "builders" extra is copied into a new bundle and
 * given to a BuilderListFragment, which is added to the frame container. After recreation the
 * fragment manager has already restored that fragment, so the activity only looks it up again.
 */
package com.kr4.parade.activities.builder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.kr4.parade.activities.SelectedEventActivity;
import com.kr4.parade.fragments.tabs.BuilderListFragment;
import com.kr4.parade.model.Builder;
import com.kr4.parade.views.HeaderViewLite;
import com.kr4.saltlakehba.R;

import java.util.ArrayList;
import java.util.List;

public class BuilderListActivity extends SelectedEventActivity {

    private HeaderViewLite headerView;
    private BuilderListFragment builderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreSelectedEvent(savedInstanceState);

        setContentView(R.layout.activity_fragment_menubar);
        headerView = (HeaderViewLite) findViewById(R.id.headerView);
        headerView.getTitleText().setText(R.string.company_detail_title);
        headerView.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // savedInstanceState is null only on first creation; adding the fragment again on
        // recreation would stack a second list over the restored one.
        if (savedInstanceState == null) {
            ArrayList<Builder> builders = (ArrayList<Builder>)getIntent().getSerializableExtra("builders");

            Bundle builderBundle = new Bundle();
            builderBundle.putSerializable("builders", builders);

            builderList = new BuilderListFragment();
            builderList.setArguments(builderBundle);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameContainer, builderList)
                    .commit();
        } else {
            List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
            // If several BuilderListFragments are present, the last one found is kept; if none is
            // found, builderList stays null.
            for (Fragment f : fragments) {
                if (f instanceof BuilderListFragment) {
                    builderList = (BuilderListFragment)f;
                }
            }
        }
    }


}
