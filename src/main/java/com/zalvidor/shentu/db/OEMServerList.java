package com.zalvidor.shentu.db;

import com.zalvidor.shentu.model.Server;
import com.zalvidor.shentu.model.ServerGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server list that ships as the asset server_list.json: its groups and servers, the table of
 * merged servers and top-level texts such as "notice", "style" and "res_url".
 */
public class OEMServerList {

    private static final OEMServerList instance = new OEMServerList();

    private JSONObject data;
    private final ArrayList<ServerGroup> allGroups = new ArrayList<>();
    private boolean showTestServer = false;

    public static OEMServerList getInstance() {
        return instance;
    }

    public boolean isLoaded() {
        return data != null;
    }

    public void load(JSONObject data) {
        // load may run more than once (App does so before each start), so the flag and the groups
        // are reset and nothing of an earlier list remains.
        this.data = data;
        showTestServer = false;
        allGroups.clear();
        // The list must have a "groups" array; without one, the loop throws.
        JSONArray groups = data.optJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            allGroups.add(new ServerGroup(groups.optJSONObject(i)));
        }
    }

    public boolean getShowTestServer() {
        return showTestServer;
    }

    public void setShowTestServer(boolean showTestServer) {
        this.showTestServer = showTestServer;
    }

    /**
     * The groups shown, in the order of the list. A test group is among them only while the test
     * servers are shown.
     */
    public ArrayList<ServerGroup> getServerGroups() {
        ArrayList<ServerGroup> groups = new ArrayList<>();
        for (ServerGroup group : allGroups) {
            if (showTestServer || !group.isTest()) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * The servers of the shown group at that index, or null when there is no such group.
     */
    public List<Server> getServerListByGroupIndex(int index) {
        // Indexes count only the shown groups, so the same index can name another group once test
        // servers are shown.
        ArrayList<ServerGroup> groups = getServerGroups();
        if (index < 0 || index >= groups.size()) {
            return null;
        }
        return groups.get(index).getServers();
    }

    /**
     * Searches every group, shown or not, test ones too; the first server with that area ID wins.
     */
    public Server getServerById(int id) {
        for (ServerGroup group : allGroups) {
            for (Server server : group.getServers()) {
                if (server.getAreaId() == id) {
                    return server;
                }
            }
        }
        return null;
    }

    public ServerGroup getServerGroupById(int id) {
        for (ServerGroup group : allGroups) {
            if (group.getId() == id) {
                return group;
            }
        }
        return null;
    }

    /**
     * A top-level text of the list; "" when absent.
     */
    public String getMapInfo(String key) {
        // Before load, data is null and this throws.
        return data.optString(key);
    }

    /**
     * A value of a group style, such as ("2", "server_list_column"); null when absent.
     */
    public String getGroupStyleData(String style, String key) {
        // The list must hold "group_style"; only the named style may be absent.
        JSONObject styleData = data.optJSONObject("group_style").optJSONObject(style);
        if (styleData == null || !styleData.has(key)) {
            return null;
        }
        return styleData.optString(key);
    }

    /**
     * The ID of the server that the given one merged into; 0 when it merged into none.
     */
    public int getMergedServerID(int serverID) {
        // Keys of "merged_servers" are server IDs as text, so 12 is looked up as "12". The list
        // must hold that object.
        return data.optJSONObject("merged_servers").optInt(String.valueOf(serverID));
    }
}
