package com.kr4.parade.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.kr4.parade.fragments.ParadeTabFragment;

/**
 * Hosts the tabbed parade screen when the app does not use the dashboard
 */
public class ParadeTabActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ParadeTabFragment()).commit();
        }
    }
}
