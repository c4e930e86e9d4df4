/*
 * Checks the app's first load against the local parade server. A successful load leads to the
 * dashboard, with the parade data in memory and saved to a file. A stopped server gives the error
 * toast, records a recent error and leaves the data still needed.
 */
package com.kr4.parade;

import android.content.Intent;

import com.kr4.hbaserver.ParadeServer;
import com.kr4.parade.activities.DashboardActivity;
import com.kr4.parade.activities.MainActivity;
import com.kr4.parade.store.HBADataStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends ParadeTestCase {

    @Test
    public void loadsTheParadeAndOpensTheDashboard() throws Exception {
        Intent next = launch();

        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        HBADataStore dataStore = HBADataStore.getInstance();
        assertFalse(dataStore.needsParadeData());
        // At least six homes must come back for the main event.
        assertTrue(dataStore.getMainEvent().getHomes().size() >= 6);
        assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath("parade_data_2.json").exists());
    }

    @Test
    public void networkErrorToastsAndSetsTheErrorTime() throws Exception {
        // Stopping the server before MainActivity is built makes its load fail; the toast arrives
        // later, so the test polls for it.
        ParadeServer.stop();
        Robolectric.buildActivity(MainActivity.class).setup();

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Unable to load data, please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(HBADataStore.getInstance().recentError());
        assertTrue(HBADataStore.getInstance().needsParadeData());
    }
}
