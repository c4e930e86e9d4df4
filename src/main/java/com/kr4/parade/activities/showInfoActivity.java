/*
 * Displays the main parade event's info text under a header titled Parade Info, whose back button
 * closes the screen.
 */
package com.kr4.parade.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.kr4.parade.model.ParadeInfo;
import com.kr4.parade.store.HBADataStore;
import com.kr4.parade.views.HeaderViewLite;
import com.kr4.saltlakehba.R;

public class showInfoActivity extends ActionBarActivity {

    private HeaderViewLite headerViewLite;
    private TextView textView;
    protected ParadeInfo selectedEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parade_info);

        headerViewLite = (HeaderViewLite)findViewById(R.id.headerViewLite);
        headerViewLite.getTitleText().setText("Parade Info");
        headerViewLite.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoActivity.this.finish();
            }
        });
        textView = (TextView)findViewById(R.id.paradeInfoView);

        // Only when no event has been set is the main event fetched from HBADataStore and its
        // getKnow text shown; a non-null selectedEvent leaves the text view untouched.
        if (selectedEvent == null) {
            selectedEvent = HBADataStore.getInstance(this).getMainEvent();
            textView.setText(selectedEvent.getKnow());
        }

    }
}
