package com.zalvidor.shentu.db;

import org.json.JSONObject;

/**
 * The game engine's library, as named by the shipped settings.
 */
public class SoInfo {

    private static final SoInfo instance = new SoInfo();

    private String name = "";

    public static SoInfo getInstance() {
        return instance;
    }

    public void load(JSONObject settings) {
        // Read from the same settings.json as Config; "" when "so_name" is absent.
        name = settings.optString("so_name");
    }

    public String getName() {
        return name;
    }
}
