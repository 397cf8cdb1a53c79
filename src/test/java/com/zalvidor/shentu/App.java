/*
 * Test helpers that start MainActivity under Robolectric and read its views. start fills the
 * singletons from the given JSON before building the activity. The other helpers list adapter
 * rows, tap a row, read text and visibility by view ID, and check GlobalStatus against
 * DataManager's resource path.
 */
package com.zalvidor.shentu;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.Config;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.manager.DataManager;
import com.zalvidor.shentu.ui.activity.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;

/**
 * Starts MainActivity on the shipped data, or on a changed copy of it. MainActivity reads the
 * shipped data once a process, so each start loads the data afresh first.
 */
final class App {

    static JSONObject asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            // Reads the whole asset as one token, in the same way as MainActivity.readAsset.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    static MainActivity start(JSONObject serverList, JSONObject settings) {
        // This load makes isLoaded true, so MainActivity skips the assets and keeps these objects,
        // changed copies included.
        OEMServerList.getInstance().load(serverList);
        Config.getInstance().load(settings);
        SoInfo.getInstance().load(settings);
        // setup drives the activity through create, start and resume, so the chosen screen is
        // already shown when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static MainActivity start(String style) throws Exception {
        // JSONObject.put returns the same object, so the list is the shipped asset with only
        // "style" replaced.
        return start(asset("server_list.json").put("style", style), asset("settings.json"));
    }

    static List<Object> rows(Activity activity, int id) {
        Adapter adapter = ((AdapterView<?>) activity.findViewById(id)).getAdapter();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Collects getItem for each row, which for the title adapters here is the row's title
            // string.
            rows.add(adapter.getItem(i));
        }
        return rows;
    }

    /**
     * performItemClick with a null view runs the list's item-click listener for that position and
     * passes the position as the row ID too.
     */
    static void tap(MainActivity activity, int id, int position) {
        ((AdapterView<?>) activity.findViewById(id)).performItemClick(null, position, position);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The chosen server, and the folder that its resources go to. */
    static void assertChosen(MainActivity activity, int serverID, String name, String resourceType) {
        assertEquals(serverID, GlobalStatus.sServerID);
        assertEquals(name, GlobalStatus.sServerName);
        assertEquals(resourceType, GlobalStatus.sResourceType);
        // A server ID of 12 with resource type "hd", for example, expects filesDir/hd/12, as
        // DataManager.initResourcePath builds it.
        assertEquals(new File(activity.getFilesDir(), resourceType + "/" + serverID), DataManager.getInstance().getUpdatePath());
    }
}
