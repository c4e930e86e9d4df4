/*
 * Checks the home search flow reached from the list's search button. Bedrooms, then bathrooms,
 * then a maximum price narrow the homes, with a running "Matching Results" header, and the result
 * list shows exactly the one match. A second test calls HomeFilter.filterHomes directly on the
 * sample parade to pin its minimum, maximum and no-limit rules.
 */
package com.kr4.parade;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.kr4.parade.activities.home.FilteredHomeListActivity;
import com.kr4.parade.activities.home.HomeListActivity;
import com.kr4.parade.activities.home.HomeSearchActivity;
import com.kr4.parade.listrows.HomeListRow;
import com.kr4.parade.model.Home;
import com.kr4.parade.model.HomeFilter;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.views.HeaderViewLite;
import com.kr4.saltlakehba.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Home list search -> bedrooms, bathrooms, price with a running count -> the matching homes; and HomeFilter's rules. */
public class HomeSearchTest extends HomeTestCase {

    @Test
    public void searchNarrowsTheHomesStepByStepAndListsTheMatches() throws Exception {
        HomeListActivity list = homeList();
        list.findViewById(R.id.searchButton).performClick();
        Intent intent = started(list);
        assertEquals(HomeSearchActivity.class.getName(), intent.getComponent().getClassName());
        HomeSearchActivity search = start(HomeSearchActivity.class, intent);
        ViewGroup frame = search.findViewById(R.id.filterFrame);
        // All six sample homes match before any step is chosen.
        assertEquals("6 Matching Results", header(search));

        // bedrooms "4" (grid 2, 3, 4, ...), then bathrooms "4" (grid 2, 3, 4, ...)
        frame.getChildAt(0).<GridView>findViewById(R.id.gridview).performItemClick(null, 2, 0);
        assertEquals("4 Matching Results", header(search));
        // The frame's first child is now the bathrooms step; at least four bathrooms leaves 104
        // (4.5) and 106 (5).
        frame.getChildAt(0).<GridView>findViewById(R.id.gridview).performItemClick(null, 2, 0);
        assertEquals("2 Matching Results", header(search));

        // price: ending at $950,000 leaves The Dogwood ($899,000), not The Fir ($1,150,000)
        frame.getChildAt(0).<SeekBar>findViewById(R.id.maxSeekBar).setProgress(95);
        // With a single match the header uses the singular "Result".
        assertEquals("1 Matching Result", header(search));

        search.findViewById(R.id.viewResultsButton).performClick();
        Intent results = started(search);
        assertEquals(FilteredHomeListActivity.class.getName(), results.getComponent().getClassName());
        FilteredHomeListActivity filtered = start(FilteredHomeListActivity.class, results);
        // The result screen's header repeats the count in its own wording.
        assertEquals("1 Search Result", header(filtered));
        ListView rows = filtered.findViewById(R.id.homeListView);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("104", ((HomeListRow) rows.getAdapter().getItem(0)).getHome().getHomeID());
    }

    @Test
    public void filterRules() throws Exception {
        // launch loads the sample parade so the data store's main event has its homes.
        launch();
        // sample homes: 101 5 bd 3.5 ba $689,900; 102 4/3 $524,900; 103 3/2.5 $449,900; 104 6/4.5 $899,000;
        // 105 3/2 "See marketing area"; 106 6/5 $1,150,000
        assertEquals("[101, 104, 106]", ids(new HomeFilter(5, 0, 0, 0)));
        // Minimum bathrooms is inclusive: 102 with exactly 3 passes, while 103 with 2.5 does not.
        assertEquals("[101, 102, 104, 106]", ids(new HomeFilter(0, 3, 0, 0)));
        assertEquals("[104, 106]", ids(new HomeFilter(0, 4, 0, 0)));
        // a price that isn't a number counts as 0: below any minimum, within any maximum
        assertEquals("[101, 102, 104, 106]", ids(new HomeFilter(0, 0, 500000, 0)));
        // Under the $500,000 maximum only 103 and the priceless 105 remain.
        assertEquals("[103, 105]", ids(new HomeFilter(0, 0, 0, 500000)));
        // maximums of 0 and 1000000 mean no upper limit; 990000 is one
        assertEquals("[101, 102, 103, 104, 105, 106]", ids(new HomeFilter(0, 0, 0, 1000000)));
        // 990000 is a real cap, so only 106 at $1,150,000 is dropped.
        assertEquals("[101, 102, 103, 104, 105]", ids(new HomeFilter(0, 0, 0, 990000)));
        // Only 106 has at least 6 bedrooms and 5 bathrooms at $900,000 or more; 104 fails on
        // bathrooms.
        assertEquals("[106]", ids(new HomeFilter(6, 5, 900000, 0)));
    }

    private static String ids(HomeFilter filter) {
        List<String> ids = new ArrayList<String>();
        // Filters the main event's homes and keeps their parade order in the printed list.
        for (Home home : filter.filterHomes(HBADataStore.getInstance().getMainEvent().getHomes())) {
            ids.add(home.getHomeID());
        }
        return ids.toString();
    }

    private static String header(android.app.Activity activity) {
        // Reads the title text of the screen's HeaderViewLite.
        return activity.<HeaderViewLite>findViewById(R.id.headerView).getTitleText().getText().toString();
    }
}
