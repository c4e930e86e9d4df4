/*
 * Wraps any subclass layout in a frame with a hidden slide-in notice and, while the activity is in
 * the foreground, ranges the parade beacons held by HBADataStore through the shared BeaconManager.
 * onResume connects to the beacon service and starts ranging each stored beacon region.
 * onBeaconsDiscovered matches each reported beacon against the store and hands a ready one to
 * processBeacon. processBeacon reports usage to the server and then, by the beacon's type string,
 * fires a tracking URL, shows an alert, or shows a notice that opens a video or web page when
 * tapped. The currentBeacon field works as a one-at-a-time lock across these paths: while it is
 * set, discoveries are ignored, and the alert's OK button, a tap on the notice, or onPause clears
 * it.
 */
package com.kr4.parade.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;
import com.estimote.sdk.Region;
import com.kr4.parade.MainApplication;
import com.kr4.parade.activities.beacon.BeaconWebViewActivity;
import com.kr4.parade.model.ParadeBeacon;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.store.HBASettings;
import com.kr4.saltlakehba.R;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Subclasses extend this and call setContentView with their own layout to get beacon notices; the
 * activity is also the Retrofit callback for the usage reports.
 */
public class ParadeBeaconActivity extends ActionBarActivity implements BeaconManager.RangingListener , Callback<Object>
{

    public static final String TAG = "ParadeBeaconActivity";

    private RelativeLayout rootView;//contains whatever activity wants to be displayed
    /**
     * Slide-in notice used for type "3" and "4" beacons; it is hidden at start and in onPause, and
     * tapping it calls beaconNoticeClicked.
     */
    private View beaconNoticeView;
    private TextView beaconTitle;
    private TextView beaconSubtitle;

    /**
     * Created on the first playBeep and reused after that; it is released in onDestroy or after a
     * playback error.
     */
    private MediaPlayer popPlayer;
    /**
     * Beacon whose alert or notice is on screen; while it is non-null no other beacon is
     * processed. Type "1" beacons never set it.
     */
    private ParadeBeacon currentBeacon;
    private List<Region> beaconRegions;
    private boolean ranging;

    /**
     * Replaces the normal content setup: the given layout is inflated into the
     * paradeBeaconViewContainer frame inside activity_parade_beacon, so the notice sits over the
     * subclass's views. onPause uses beaconNoticeView, so a subclass has to call setContentView
     * before the activity pauses.
     */
    @Override
    public void setContentView(int layoutResID)
    {
        //this activity uses a RelativeLayout as the root view to show the overlay

        rootView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_parade_beacon, null);
        beaconNoticeView = rootView.findViewById(R.id.beaconNoticeView);
        beaconTitle = (TextView) beaconNoticeView.findViewById(R.id.beaconNoticeTitle);
        beaconSubtitle = (TextView) beaconNoticeView.findViewById(R.id.beaconNoticeSubtitle);
        // Starts hidden; showBeaconNotice makes it visible.
        beaconNoticeView.setVisibility(View.GONE);

        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(layoutResID, null);
        FrameLayout container = (FrameLayout) rootView.findViewById(R.id.paradeBeaconViewContainer);
        container.addView(view);

        beaconNoticeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                beaconNoticeClicked();
            }
        });

        // Installs the wrapper, not the subclass layout on its own.
        super.setContentView(rootView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Clearing currentBeacon and hiding the notice here means a discovery after the next
        // onResume can show a new notice.
        stopRanging();
        currentBeacon = null;
        beaconNoticeView.setVisibility(View.GONE);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Ranging restarts on every resume; startBeaconMonitoring returns early when there is no
        // Bluetooth or no stored beacons.
        startBeaconMonitoring();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(popPlayer != null)
        {
            popPlayer.release();
            popPlayer = null;
        }
    }

    /**
     * Sets this activity as the ranging listener and connects to the beacon service; ranging
     * starts only from the ready callback, once the connection is up.
     */
    private void startBeaconMonitoring()
    {
        BeaconManager beaconManager = MainApplication.getBeaconManager();

        //make sure we have bluetooth
        if(!beaconManager.hasBluetooth() || !beaconManager.isBluetoothEnabled())
        {
            // No Bluetooth hardware or Bluetooth turned off: nothing is ranged and the listener is
            // left unchanged.
            return;
        }

        beaconManager.setRangingListener(this);
        List<ParadeBeacon> beaconList = HBADataStore.getInstance(this).getParadeBeacons();

        if(beaconList == null || beaconList.size()==0)
        {
            // With no stored beacons there is nothing to range, so the service is not connected.
            return;
        }

        //now actually monitor for the beacons
        beaconManager.setRangingListener(this);
        beaconManager.connect(new BeaconManager.ServiceReadyCallback()
        {
            @Override
            public void onServiceReady()
            {
                startRanging();
            }
        });

    }


    /**
     * Ranges each stored beacon's region; a RemoteException on one region is printed and the loop
     * goes on with the rest.
     */
    private void startRanging()
    {
        BeaconManager beaconManager = MainApplication.getBeaconManager();

        //loop through all the beacons and start ranging each beacon
        for(ParadeBeacon paradeBeacon: HBADataStore.getInstance(this).getParadeBeacons() )
        {
            try
            {
                beaconManager.startRanging(paradeBeacon.getBeaconRegion());
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands ranging callbacks back to MainApplication.beaconListener first, even when there are no
     * stored beacons, so this activity stops receiving them once it pauses.
     */
    private void stopRanging()
    {
        BeaconManager beaconManager = MainApplication.getBeaconManager();
        beaconManager.setRangingListener(MainApplication.beaconListener);

        List<ParadeBeacon> beaconList = HBADataStore.getInstance(this).getParadeBeacons();

        if(beaconList == null || beaconList.size()==0)
        {
            // startBeaconMonitoring also skips connecting when the list is empty, so disconnect is
            // skipped here too.
            return;
        }

        //loop through all the beacons and stop ranging each beacon
        for(ParadeBeacon paradeBeacon: beaconList )
        {
            try
            {
                beaconManager.stopRanging(paradeBeacon.getBeaconRegion());
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }

        // Disconnects only after every region has been asked to stop.
        beaconManager.disconnect();
    }

    /**
     * Called by BeaconManager with each ranging update for a region; each reported beacon is
     * looked up in the store, and beacons that are not found are skipped.
     */
    @Override
    public void onBeaconsDiscovered(Region region, List<Beacon> beaconList)
    {
        if(currentBeacon != null)
        {
            //only allow one beacon to be processed at a time
            Log.i(TAG,"Beacon discovered, but current beacon is already set");
            return;
        }

        //loop through all the beacons that were found
        if(beaconList != null && beaconList.size()>0 )
        {
            // currentBeacon is checked again inside the loop because processing one beacon can set
            // it, which stops the rest of the same batch. A type "1" beacon leaves it null, so
            // several tracking beacons in one batch can all be processed.
            for(Beacon b: beaconList)
            {
                // Major and minor come from the SDK as numbers and are turned into strings to
                // match the store's lookup by UUID, major and minor.
                ParadeBeacon pb = HBADataStore.getInstance(this).findBeacon(b.getProximityUUID(),String.valueOf( b.getMajor()), String.valueOf( b.getMinor()) );
                if(pb == null )
                {
                    Log.i(TAG,"Beacon not found in data store: " + b);
                    continue;
                }

                //see if the beacon was found enough times to be ready to be processed
                if( pb != null && pb.readyToGo() && currentBeacon == null )
                {
                    Log.i(TAG,"Found beacon: " + pb);
                    //it's ready to go, let's reset its variables and process it
                    pb.found();
                    processBeacon(pb);
                }
                else
                {
                    Log.i(TAG,"Found beacon, but it isn't ready to go yet " + pb);
                }
            }

        }
    }

    /**
     * Reports usage for every type first, then branches on the type string: "1" fires the tracking
     * URL, "2" shows a blocking alert, and "3" and "4" show the tap notice. Any other type gets
     * only the usage report and leaves currentBeacon null.
     */
    private void processBeacon(ParadeBeacon beacon)
    {
        trackBeaconUsage(beacon);

         if(beacon.getType().equals("1") )
        {
            //user does not do anything, just track URL
            Log.i(TAG,"Tracking Beacon " + beacon);
            trackBeaconURL(beacon);
        }
        else if(beacon.getType().equals("2") )
        {
            //show Alert
            Log.i(TAG,"Alert Beacon " + beacon);
            // Set before the dialog appears so further discoveries are ignored until OK is tapped.
            currentBeacon = beacon;
            showAlertDialog(beacon.getAlertTitle(), beacon.getActionMeta());
        }
        else if(beacon.getType().equals("3"))
        {
            //show screen saying beacon found
            Log.i(TAG,"Video Beacon " + beacon);
            showBeaconNotice(beacon);
        }
        else if(beacon.getType().equals("4"))
        {
            Log.i(TAG,"Web Beacon " + beacon);
            showBeaconNotice(beacon);
        }
    }

    private void beaconNoticeClicked()
    {
        //need to hang on to the currentBeacon, or notification will fire again.
        final ParadeBeacon myBeacon = currentBeacon;

        //make the currentBeacon null
        currentBeacon = null;

        //hide the notification
        Animation slideDown = AnimationUtils.loadAnimation(this,R.anim.slide_out_top);

        // The notice is hidden only when the slide-out ends, so the animation stays visible; the
        // beacon is opened right away without waiting for it.
        slideDown.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                beaconNoticeView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });

        beaconNoticeView.startAnimation(slideDown);

        //load the video or web view of the beacon
        openBeacon(myBeacon);
    }

    /**
     * Only types "3" and "4" open anything; any other type does nothing here.
     */
    private void openBeacon(ParadeBeacon beacon)
    {
        if( beacon.getType().equals("3"))
        {
            //show video
            Log.i(TAG,"Opening Video Beacon " + beacon);
            showVideoBeacon(beacon);
        }
        else if( beacon.getType().equals("4"))
        {
            //show web
            Log.i(TAG,"Opening Web Beacon " + beacon);
            showWebBeacon(beacon);
        }
    }


    /**
     * Not cancelable, so OK is the only way out; it clears currentBeacon and lets ranging results
     * be processed again.
     */
    private void showAlertDialog(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
               .setMessage(message)
               .setCancelable(false)
               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       currentBeacon = null;
                   }
               });

        AlertDialog dialog = builder.create();

        dialog.show();

    }

    /**
     * Plays the pop sound, locks on the beacon, fills the notice text and slides it in; only type
     * "3" gets the video subtitle.
     */
    private void showBeaconNotice(final ParadeBeacon beacon)
    {
        //need to play the sound
        playBeep();

        //need to show the alert
        currentBeacon = beacon;

        beaconTitle.setText(beacon.getAlertTitle());
        if("3".equals(beacon.getType()) )
        {
            beaconSubtitle.setText("Tap here to view the video");
        }
        else
        {
            beaconSubtitle.setText("Tap here to view");
        }



        Animation slideDown = AnimationUtils.loadAnimation(this,R.anim.slide_in_top);
        beaconNoticeView.startAnimation(slideDown);
        // Visibility is set after the animation starts; beaconNoticeClicked reverses this with
        // slide_out_top.
        beaconNoticeView.setVisibility(View.VISIBLE);
    }

    //-----------------------------------------------------------------------------
    // WEB BEACON
    //-----------------------------------------------------------------------------

    private void showWebBeacon(ParadeBeacon beacon)
    {
        // The page address from the action meta is passed to BeaconWebViewActivity under the
        // WEB_URL extra.
        Intent webIntent = new Intent(this, BeaconWebViewActivity.class);
        webIntent.putExtra("WEB_URL", beacon.getActionMeta());
        startActivity(webIntent);
    }

    //-----------------------------------------------------------------------------
    // VIDEO BEACON
    //-----------------------------------------------------------------------------

    private void showVideoBeacon(ParadeBeacon beacon)
    {
        // For video beacons the action meta holds the URL; a null value opens nothing, and any
        // other value goes out as ACTION_VIEW so the system picks an app for it.
        String url = beacon.getActionMeta();
        if(url == null )
        {
            return;
        }
        final Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(videoIntent);
    }

    //-----------------------------------------------------------------------------
    // TRACK BEACON
    //-----------------------------------------------------------------------------

    private void trackBeaconURL(ParadeBeacon beacon)
    {
        // Copied into finals so the anonymous thread can read them.
        final String trackURL = beacon.getTrackingURL();
        final ParadeBeacon paradeBeacon = beacon;
        Log.i(TAG,"Sending Tracking request: " + trackURL + " -- " + beacon);

        // start tracking on separate thread, we don't need to wait for it to finish
        Thread trackThread = new Thread() {

            public void run() {
                try
                {
                    OkHttpClient client = new OkHttpClient();
                    Request trackRequest = new Request.Builder().url(trackURL).build();
                    // A blocking call that runs on the worker thread; closing the body releases
                    // the response. Any failure, including a malformed URL, is caught below and
                    // only logged.
                    client.newCall(trackRequest).execute().body().close();

                    Log.i(TAG,"Tracking request complete: " + trackURL + " -- " + String.valueOf(paradeBeacon) );
                }
                catch(Exception e)
                {

                    Log.i(TAG,"Tracking request error: " + e.getMessage() + " -- " + String.valueOf(paradeBeacon));
                }

            }

        };

        trackThread.start();
    }

    /**
     * Builds a Retrofit adapter on each call against the configured base path and queues an
     * asynchronous GET; for example, a beacon id of 12 requests the base path plus
     * /beacon/track/12. The result comes back to success or failure on this activity.
     */
    private void trackBeaconUsage(ParadeBeacon beacon)
    {
        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint( HBASettings.getInstance(this).getURLPath() ).build();
        TrackBeacon service = restAdapter.create(TrackBeacon.class);
        service.trackBeacon(beacon.getId(), this);
    }

    private static interface TrackBeacon
    {
        /**
         * The id fills the path placeholder; because the method takes a Callback and returns void,
         * Retrofit runs the request asynchronously.
         */
        @GET("/beacon/track/{id}")
        void trackBeacon(@Path("id") String id, Callback<Object> cb);
    }

    /**
     * Restarts the sound from the beginning, even if it is still playing.
     */
    public void playBeep()
    {
        try
        {
            // The first call creates and prepares the player from the raw resource.
            if( popPlayer == null )
            {
                popPlayer = MediaPlayer.create(this, R.raw.pop_sound);
            }
            else if(popPlayer.isPlaying())
            {
                //make sure the player is stopped before we reset it
                popPlayer.stop();
                popPlayer.prepare();//a stopped player must be prepared before it starts again
            }

            //make sure the player is reset and ready to go
            popPlayer.seekTo(0);
            popPlayer.start();
        }
        catch (Exception e)
        {
            // Any error releases the player and sets it to null, so the next playBeep builds a new
            // one instead of reusing a failed one.
            if(popPlayer != null)
            {
                popPlayer.release();
                popPlayer = null;
            }

            Log.e(TAG, "Error playing success sound: " + e.getMessage());
        }
    }

    //------------------------------------------------------------------------------------
    // Retrofit implementation
    //------------------------------------------------------------------------------------



    @Override
    public void success(Object o, Response response)
    {
        // Callback for trackBeaconUsage; the response body is ignored and only the URL is logged.
        Log.i(TAG,"Request Complete -- " + response.getUrl());
    }

    @Override
    public void failure(RetrofitError retrofitError)
    {
        // Failures are only logged; processBeacon has already gone on with the beacon no matter
        // what the report returns.
        Log.i(TAG,"Request Error -- " + retrofitError.getUrl() + " : " + retrofitError.getMessage());
    }

}
