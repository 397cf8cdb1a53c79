/*
 * Keeps a process-wide list of recently started servers, newest first, mirrored as a JSON array
 * string in SharedPreference. load replaces the in-memory list with the stored array, and
 * addServer moves one server to the front and writes the whole list back. getArrayList hands out
 * the live list, so callers see later changes without reloading.
 */
package com.zalvidor.shentu.db;

import android.app.Activity;

import com.zalvidor.shentu.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The servers started on this device, newest first, each a map of "ServerID", "ServerName" and
 * "Res". Kept across restarts through SharedPreference.
 */
public class RecentLoginServerList {

    private static final RecentLoginServerList instance = new RecentLoginServerList();

    private final ArrayList<Map<String, String>> arrayList = new ArrayList<>();

    public static RecentLoginServerList getInstance() {
        return instance;
    }

    public void load(Activity activity) {
        // Clearing first keeps repeated loads, such as one per MainActivity creation, from
        // duplicating entries.
        arrayList.clear();
        try {
            // The stored default is "[]", so a first run yields an empty list.
            JSONArray servers = new JSONArray(SharedPreference.getInstance().getRecentLoginServers(activity));
            for (int i = 0; i < servers.length(); i++) {
                JSONObject server = servers.getJSONObject(i);
                Map<String, String> entry = new HashMap<>();
                for (Iterator<String> keys = server.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    entry.put(key, server.getString(key));
                }
                arrayList.add(entry);
            }
        } catch (JSONException e) {
            Tools.printExceptionInfo(e);
        }
    }

    /**
     * Puts the server first, once, and keeps the list.
     */
    public void addServer(Activity activity, int serverID, String serverName, String res) {
        String id = String.valueOf(serverID);
        // Walks backwards so that removing index i does not shift entries still to be checked.
        // Every copy of the ID is removed, so the ID appears at most once afterwards.
        for (int i = arrayList.size() - 1; i >= 0; i--) {
            if (id.equals(arrayList.get(i).get("ServerID"))) {
                arrayList.remove(i);
            }
        }
        Map<String, String> entry = new HashMap<>();
        entry.put("ServerID", id);
        entry.put("ServerName", serverName);
        entry.put("Res", res);
        // Inserting at 0 keeps newest first: adding 7 to [3, 5] gives [7, 3, 5], and adding 5 to
        // [3, 5] gives [5, 3].
        arrayList.add(0, entry);

        // The whole list is serialised and stored on each call, so the stored copy follows every
        // change made here.
        JSONArray servers = new JSONArray();
        for (Map<String, String> server : arrayList) {
            servers.put(new JSONObject(server));
        }
        SharedPreference.getInstance().setRecentLoginServers(activity, servers.toString());
    }

    public ArrayList<Map<String, String>> getArrayList() {
        return arrayList;
    }

    public boolean hasRecentServer() {
        return !arrayList.isEmpty();
    }
}
