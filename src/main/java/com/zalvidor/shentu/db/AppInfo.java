/*
 * Holds one process-wide instance that reads the installed package's version name when load is
 * called. Until then, or when the package lookup fails, getVersionName returns "".
 */
package com.zalvidor.shentu.db;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zalvidor.shentu.util.Tools;

/**
 * The installed package's own version.
 */
public class AppInfo {

    private static final AppInfo instance = new AppInfo();

    private String versionName = "";

    public static AppInfo getInstance() {
        return instance;
    }

    public void load(Context context) {
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is only logged, so any name read by an earlier load stays.
            Tools.printExceptionInfo(e);
        }
    }

    public String getVersionName() {
        return versionName;
    }
}
