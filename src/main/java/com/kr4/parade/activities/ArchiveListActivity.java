/*
 * Lists parade names from the shared data store and returns the user's pick to the launching
 * activity. Tapping a row sends its position under SELECTED_INDEX with RESULT_OK, and the back
 * view finishes with RESULT_CANCELED.
 */
package com.kr4.parade.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kr4.kr4lib.adapters.ListRowAdapter;
import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.kr4lib.listrows.TextRow;
import com.kr4.parade.model.ParadeInfo;
import com.kr4.parade.store.HBADataStore;
import com.kr4.saltlakehba.R;

import java.util.ArrayList;
import java.util.List;

public class ArchiveListActivity extends ActionBarActivity implements AdapterView.OnItemClickListener{
    /**
     * Extra key holding the tapped row's position in the result intent.
     */
    public static final String SELECTED_INDEX = "SELECTED_INDEX";

    ListView archiveList;
    View archiveBackButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive_list);

        archiveList = (ListView)findViewById(R.id.archiveList);
        archiveBackButton = findViewById(R.id.archiveBack);

        // Must run after the views are found, since it uses archiveList.
        this.setupArchiveRows();

        archiveBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancelled result does not add SELECTED_INDEX.
                setResult(Activity.RESULT_CANCELED, getIntent());
                finish();
            }
        });
    }

    private void setupArchiveRows() {
        ListRowAdapter adapter = new ListRowAdapter(this);
        List<ListRow> rowList =  new ArrayList<ListRow>();

        HBADataStore hbaDataStore = HBADataStore.getInstance(this);
        List<ParadeInfo> paradeList = hbaDataStore.getParadeList();

        // One row per parade in store order, so position N maps back to the Nth ParadeInfo of
        // getParadeList.
        for (ParadeInfo info : paradeList) {
            rowList.add(new TextRow(info.getName()));
        }

        adapter.setRows(rowList);

        archiveList.setAdapter(adapter);
        archiveList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reuses the launching intent as the result, so any extras it carried are returned too.
        Intent results = getIntent();
        results.putExtra(SELECTED_INDEX, position);
        setResult(Activity.RESULT_OK, results);
        finish();
    }
}
