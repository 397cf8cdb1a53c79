/*
 * Extends the title list with three parallel lists, one entry per server row. It draws the new and
 * recommended marks and a status name on the st_item_server2 layout.
 */
package com.zalvidor.shentu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvidor.shentu.R;

import java.util.ArrayList;

/**
 * Servers in a grid: each name with its new and recommended marks and its status.
 */
public class ServerList2Adapter extends LoginListAdapter {

    /**
     * getView reads all four lists at the same position. Rows must therefore be added through the
     * four-argument addTitle, and clear resets all four together.
     */
    private final ArrayList<Boolean> isNews = new ArrayList<>();
    private final ArrayList<Integer> statuses = new ArrayList<>();
    private final ArrayList<Boolean> isRecommands = new ArrayList<>();

    public ServerList2Adapter(Context context) {
        super(context, R.layout.st_item_server2);
    }

    public void addTitle(String title, boolean isNew, int status, boolean isRecommand) {
        // The title goes into the base list first, then each mark at the same index.
        addTitle(title);
        isNews.add(isNew);
        statuses.add(status);
        isRecommands.add(isRecommand);
    }

    @Override
    public void clear() {
        super.clear();
        isNews.clear();
        statuses.clear();
        isRecommands.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates or reuses the row and sets the title and selection background.
        // The marks are set after that.
        View view = super.getView(position, convertView, parent);
        view.findViewById(R.id.TextNew).setVisibility(isNews.get(position) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.TextRecommand).setVisibility(isRecommands.get(position) ? View.VISIBLE : View.GONE);
        // A status of 2 shows the third string of R.array.st_server_status. The status must fall
        // within that array.
        String[] statusNames = context.getResources().getStringArray(R.array.st_server_status);
        ((TextView) view.findViewById(R.id.TextStatus)).setText(statusNames[statuses.get(position)]);
        return view;
    }
}
