package com.zalvidor.shentu.ui.adapter;

import android.content.Context;

/**
 * Adds nothing; its rows and selection are those of LoginListAdapter.
 */
public class ServerListAdapter extends LoginListAdapter {

    public ServerListAdapter(Context context) {
        super(context);
    }
}
