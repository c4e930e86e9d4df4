/*
 * Builds a tab view that inflates the info layout and fills its one text view with the selected
 * event's getKnow() text each time the view is created.
 */
package com.kr4.parade.fragments.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kr4.parade.fragments.SelectedEventFragment;
import com.kr4.saltlakehba.R;

public class InfoFragment extends SelectedEventFragment {

    private TextView knowText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before getSelectedEvent() is read below, so the text comes from whatever this call
        // sets from the saved state.
        restoreSelectedEvent(savedInstanceState);

        // Passing false leaves attaching the returned view to the fragment's container.
        View root = inflater.inflate(R.layout.fragment_info, container, false);

        knowText = (TextView)root.findViewById(R.id.knowText);
        knowText.setText(this.getSelectedEvent().getKnow());
        
        return root;
    }
}
