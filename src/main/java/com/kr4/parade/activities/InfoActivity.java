/*
 * Shows the hours, tickets and "know" text of the selected event, falling back to the main event
 * when no event is restored from saved state. Tapping the phone or address text passes the
 * displayed text to the dialer or to a Google Maps directions URL. The header's back button
 * finishes the activity, and the menu and settings keys are swallowed.
 */
package com.kr4.parade.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.views.HeaderView;
import com.kr4.saltlakehba.R;

import java.util.Locale;

public class InfoActivity extends SelectedEventActivity implements HeaderView.HeaderClickListener, View.OnClickListener{

    private HeaderView headerView;
    private TextView hoursText, ticketsText, knowText, phoneText, addressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreSelectedEvent(savedInstanceState);
        // When restoreSelectedEvent finds no saved event, as when opened from the dashboard, the
        // main event is shown.
        if(selectedEvent == null){
            selectedEvent = HBADataStore.getInstance(this).getMainEvent();
        }
        setContentView(R.layout.activity_info);

        headerView = (HeaderView) findViewById(R.id.headerView);
        hoursText = (TextView) findViewById(R.id.hoursText);
        ticketsText = (TextView) findViewById(R.id.ticketsText);
        knowText = (TextView) findViewById(R.id.knowText);
        phoneText = (TextView) findViewById(R.id.phoneText);
        addressText = (TextView) findViewById(R.id.addressText);

        hoursText.setText(selectedEvent.getHours());
        ticketsText.setText(selectedEvent.getTickets());
        knowText.setText(selectedEvent.getKnow());

        headerView.setHeaderClickListener(this);

        phoneText.setOnClickListener(this);
        addressText.setOnClickListener(this);
    }

    @Override
    public void backClicked() {
        finish();
    }

    @Override
    public void infoClicked() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the menu and settings keys do nothing here.
        if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_SETTINGS)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == phoneText){
            // ACTION_DIAL with a "tel:" URI opens the dialer with the number filled in but does
            // not place the call.
            String uri = "tel:" + phoneText.getText();
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(uri));
            startActivity(intent);
        } else if(v == addressText){

            String addrStr = addressText.getText().toString();
            // Carriage returns become commas, so "12 Main St\rCity" is sent as the daddr "12 Main
            // St,City".
            String uri = String.format(Locale.ENGLISH,
                    "http://maps.google.com/maps?daddr=%s",
                    addrStr.replaceAll("\\r", ","));

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(intent);
        }
    }
}
