/*
 * Wraps the app's private preferences file "shentu" with typed get and set pairs for three values:
 * whether the user agreement was accepted, the MD5 of the last notice, and the recent-server list
 * as a JSON string. Each call looks the file up through the given activity. Setters save with
 * apply, which updates the in-memory values at once and writes to disk in the background.
 */
package com.zalvidor.shentu.db;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the player did that is kept across restarts, in Android's SharedPreferences.
 */
public class SharedPreference {

    private static final SharedPreference instance = new SharedPreference();

    public static SharedPreference getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences(Activity activity) {
        return activity.getSharedPreferences("shentu", Context.MODE_PRIVATE);
    }

    public boolean getAccptUserProtocol(Activity activity) {
        // Defaults to false, so a fresh install has not accepted.
        return getPreferences(activity).getBoolean("accept_user_protocol", false);
    }

    public void setAccptUserProtocol(Activity activity, boolean accept) {
        getPreferences(activity).edit().putBoolean("accept_user_protocol", accept).apply();
    }

    public String getNoticeMD5(Activity activity) {
        // Stays "" until a notice hash is stored.
        return getPreferences(activity).getString("notice_md5", "");
    }

    public void setNoticeMD5(Activity activity, String md5) {
        getPreferences(activity).edit().putString("notice_md5", md5).apply();
    }

    public String getRecentLoginServers(Activity activity) {
        // Defaults to an empty JSON array, which RecentLoginServerList can parse.
        return getPreferences(activity).getString("recent_login_servers", "[]");
    }

    public void setRecentLoginServers(Activity activity, String servers) {
        getPreferences(activity).edit().putString("recent_login_servers", servers).apply();
    }
}
