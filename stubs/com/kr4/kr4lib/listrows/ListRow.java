// Stand-in for the maker's kr4lib (not served by any reachable registry): one row of a ListRowAdapter.
package com.kr4.kr4lib.listrows;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public interface ListRow {

    /** Builds or refreshes the row's view; convertView may come from a row of another kind. */
    View getView(Activity activity, int position, View convertView, ViewGroup parent);

    String getSortName();
}
