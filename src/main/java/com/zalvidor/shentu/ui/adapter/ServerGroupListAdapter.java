/*
 * The plain title list of LoginListAdapter under another name, unchanged.
 */
package com.zalvidor.shentu.ui.adapter;

import android.content.Context;

public class ServerGroupListAdapter extends LoginListAdapter {

    public ServerGroupListAdapter(Context context) {
        super(context);
    }
}
