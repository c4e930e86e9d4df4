package com.kr4.parade;

import android.view.View;
import android.widget.TextView;

import com.kr4.parade.activities.DashboardActivity;
import com.kr4.parade.store.HBADataStore;
import com.kr4.saltlakehba.R;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class DashboardTest extends ParadeTestCase {

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static int visibility(DashboardActivity dashboard, int id) {
        return dashboard.findViewById(id).getVisibility();
    }

    @Test
    public void showsCountParadeStateNextEventAndTheFlaggedButtons() throws Exception {
        DashboardActivity dashboard = start(DashboardActivity.class, launch());
        View parade = dashboard.findViewById(R.id.paradeButton);
        assertEquals("3", text(dashboard.findViewById(R.id.hbaButton), R.id.buttonCount));
        assertEquals("2020 parade of homes is now live!", text(parade, R.id.buttonTitle));
        assertEquals(View.GONE, parade.findViewById(R.id.buttonCount).getVisibility());
        assertEquals("Fall Remodeling Expo", text(dashboard, R.id.textView2));
        assertEquals("October 3 - 5, 2025", text(dashboard, R.id.textView3));
        assertEquals("Design Center Tours", text(dashboard.findViewById(R.id.additional_link_button), R.id.buttonTitle));
        for (int id : new int[]{R.id.hbaButton, R.id.ticketButton, R.id.restaurantButton, R.id.galleryButton, R.id.additional_link_button}) {
            assertEquals(View.VISIBLE, visibility(dashboard, id));
        }

        // a countdown (days as text) with every flagged button off, then the ended parade
        Map<String, Object> data = DataStoreTest.sample();
        Map<String, Object> info = (Map<String, Object>) data.get("parade_info");
        info.put("next_parade", "12");
        for (String flag : new String[]{"builder_button", "purchase_button", "sponsor_button", "photo_button"}) {
            info.put(flag, false);
        }
        info.remove("additional_link_button");
        HBADataStore.getInstance().setData(data);
        dashboard = start(DashboardActivity.class, null);
        parade = dashboard.findViewById(R.id.paradeButton);
        assertEquals("12", text(parade, R.id.buttonCount));
        assertEquals(View.VISIBLE, parade.findViewById(R.id.buttonCount).getVisibility());
        assertEquals("Days until the 2020 parade", text(parade, R.id.buttonTitle));
        for (int id : new int[]{R.id.hbaButton, R.id.ticketButton, R.id.restaurantButton, R.id.galleryButton, R.id.additional_link_button}) {
            assertEquals(View.GONE, visibility(dashboard, id));
        }

        info.put("next_parade", 1000.0);
        data.remove("paradeLoadTime"); // setData stamps the map it was given
        HBADataStore.getInstance().setData(data);
        dashboard = start(DashboardActivity.class, null);
        assertEquals("The parade has ended", text(dashboard.findViewById(R.id.paradeButton), R.id.buttonTitle));
    }
}
