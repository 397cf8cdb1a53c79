package com.zalvidor.shentu.manager;

import android.content.Context;

import com.zalvidor.shentu.constants.GlobalStatus;

import java.io.File;

/**
 * Where the chosen server's resources live: the resource type's root under the app's files folder,
 * and the server's update folder under that root.
 */
public class DataManager {

    private static final DataManager instance = new DataManager();

    private File filesDir;
    private File updatePath;

    public static DataManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Must run before initResourcePath, or the paths come out relative rather than under the
        // files folder.
        filesDir = context.getFilesDir();
    }

    /**
     * Works the paths out from GlobalStatus' resource type and server ID.
     */
    public void initResourcePath() {
        // Type "a" and server 12 give files/a/12, so each server of a type has its own folder.
        File resourceRoot = new File(filesDir, GlobalStatus.sResourceType);
        updatePath = new File(resourceRoot, String.valueOf(GlobalStatus.sServerID));
    }

    /**
     * null until initResourcePath has run.
     */
    public File getUpdatePath() {
        return updatePath;
    }
}
