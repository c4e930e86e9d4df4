/*
 * Adapter for list or grid widgets that renders a list of strings as centred SquareTextView cells,
 * reusing a recycled view when the widget passes one in. setStrings swaps the backing list and
 * notifies observers so the widget redraws.
 */
package com.kr4.parade.adapters;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kr4.parade.views.SquareTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each string in a square cell
 */
public class StringListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> strings = new ArrayList<>();

    public StringListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setStrings(List<String> strings) {
        // The list is held, not copied, so later changes by the caller show up only after another
        // notifyDataSetChanged.
        this.strings = strings;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return strings.size();
    }

    @Override
    public Object getItem(int position) {
        return strings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView)convertView;
        if (textView == null) {
            textView = new SquareTextView(inflater.getContext());
            textView.setGravity(Gravity.CENTER);
        }
        textView.setText(strings.get(position));
        return textView;
    }
}
