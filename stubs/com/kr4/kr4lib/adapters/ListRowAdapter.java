// Stand-in for the maker's kr4lib (not served by any reachable registry): a list adapter whose rows draw themselves.
package com.kr4.kr4lib.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.kr4.kr4lib.listrows.ListRow;

import java.util.List;

public class ListRowAdapter extends BaseAdapter {

    private Activity activity;
    private List<ListRow> rows;

    public ListRowAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setRows(List<ListRow> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    public List<ListRow> getRows() {
        return rows;
    }

    @Override
    public int getCount() {
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rows.get(position).getView(activity, position, convertView, parent);
    }
}
