/*
 * Handles two kinds of launch intent. A data URI containing "?auth=" has everything after that
 * marker saved as a ticket, flags the data store to refresh visit data, and posts a notification;
 * tapping it relaunches this same activity with a "fromNotification" extra. That relaunch cancels
 * the notification and opens MainActivity, while any other launch just closes.
 */
package com.kr4.parade.activities;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.store.HBATicketStore;
import com.kr4.saltlakehba.R;

public class LoadTicketActivity extends ActionBarActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent it = getIntent();
        String dataString = it.getDataString();
        // Checked before the URI so that a relaunch from the notification never adds the ticket a
        // second time.
        if(it.getStringExtra("fromNotification") != null){
            sendToMainActivity();
        } else {
            if(dataString != null && dataString.contains("?auth=")){

                // Adding 6 skips the six characters of "?auth=", so "x?auth=abc&y=1" yields
                // "abc&y=1", including any later parameters.
                String auth = dataString.substring(dataString.indexOf("?auth=") + 6);
                HBATicketStore.getInstance(this).addTicket(auth);
                HBADataStore.getInstance(this).setNeedsVisitData(true);
                showNotification();
            }else {
                finish();
            }
        }
    }

    private void showNotification(){
        Toast.makeText(this, "Your parade of homes ticket has been loaded", Toast.LENGTH_SHORT).show();
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("Ticket Loaded")
                        .setContentText("Your parade of homes ticket has been loaded! Go to \"My Tickets\" to use it!");
        Intent resultIntent = new Intent(this, LoadTicketActivity.class);
        // Any non-null value works here, since onCreate only tests this extra for null.
        resultIntent.putExtra("fromNotification", "true");
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        resultIntent,
                        0
                );
        mBuilder.setContentIntent(resultPendingIntent);
        // Must match the id cancelled in sendToMainActivity, or the notification would stay after
        // being tapped.
        int mNotificationId = 9000;
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
        finish();
    }

    private void sendToMainActivity(){
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(9000);
        Intent intent = new Intent(this, MainActivity.class);
        // ACTION_MAIN with CATEGORY_LAUNCHER builds the same kind of intent the launcher uses to
        // start MainActivity.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        startActivity(intent);
        finish();
    }
}
