// Stand-in for the maker's kr4lib (not served by any reachable registry): a row showing a title, built in code.
package com.kr4.kr4lib.listrows;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class TitleRow extends TextRow {

    public TitleRow(String title) {
        super(title);
    }

    @Override
    protected void style(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
