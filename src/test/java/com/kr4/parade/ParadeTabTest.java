/*
 * Drives the tabbed parade screen through Robolectric. Each test switches the settings singleton's
 * useDashboard flag off by reflection and runs the app's start until MainActivity hands over to
 * ParadeTabActivity. It then clicks views, simulates locations, feeds activity results and builds
 * the next activity from each started intent. Location updates go through the shadow
 * LocationManager and take effect only when the main looper is idled. The ticket and vote tests
 * rely on the server on port 8089 that the base class starts, and the vote test briefly points the
 * app at a silent local socket to force the failure alert.
 */
package com.kr4.parade;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.kr4.hbaserver.ParadeServer;
import com.kr4.parade.activities.ParadeTabActivity;
import com.kr4.parade.activities.PeoplesChoiceActivity;
import com.kr4.parade.activities.QRScannerActivity;
import com.kr4.parade.activities.TicketDetailActivity;
import com.kr4.parade.activities.home.HomeDetailActivity;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.store.HBASettings;
import com.kr4.parade.store.HBATicketStore;
import com.kr4.parade.views.HeaderView;
import com.kr4.saltlakehba.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tabbed parade (R.bool.useDashboard false) and the jobs that start in its tabs. */
public class ParadeTabTest extends ParadeTestCase {

    /**
     * JUnit builds a new instance for every test method, so these fields are read again for each
     * test from the Robolectric application.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A shadowed system service: tests enable or disable providers on it, seed last known
     * locations and push simulated locations.
     */
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /**
     * Returns a controller that has already been through setup (create, start, resume), so callers
     * can later pause it, resume it or deliver results. GPS is switched off first, and the tests
     * then supply their locations through the network provider. The private flag is written on the
     * HBASettings instance before launch() runs MainActivity.
     */
    private ActivityController<ParadeTabActivity> openTabs() throws Exception {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Field useDashboard = HBASettings.class.getDeclaredField("useDashboard");
        useDashboard.setAccessible(true);
        useDashboard.set(HBASettings.getInstance(app), false);
        // launch() only returns the intent MainActivity started; the activity itself is built from
        // that intent on the last line.
        Intent next = launch();
        // Fails here if the flag did not send the start to the tabbed screen.
        assertEquals(ParadeTabActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ParadeTabActivity.class, next).setup();
    }

    /**
     * Presses the positive button of the most recent AlertDialog, then idles the main looper so
     * that work posted by the click runs before the caller asserts.
     */
    private static void clickOK() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsChangeThePageNearbyHomeBannerOpensItAndArchiveHasNoTabs() throws Exception {
        ActivityController<ParadeTabActivity> screen = openTabs();
        ParadeTabActivity tabs = screen.get();
        ViewPager pager = tabs.findViewById(R.id.pager);
        tabs.findViewById(R.id.infoTab).performClick();
        // Tab clicks select pager pages: the info tab shows page 3, and the home tab returns to
        // page 0.
        assertEquals(3, pager.getCurrentItem());
        tabs.findViewById(R.id.homeTab).performClick();
        assertEquals(0, pager.getCurrentItem());

        // A network location with 10 m accuracy, at coordinates for which the banner is expected
        // to name The Aspen; the shadow delivers it once the looper is idled.
        Location atTheAspen = new Location(LocationManager.NETWORK_PROVIDER);
        atTheAspen.setLatitude(40.6690);
        atTheAspen.setLongitude(-111.8247);
        atTheAspen.setAccuracy(10);
        shadowOf(locationManager).simulateLocation(atTheAspen);
        shadowOf(Looper.getMainLooper()).idle();
        View banner = tabs.findViewById(R.id.nearbyHomeBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("You are at The Aspen.", ((TextView) tabs.findViewById(R.id.nearbyText)).getText().toString());
        // Tapping the banner starts HomeDetailActivity and passes that home's ID, 101, as the
        // homeID extra.
        banner.performClick();
        Intent detail = started(tabs);
        assertEquals(HomeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("homeID"));
        screen.pause();   // ends the wait the home's fix started

        // With the first entry of the parade list selected as the event, a fresh tab activity
        // shows the archive layout: it has no tabBar view at all, so findViewById returns null,
        // and moreInfo is gone.
        HBADataStore.getInstance().setSelectedEvent(HBADataStore.getInstance().getParadeList().get(0));
        ParadeTabActivity archive = start(ParadeTabActivity.class, new Intent(app, ParadeTabActivity.class));
        assertNull(archive.findViewById(R.id.tabBar));
        assertEquals(View.GONE, archive.findViewById(R.id.moreInfo).getVisibility());
    }

    @Test
    public void aKnownLocationAtAHomeShowsItsBannerAndTheNextFixWaits() throws Exception {
        // The last known location is seeded before the screen opens, so the banner is filled
        // during setup without any simulated update.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, DataStoreTest.at(40.6690, -111.8247, 10));
        ActivityController<ParadeTabActivity> screen = openTabs();
        ParadeTabActivity tabs = screen.get();
        assertEquals("You are at The Aspen.", ((TextView) tabs.findViewById(R.id.nearbyText)).getText().toString());
        Location atTheBirch = DataStoreTest.at(40.6997, -111.8628, 10);
        // The provider is set to network, the one still enabled after openTabs switched GPS off.
        atTheBirch.setProvider(LocationManager.NETWORK_PROVIDER);
        shadowOf(locationManager).simulateLocation(atTheBirch);   // within the wait
        shadowOf(Looper.getMainLooper()).idle();
        // The text still names the first home even though the second location lies elsewhere.
        assertEquals("You are at The Aspen.", ((TextView) tabs.findViewById(R.id.nearbyText)).getText().toString());
        screen.pause();
    }

    @Test
    public void headerButtonsShowUnlessHiddenAndAnswerOnceShown() {
        // A HeaderView built without attributes shows its back arrow.
        assertEquals(View.VISIBLE, new HeaderView(app).findViewById(R.id.backArrow).getVisibility());
        // A one-element array lets the anonymous listener count clicks, because locals it captures
        // must be effectively final.
        int[] backs = new int[1];
        HeaderView.HeaderClickListener listener = new HeaderView.HeaderClickListener() {
            public void backClicked() { backs[0]++; }
            public void infoClicked() { }
        };
        // Starts from show_back_button false; setBackButtonVisible(true) then turns it on, and one
        // click must reach the listener exactly once.
        HeaderView header = new HeaderView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.show_back_button, "false").build());
        header.setHeaderClickListener(listener);
        header.setBackButtonVisible(true);
        header.findViewById(R.id.backArrow).performClick();
        assertEquals(1, backs[0]);
    }

    @Test
    public void ticketsTabAddsAScannedTicketBuysAndShowsATicketsQRToDelete() throws Exception {
        // Stored before the screen opens, so the ticket list starts with one row.
        HBATicketStore.getInstance(app).addTicket("SLC25T1001");
        ActivityController<ParadeTabActivity> controller = openTabs();
        ParadeTabActivity tabs = controller.get();
        tabs.findViewById(R.id.ticketTab).performClick();
        ListView tickets = tabs.findViewById(R.id.ticketsListView);
        assertEquals(1, tickets.getAdapter().getCount());

        tabs.findViewById(R.id.loadTicket).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(QRScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner's result is delivered between pause and resume, as when a paused activity
        // gets a result back; the row count is checked only after resume.
        controller.pause();
        shadowOf(tabs).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("QR", "SLC25T1002"));
        controller.resume();
        assertEquals(2, tickets.getAdapter().getCount());

        tabs.findViewById(R.id.purchaseTicket).performClick();
        // The buy button opens a URL made of the server base address followed by tickets.
        assertEquals("http://localhost:8089/tickets", started(tabs).getDataString());

        // Position 1 is the ticket just scanned; the click starts TicketDetailActivity, which the
        // test then builds from that intent.
        tickets.performItemClick(null, 1, 1);
        TicketDetailActivity detail = start(TicketDetailActivity.class, started(tabs));
        // The shown bitmap's pixels are decoded back with ZXing. This proves the image encodes the
        // ticket text, not merely that some image is set.
        Bitmap qr = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("SLC25T1002", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        // Delete asks for confirmation first; after OK the detail finishes and only the first
        // ticket is left in the store.
        detail.findViewById(R.id.delete).performClick();
        clickOK();
        assertTrue(detail.isFinishing());
        assertEquals(Arrays.asList("SLC25T1001"), HBATicketStore.getInstance(app).getTickets());
    }

    /**
     * Opens People's Choice from the vote banner and polls until the home list holds 4 rows,
     * because the homes arrive from the network on another thread.
     */
    private static PeoplesChoiceActivity openVote(ParadeTabActivity tabs) throws Exception {
        tabs.findViewById(R.id.voteBanner).performClick();
        PeoplesChoiceActivity vote = start(PeoplesChoiceActivity.class, started(tabs));
        ListView homes = vote.findViewById(R.id.homeListView);
        waitFor(() -> homes.getAdapter().getCount() == 4);
        return vote;
    }

    @Test
    public void peoplesChoiceNeedsVisitsAndAPickThenVotesOncePerTicket() throws Exception {
        ParadeTabActivity tabs = openTabs().get();
        tabs.findViewById(R.id.voteBanner).performClick();
        // With no ticket stored, the screen shows visitError instead of letting the user vote.
        PeoplesChoiceActivity noVisits = start(PeoplesChoiceActivity.class, started(tabs));
        waitFor(() -> noVisits.findViewById(R.id.visitError).getVisibility() == View.VISIBLE);

        HBATicketStore.getInstance(app).addTicket("SLC25T1001");
        HBATicketStore.getInstance(app).addTicket("SLC25T1002");
        // Two tickets are stored, so the successful vote at the end counts twice, once per ticket.
        PeoplesChoiceActivity noPick = openVote(tabs);
        noPick.findViewById(R.id.castVoteButton).performClick();
        assertEquals("You need to select a home to vote for.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickOK();
        assertFalse(noPick.isFinishing());   // back to pick a home

        PeoplesChoiceActivity vote = openVote(tabs);
        ((ListView) vote.findViewById(R.id.homeListView)).performItemClick(null, 1, 1);
        // Port 0 lets the system choose a free port. Connections queue in the socket's backlog but
        // are never accepted or answered.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {   // the votes don't get through
            // useServer rewrites the settings URL, so the click below posts to the silent port.
            // The socket is closed right after the click, before the test waits for the alert.
            useServer(silent.getLocalPort());
            vote.findViewById(R.id.castVoteButton).performClick();
        }
        waitFor(() -> "Your vote could not be submitted.  Please try again.".equals(alertMessage()));
        clickOK();
        assertFalse(vote.isFinishing());

        // Pointing back at 8089 lets the same screen retry with the home still picked.
        useServer(8089);
        vote.findViewById(R.id.castVoteButton).performClick();
        waitFor(() -> "Your vote has been submitted.  Thank you!".equals(alertMessage()));
        // Home 102 is the row picked at position 1, and the count of 2 is one vote for each stored
        // ticket.
        assertEquals(2, ParadeServer.getVoteCount("102"));
    }

    /**
     * Reads the latest dialog's message. It is polled inside waitFor because the alert appears
     * only after the network answer is posted to the main looper.
     */
    private static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
