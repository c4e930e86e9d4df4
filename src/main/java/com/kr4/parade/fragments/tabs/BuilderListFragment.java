/*
 * Lists builders as rows and opens a detail screen for the tapped one. onCreateView picks the
 * builder list from the fragment arguments, or else from the restored selected event, then wires
 * the adapter and click listener and fills the rows. The same list backs both the rows and the
 * click lookup, so its order ties each row position to its builder.
 */
package com.kr4.parade.fragments.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kr4.kr4lib.adapters.ListRowAdapter;
import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.parade.activities.builder.BuilderDetailActivity;
import com.kr4.parade.fragments.SelectedEventFragment;
import com.kr4.parade.listrows.BuilderListRow;
import com.kr4.parade.model.Builder;
import com.kr4.saltlakehba.R;

import java.util.ArrayList;
import java.util.List;

public class BuilderListFragment extends SelectedEventFragment implements AdapterView.OnItemClickListener {
    private ListView builderListView;
    private ListRowAdapter listAdapter;
    private List<Builder> builders;
    
    /**
     * Sets no arguments, so a fragment made here takes its builders from the selected event.
     */
    public static Fragment newInstance() {
        Fragment fragment = new BuilderListFragment();
        return fragment;    
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the selected event first so the fallback to getSelectedEvent below has an event
        // to read.
        super.restoreSelectedEvent(savedInstanceState);
        builders = null;
        if (getArguments() != null) {
            builders = (List<Builder>) getArguments().get("builders");
        }
        if (builders == null) {
            builders = super.getSelectedEvent().getBuilders();
        }
        View v = inflater.inflate(R.layout.fragment_builder_list, container, false);
        builderListView = (ListView) v.findViewById(R.id.builderListView);
        listAdapter = new ListRowAdapter(getActivity());
        builderListView.setAdapter(listAdapter);
        builderListView.setOnItemClickListener(this);
        setupRows();

        return v;
        
    }

    
    private void setupRows() {
        List<ListRow> rows = new ArrayList<ListRow>();
        // One row per builder, in list order; an empty list leaves the adapter with no rows.
        for (Builder builder : builders) {
            rows.add(new BuilderListRow(builder));
            
        }  
        listAdapter.setRows(rows);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        Intent intent = new Intent(this.getActivity(), BuilderDetailActivity.class);
        // Position indexes builders directly, relying on row i having been built from
        // builders.get(i).
        intent.putExtra("builder", builders.get(position));
        startActivity(intent);
        
    }

}
