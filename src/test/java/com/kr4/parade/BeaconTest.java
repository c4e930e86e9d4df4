/*
 * Drives the dashboard's beacon handling end to end under Robolectric, then checks ParadeBeacon's
 * sighting counter on its own. The main test reads the beacon manager's private ranging listener
 * and ranged regions by reflection and feeds the listener simulated sightings. It checks what each
 * beacon type does: a tracking call, an alert that holds back other beacons until dismissed, a web
 * notice that opens the web page screen, and a video notice that starts a view intent. Server-side
 * counters confirm the tracking calls.
 */
package com.kr4.parade;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import android.view.View;
import com.kr4.hbaserver.ParadeServer;
import com.kr4.parade.activities.DashboardActivity;
import com.kr4.parade.activities.beacon.BeaconWebViewActivity;
import com.kr4.parade.model.ParadeBeacon;
import com.kr4.saltlakehba.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BeaconTest extends ParadeTestCase {

    /**
     * Proximity UUID given to every simulated Beacon; the second test also uses it as a
     * ParadeBeacon key.
     */
    private static final String UUID = "B9407F30-F5F8-466E-AFF9-25556B57FE6D";

    /**
     * Reads a private field by reflection; getDeclaredField searches only the owner's own class,
     * so a field declared in a superclass throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The device hears beacon 100/minor as many times as given, through the ranging listener the app set. */
    private static void see(int minor, int times) throws Exception {
        BeaconManager manager = MainApplication.getBeaconManager();
        // The listener the app registered on the shared manager; the main test checks that it is
        // the dashboard itself.
        BeaconManager.RangingListener listener = (BeaconManager.RangingListener) field(manager, "rangingListener");
        for (int i = 0; i < times; i++) {
            // One call per sighting, each listing a single beacon of major 100, so times 3 reaches
            // ParadeBeacon's threshold of three sightings.
            listener.onBeaconsDiscovered(null, Arrays.asList(new Beacon(UUID, 100, minor)));
        }
    }

    @Test
    public void resumedScreenRangesTheParadesBeaconsAndProcessesEachType() throws Exception {
        // The shadow Bluetooth adapter is switched on before the dashboard is set up, so ranging
        // can start when the screen resumes.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<DashboardActivity> screen = Robolectric.buildActivity(DashboardActivity.class, launch()).setup();
        DashboardActivity dashboard = screen.get();
        // Ranging starts asynchronously, so the test polls until four regions are ranged, matching
        // the four beacon minors used below.
        waitFor(() -> ((List<?>) field(MainApplication.getBeaconManager(), "rangedRegions")).size() == 4);
        assertEquals(dashboard, field(MainApplication.getBeaconManager(), "rangingListener"));

        see(1, 3);   // tracking beacon: its URL is called
        waitFor(() -> ParadeServer.getBeaconURLCount("1") == 1);

        // Three sightings of minor 2 raise the alert; the sightings of minor 4 that follow must
        // leave the notice hidden while it is open.
        see(2, 3);   // alert beacon; others wait until it is dismissed
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ask about the Make-A-Wish raffle in the kitchen.", shadowOf(alert).getMessage().toString());
        View notice = dashboard.findViewById(R.id.beaconNoticeView);
        see(4, 3);
        assertEquals(View.GONE, notice.getVisibility());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the dismissal before the web beacon is
        // seen again.
        shadowOf(Looper.getMainLooper()).idle();

        // With the alert gone, three new sightings of minor 4 show its notice.
        see(4, 3);   // web beacon: notice -> web page
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("See The Dogwood's floor plan", ((TextView) dashboard.findViewById(R.id.beaconNoticeTitle)).getText().toString());
        assertEquals("Tap here to view", ((TextView) dashboard.findViewById(R.id.beaconNoticeSubtitle)).getText().toString());
        notice.performClick();
        Intent web = started(dashboard);
        assertEquals(BeaconWebViewActivity.class.getName(), web.getComponent().getClassName());
        ActivityController<BeaconWebViewActivity> page = Robolectric.buildActivity(BeaconWebViewActivity.class, web).setup();
        WebView pageView = page.get().findViewById(R.id.beaconWebView);
        ShadowWebView webView = shadowOf(pageView);
        String floorPlan = "http://localhost:8089/beacon/media/dogwood_floorplan.html";
        assertEquals(floorPlan, webView.getLastLoadedUrl());
        webView.pushEntryToHistory(floorPlan);   // the shadow keeps no history: each page load is entered as a WebView would
        // The pause records the current page, so the resume can be checked against the floor plan
        // URL.
        page.pause();
        webView.pushEntryToHistory(webView.getLastLoadedUrl());
        page.resume();   // back from another app: the floor plan again
        assertEquals(floorPlan, pageView.getUrl());

        // The video notice is shown but never tapped; pause and resume restart ranging, hence the
        // second wait for four regions.
        see(3, 3);   // video beacon: its notice is left unopened, and after a pause and resume the next beacon still shows
        screen.pause().resume();
        waitFor(() -> ((List<?>) field(MainApplication.getBeaconManager(), "rangedRegions")).size() == 4);
        see(3, 3);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("Tap here to view the video", ((TextView) dashboard.findViewById(R.id.beaconNoticeSubtitle)).getText().toString());
        notice.performClick();
        Intent video = started(dashboard);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://localhost:8089/beacon/media/birch_build.mp4", video.getDataString());

        // Expected total: one track each for the tracking, alert and web beacons plus two for the
        // video beacon, 1 + 1 + 1 + 2 = 5.
        waitFor(() -> ParadeServer.getBeaconTrackCount("1") + ParadeServer.getBeaconTrackCount("2")
                + ParadeServer.getBeaconTrackCount("3") + ParadeServer.getBeaconTrackCount("4") == 5);   // the video beacon twice
    }

    @Test
    public void beaconIsReadyAfterThreeSightingsAndCountsAgainOnceFound() {
        // Only the keys the constructor parses are given; major and minor must be numeric text
        // because it calls Integer.valueOf on them, and the other fields stay null.
        Map<String, Object> map = new HashMap<>();
        map.put("id", "9");
        map.put("key", UUID);
        map.put("major", "1");
        map.put("minor", "2");
        ParadeBeacon beacon = new ParadeBeacon(map);
        assertFalse(beacon.readyToGo());
        assertFalse(beacon.readyToGo());
        // The third call raises timesSeen to 3, equal to TIMES_TO_BE_SEEN, so it is the first to
        // answer true.
        assertTrue(beacon.readyToGo());
        beacon.found();
        // found reset the count to 0, so this sighting counts as the first again.
        assertFalse(beacon.readyToGo());
    }
}
