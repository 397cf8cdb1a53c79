/*
 * Holds one server entry parsed from a server-list JSON object, plus the ID of the group that
 * listed it. Each field is read once with an opt call, so a missing key gives 0, "" or false
 * instead of throwing. Nothing changes after construction.
 */
package com.zalvidor.shentu.model;

import org.json.JSONObject;

/**
 * One game server of the server list, with its marks: new, recommended and its status (an index
 * into R.array.st_server_status).
 */
public class Server {

    private final int areaId;
    private final String name;
    private final String resType;
    private final boolean isNew;
    private final int status;
    private final boolean isRecommand;
    private final int groupId;

    public Server(JSONObject json, int groupId) {
        // area_id is the value that getServerById, the merged-server table and
        // GlobalStatus.sServerID all match on.
        this.areaId = json.optInt("area_id");
        this.name = json.optString("name");
        this.resType = json.optString("res");
        this.isNew = json.optBoolean("new");
        // ServerList2Adapter uses this value as an index into R.array.st_server_status, so it must
        // fall within that array.
        this.status = json.optInt("status");
        this.isRecommand = json.optBoolean("recommand");
        this.groupId = groupId;
    }

    public int getAreaId() {
        return areaId;
    }

    public String getName() {
        return name;
    }

    public String getResType() {
        return resType;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public int getStatus() {
        return status;
    }

    public boolean getIsRecommand() {
        return isRecommand;
    }

    public int getGroupId() {
        return groupId;
    }
}
