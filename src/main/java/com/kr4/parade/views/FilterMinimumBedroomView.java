/*
 * A grid of minimum-bedroom choices, "2" through "9" and then "Any". A tap is turned into a
 * bedroom number and reported to the listener. The value comes from the item's position, so the
 * list order and the mapping in onItemClick must stay in step.
 */
package com.kr4.parade.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.kr4.parade.adapters.StringListAdapter;
import com.kr4.saltlakehba.R;

import java.util.ArrayList;
import java.util.List;

public class FilterMinimumBedroomView extends LinearLayout
        implements AdapterView.OnItemClickListener {

    public interface FilterMinimumBedroomListener {
        void minimumBedroomSelected(int bedrooms);
    }

    private GridView gridview;
    private StringListAdapter adapter;
    private FilterMinimumBedroomListener listener;

    public FilterMinimumBedroomView(Context context) {
        this(context, null);
    }

    public FilterMinimumBedroomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_filter_minimum_bedrooms, this);
        gridview = (GridView)findViewById(R.id.gridview);
        adapter = new StringListAdapter(LayoutInflater.from(context));

        List<String> strings = new ArrayList<>(9);
        strings.add("2");
        strings.add("3");
        strings.add("4");
        strings.add("5");
        strings.add("6");
        strings.add("7");
        strings.add("8");
        strings.add("9");
        strings.add("Any");
        adapter.setStrings(strings);

        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while no listener is set.
        if(this.listener == null) {
            return;
        }

        int val;
        // Position 8 is "Any" and is sent as 0. Every other position adds 2; for example, position
        // 3 ("5") gives 5.
        if(position == 8) {
            val = 0;
        } else {
            val = position + 2;
        }
        listener.minimumBedroomSelected(val);
    }

    public void setListener(FilterMinimumBedroomListener listener) {
        this.listener = listener;
    }
}
