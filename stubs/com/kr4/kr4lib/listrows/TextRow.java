// Stand-in for the maker's kr4lib (not served by any reachable registry): a row showing a text, built in code.
package com.kr4.kr4lib.listrows;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextRow implements ListRow {

    private String text;

    public TextRow(String text) {
        this.text = text;
    }

    @Override
    public View getView(Activity activity, int position, View convertView, ViewGroup parent) {
        TextView textView;
        // the tag marks which kind of row built the view
        if (convertView instanceof TextView && convertView.getTag() == getClass()) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(activity);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                    activity.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            style(textView);
            textView.setTag(getClass());
        }
        textView.setText(text);
        return textView;
    }

    protected void style(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }

    @Override
    public String getSortName() {
        return text;
    }
}
