/*
 * Decides where the app goes on resume: wait for a download in progress, fetch parade data, or
 * forward to the next screen. onResume registers with the JSONNetworkLoader singleton, and onPause
 * unregisters, so results only arrive while the activity is in the foreground. A non-null
 * registration result means a request is still running. If none is running and HBADataStore
 * reports it needs parade data, a GET is issued. JSONLoaded stores the map and forwards. JSONError
 * shows a toast and, for the parade request, records the error time.
 */
package com.kr4.parade.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.store.HBASettings;
import com.kr4.saltlakehba.R;
import com.kr4.simplenetworking.JSONNetworkLoader;
import com.kr4.simplenetworking.listener.JSONNetworkListener;

import java.lang.reflect.Type;
import java.util.Map;

public class MainActivity extends ActionBarActivity implements JSONNetworkListener {
    /**
     * The same value is passed as the first argument of executeGet and returned by
     * getContainerTag.
     */
    private static final String TAG = "CountdownFragment";
    private static final String REQUEST_ID_PARADE_DATA = "REQUEST_ID_PARADE_DATA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
    }

    @Override
    public void onPause() {
        super.onPause();

        JSONNetworkLoader.getInstance().unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        HBADataStore dataStore = HBADataStore.getInstance(this);

        Object loadingReq = JSONNetworkLoader.getInstance().registerListener(this);
        if(loadingReq != null) {
            //Network calls still in progress.
            showLoadingView();

        } else if(dataStore.needsParadeData()) {
            //get fresh parade data
            loadParadeData();

        } else {
            showActivity();
        }
    }

    private void showActivity() {
        //Switch to dashboard activity
        Intent dashboardIntent = new Intent(this, DashboardActivity.class);
        // With the dashboard turned off, the main event is selected before going straight to the
        // parade tabs.
        if(!HBASettings.getInstance(this).isUseDashboard()) {
            HBADataStore.getInstance(this).selectMainEvent();
            dashboardIntent = new Intent(this, ParadeTabActivity.class);
        }
        // CLEAR_TOP removes any activities above an existing instance of the target, and
        // NO_ANIMATION suppresses the start transition.
        dashboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(dashboardIntent);

        //animate overriding effectively removes the animation
        overridePendingTransition(0,0);
    }

    private void showLoadingView() {

    }

    private void showErrorView() {

    }

    private void loadParadeData() {
        // The anonymous TypeToken subclass keeps the generic type, so the response is parsed as a
        // Map<String, Object>.
        Type mapType = new TypeToken<Map<String, Object>>(){}.getType();

        // For association 5 and parade 12 this builds the base path followed by
        // "/mobile/pullData/5/12".
        String urlStr = HBASettings.getInstance(this).getURLPath()+"/mobile/pullData/" + HBASettings.getInstance(this).getAssociationID() + "/" + HBASettings.getInstance(this).getParadeID();

        JSONNetworkLoader.getInstance().executeGet(TAG, REQUEST_ID_PARADE_DATA, urlStr, mapType);
    }

    @Override
    public void JSONLoaded(String identifier, Object results) {
        // Results with any other identifier are ignored.
        if(identifier.equals(REQUEST_ID_PARADE_DATA)) {
            Map<String, Object> data = (Map<String, Object>)results;

            HBADataStore.getInstance(this).setData(data);
            showActivity();

            return;
        }
    }

    @Override
    public void JSONError(String identifier, String error) {
        // The toast appears for every error, but only the parade request records an error time.
        Toast.makeText(this, "Unable to load data, please check your internet connection", Toast.LENGTH_LONG).show();

        if(identifier.equals(REQUEST_ID_PARADE_DATA)) {
            HBADataStore.getInstance(this).setLastErrorTime(System.currentTimeMillis());
        }

        showErrorView();
    }

    @Override
    public String getContainerTag() {
        return TAG;
    }
}
