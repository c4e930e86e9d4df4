/*
 * Walks the scavenger hunt screen. A simulated location selects the home the user is at, an
 * invalid email blocks scanning, and a valid one opens the QR scanner, whose result is sent to the
 * server as an entry. Reopening the screen checks that the email was kept.
 */
package com.kr4.parade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.kr4.hbaserver.ParadeServer;
import com.kr4.parade.activities.QRScannerActivity;
import com.kr4.parade.activities.ScavengerHuntActivity;
import com.kr4.saltlakehba.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ScavengerHuntTest extends ParadeTestCase {

    @Test
    public void huntFindsTheHomeHereRefusesABadEmailAndSubmitsTheScannedCode() throws Exception {
        // launch() runs only so the parade data is loaded from the server before the hunt starts;
        // the intent it returns is ignored.
        launch();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScavengerHuntActivity.class);
        ScavengerHuntActivity hunt = start(ScavengerHuntActivity.class, intent);

        // Coordinates at which the hunt is expected to show The Cedar; the shadow delivers the
        // update when the looper idles.
        Location atTheCedar = new Location(LocationManager.NETWORK_PROVIDER);
        atTheCedar.setLatitude(40.6678);
        atTheCedar.setLongitude(-111.9387);
        atTheCedar.setAccuracy(10);
        LocationManager locationManager = (LocationManager) hunt.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).simulateLocation(atTheCedar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The Cedar", ((TextView) hunt.findViewById(R.id.currentHouseLineOne)).getText().toString());

        EditText email = hunt.findViewById(R.id.emailAddressField);
        email.setText("not an email");
        hunt.findViewById(R.id.scanButton).performClick();
        assertEquals("Please enter a valid email address before you submit your entry",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The alert took the scanner's place, so no activity was started.
        assertNull(started(hunt));

        email.setText("kim@example.com");
        hunt.findViewById(R.id.scanButton).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(hunt).getNextStartedActivityForResult();
        assertEquals(QRScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanned code becomes the entry. The submission completes off the main thread, so the
        // test polls the server's entry count.
        shadowOf(hunt).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("QR", "HOME103"));
        waitFor(() -> ParadeServer.getScavengerEntryCount() == 1);

        // A fresh activity built from the same intent shows the email entered earlier, so the
        // email is kept outside the activity.
        ScavengerHuntActivity again = start(ScavengerHuntActivity.class, intent);
        assertEquals("kim@example.com", ((EditText) again.findViewById(R.id.emailAddressField)).getText().toString());
    }
}
