/*
 * Covers ticket links and the ticket store. A view link carrying an auth parameter must resolve to
 * LoadTicketActivity, which stores the ticket, finishes and posts a notification; tapping that
 * notification runs the loader again, which opens MainActivity and clears the notification. The
 * second test checks that the store ignores duplicate tickets, deletes tickets, joins them with
 * commas and keeps them across a new singleton.
 */
package com.kr4.parade;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kr4.parade.activities.LoadTicketActivity;
import com.kr4.parade.activities.MainActivity;
import com.kr4.parade.store.HBATicketStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TicketTest extends ParadeTestCase {

    @Test
    public void ticketLinkStoresTheTicketAndItsNotificationOpensTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8089/ticket?auth=SLC25T1001"));
        // Resolving through the package manager checks that the manifest's intent filter accepts
        // this link.
        assertEquals(LoadTicketActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        LoadTicketActivity loader = start(LoadTicketActivity.class, link);
        assertEquals(Arrays.asList("SLC25T1001"), HBATicketStore.getInstance(app).getTickets());
        assertTrue(loader.isFinishing());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getNotification(9000);
        assertEquals("Ticket Loaded", shadowOf(notification).getContentTitle().toString());

        // The notification's pending intent is replayed from its saved intent, just as a tap would
        // send it.
        LoadTicketActivity tapped = start(LoadTicketActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(MainActivity.class.getName(), started(tapped).getComponent().getClassName());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void ticketStoreKeepsEachTicketOnceDeletesAndListsThemWithCommas() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HBATicketStore store = HBATicketStore.getInstance(app);
        assertEquals("", store.getTicketStringList());
        store.addTicket("A1");
        store.addTicket("B2");
        // The repeated add is ignored, so A1 appears only once and the tickets keep the order in
        // which they were first added.
        store.addTicket("A1");
        store.addTicket("C3");
        assertEquals("A1,B2,C3", store.getTicketStringList());
        store.deleteTicket("B2");
        // Deleting a ticket that is not stored leaves the list unchanged.
        store.deleteTicket("Z9");

        // Clearing the singleton makes getInstance build a new store, so the list it returns must
        // come from what the store saved through the context, not from memory.
        Field instance = HBATicketStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals(Arrays.asList("A1", "C3"), HBATicketStore.getInstance(app).getTickets());
    }
}
