/*
 * The plain title list of LoginListAdapter under another name, unchanged.
 */
package com.zalvidor.shentu.ui.adapter;

import android.content.Context;

public class ServerGroupList2Adapter extends LoginListAdapter {

    public ServerGroupList2Adapter(Context context) {
        super(context);
    }
}
