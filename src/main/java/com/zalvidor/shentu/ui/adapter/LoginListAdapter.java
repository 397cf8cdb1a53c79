/*
 * Adapts a list of strings to rows of a given layout. Each row shows one title in R.id.TextTitle,
 * and its background marks whether it is the selected row. Subclasses can pick another layout and
 * draw more per row. Callers fill the list with addTitle, mark a row with setSelectItem, and must
 * call notifyDataSetChanged themselves, because no method here does.
 */
package com.zalvidor.shentu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvidor.shentu.R;

import java.util.ArrayList;

/**
 * A list of titles, the selected row drawn apart from the others. The other title lists of the
 * screens are this list under their own names.
 */
public class LoginListAdapter extends BaseAdapter {

    protected final Context context;
    private final int layout;
    private final ArrayList<String> titles = new ArrayList<>();
    /**
     * -1 matches no position, so no row starts selected.
     */
    private int selectItem = -1;

    public LoginListAdapter(Context context) {
        this(context, R.layout.st_item_title);
    }

    protected LoginListAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
    }

    public void addTitle(String title) {
        titles.add(title);
    }

    public void clear() {
        titles.clear();
    }

    /**
     * The row drawn as selected; -1 for none.
     */
    public void setSelectItem(int selectItem) {
        // Any value outside 0 to count-1 also selects no row.
        this.selectItem = selectItem;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an ID names a row slot, not a title, after clear and
        // refill.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view. The background is set on
            // every call, so a recycled row does not keep its old selection colour.
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.TextTitle)).setText(titles.get(position));
        convertView.setBackgroundResource(position == selectItem ? R.color.st_item_selected : R.color.st_item_normal);
        return convertView;
    }
}
