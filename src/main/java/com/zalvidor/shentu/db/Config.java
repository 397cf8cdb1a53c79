package com.zalvidor.shentu.db;

import org.json.JSONObject;

/**
 * The settings that ship as the asset settings.json: the user agreement and the contact details.
 */
public class Config {

    private static final Config instance = new Config();

    /**
     * An empty object until load, so before then every getter gives "" or false.
     */
    private JSONObject settings = new JSONObject();

    public static Config getInstance() {
        return instance;
    }

    public void load(JSONObject settings) {
        // The object is kept as given, not copied, so later changes to it show through the
        // getters.
        this.settings = settings;
    }

    /**
     * The agreement text; "" means the app has none.
     */
    public String getUserProtocol() {
        return settings.optString("user_protocol");
    }

    public boolean showContactUsBtn() {
        return settings.optBoolean("show_contact_us");
    }

    public String getContactInfo() {
        return settings.optString("contact");
    }
}
