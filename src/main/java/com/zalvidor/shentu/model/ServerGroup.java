/*
 * Parses one group object of the server list: its ID, name, app ID, test flag and its servers in
 * list order. Each server is tagged with this group's ID. Missing scalar keys get defaults through
 * the opt calls.
 */
package com.zalvidor.shentu.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A group of servers of the server list. A test group is shown only while the test servers are.
 */
public class ServerGroup {

    private final int id;
    private final String name;
    private final String appID;
    private final boolean test;
    private final ArrayList<Server> servers = new ArrayList<>();

    public ServerGroup(JSONObject json) {
        this.id = json.optInt("id");
        this.name = json.optString("name");
        this.appID = json.optString("app_id");
        this.test = json.optBoolean("test");
        // "servers" must be present as an array, because optJSONArray gives null otherwise and
        // length() is called on the result.
        JSONArray array = json.optJSONArray("servers");
        for (int i = 0; i < array.length(); i++) {
            servers.add(new Server(array.optJSONObject(i), id));
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAppID() {
        return appID;
    }

    public boolean isTest() {
        return test;
    }

    public ArrayList<Server> getServers() {
        // Returns the live list, not a copy.
        return servers;
    }
}
