package com.zalvidor.shentu.constants;

/**
 * The player's current choice, written by the server-list screens and read when the game starts.
 */
public class GlobalStatus {
    /**
     * Static, so the whole process shares one choice; DataManager and DownloadManager read it when
     * they work out their paths.
     */
    public static int sServerID = 0;
    public static String sServerName = "";
    public static String sResourceType = "";
    public static String sGameID = "";
    public static String sGroupAppID = "";
}
