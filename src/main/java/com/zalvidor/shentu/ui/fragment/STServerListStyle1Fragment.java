/*
 * Fragment for a three-column server picker: recent logins on the left, server groups in the
 * center, and the servers of the chosen group on the right. A pick in any column writes the server
 * ID, name and resource type into static GlobalStatus fields, then calls
 * DataManager.initResourcePath and DownloadManager.changeServerID. The start button reads
 * GlobalStatus.sServerID. onStart runs initView, which binds views, creates the adapters and sets
 * listeners, and then updateUI, which resets the state, refills the lists and preselects an entry.
 * The shared field selectServerGroupIndex tells refreshServerList and selectServer which group's
 * servers to read.
 */
package com.zalvidor.shentu.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hzyotoy.base.util.ScreenUtil;
import com.zalvidor.shentu.R;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.Config;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.db.SharedPreference;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.manager.DataManager;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.model.Server;
import com.zalvidor.shentu.model.ServerGroup;
import com.zalvidor.shentu.ui.adapter.LoginListAdapter;
import com.zalvidor.shentu.ui.adapter.ServerGroupListAdapter;
import com.zalvidor.shentu.ui.adapter.ServerListAdapter;
import com.zalvidor.shentu.ui.dialog.ServiceCenterDialog;
import com.zalvidor.shentu.ui.dialog.UserProtocolDialog;
import com.zalvidor.shentu.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class STServerListStyle1Fragment extends STBaseFragment {

    private LoginListAdapter loginListAdapter;
    private ServerGroupListAdapter serverGroupListAdapter;
    private ServerListAdapter serverListAdapter;
    private TextView textTipSelectAgent;
    /**
     * Index of the group whose servers fill the right list. selectServerGroup writes it, and
     * refreshServerList and selectServer read it. It keeps its value across onStart calls.
     */
    private int selectServerGroupIndex = 0;
    private Button btnStartGame;
    /**
     * Number of taps counted toward the four-tap toggle on the first group. It is reset together
     * with lastClickTime.
     */
    private int clickCount = 0;
    /**
     * Time in ms of the last counted tap. A value of 0 means no tap sequence is in progress.
     */
    private long lastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.st_fragment_single_server_list, container, false);
    }

    /**
     * Runs each time the fragment starts, so the adapters are recreated and the lists rebuilt each
     * time. initView must run before updateUI, because updateUI and the refresh methods do nothing
     * for any adapter that is still null.
     */
    @Override
    public void onStart() {
        super.onStart();
        initView();
        updateUI();
    }

    @Override
    public void initView() {
        // Views are looked up on the host activity rather than on this fragment's inflated view,
        // and each lookup is null-checked before use.
        btnStartGame = activity.findViewById(R.id.BtnStartGame2);
        if (btnStartGame != null) {
            btnStartGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickStartGameBtn();
                }
            });
        }

        textTipSelectAgent = activity.findViewById(R.id.TextTipSelectAgent);

        // Panel widths are fractions of the real screen width. For example, on a 1920 px screen
        // the left panel gets 537 px (1920 * 0.28 = 537.6, truncated) and the right panel gets 691
        // px.
        RelativeLayout leftRelative = activity.findViewById(R.id.InnerLeftRelative);
        setVisibleSize(leftRelative, 0.28, "left");
        RelativeLayout rightRelative = activity.findViewById(R.id.InnerRightRelative);
        setVisibleSize(rightRelative, 0.36, "right");

        ListView listViewLeft = activity.findViewById(R.id.ListViewLeft);
        if (listViewLeft != null) {
            loginListAdapter = new LoginListAdapter(getContext());
            listViewLeft.setAdapter(loginListAdapter);
            loginListAdapter.clear();
            listViewLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectRecentLoginServer(position);
                }
            });
        }

        ListView listViewCenter = activity.findViewById(R.id.ListViewCenter);
        if (listViewCenter != null) {
            serverGroupListAdapter = new ServerGroupListAdapter(this.getContext());
            listViewCenter.setAdapter(serverGroupListAdapter);
            listViewCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Four quick taps on the first group toggle the test servers
                    if (position == 0) {
                        final long curTime = System.currentTimeMillis();
                        // A tap counts toward the sequence only if it is the first one
                        // (lastClickTime is 0) or comes within 1000 ms of the previous counted
                        // tap. For example, taps at 0, 400, 800 and 1200 ms reach four. A slower
                        // tap resets the count; every tap selects the group.
                        if (curTime - lastClickTime < 1000 || lastClickTime == 0) {
                            clickCount++;
                            lastClickTime = curTime;
                        } else {
                            lastClickTime = 0;
                            clickCount = 0;
                        }
                        // The group is selected before the count is checked, so the fourth tap
                        // first selects group 0 and then the lists are rebuilt below.
                        selectServerGroup(position);
                        if (clickCount == 4) {
                            lastClickTime = 0;
                            clickCount = 0;
                            // After the flag flips, the group list is rebuilt from getServerGroups
                            // and group 0 is selected again, so the right list matches the new
                            // groups.
                            boolean showTestServer = OEMServerList.getInstance().getShowTestServer();
                            OEMServerList.getInstance().setShowTestServer(!showTestServer);
                            refreshServerGroupList();
                            selectServerGroup(0);
                        }
                    } else {
                        // A tap on any other group breaks the sequence, so the next tap on group 0
                        // starts the count again from one.
                        lastClickTime = 0;
                        clickCount = 0;
                        selectServerGroup(position);
                    }
                }
            });
        }

        ListView listViewRight = activity.findViewById(R.id.ListViewRight);
        if (listViewRight != null) {
            this.serverListAdapter = new ServerListAdapter(getContext());
            listViewRight.setAdapter(serverListAdapter);
            listViewRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectServer(position);
                }
            });
        }

        //用户协议“游戏用户服务协议”构建
        TextView tv = activity.findViewById(R.id.LableUserProtocol);
        if (tv != null) {
            tv.setText(Html.fromHtml(
                    "<font color='#e6e5e3'>我已经详细阅读并同意</font>"+
                            "<font color='#fecb3c'>游戏用户服务协议</font>"));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProtocolDialog userProtocolDialog = new UserProtocolDialog(getContext());
                    userProtocolDialog.setDialogWindowAttr();
                    userProtocolDialog.show();
                }
            });
        }
        // The agreement box starts checked on every initView, and clickStartGameBtn refuses to
        // start while it is unchecked.
        CheckBox box = activity.findViewById(R.id.CheckBoxUserProtocol);
        if (box != null) {
            box.setChecked(true);
        }
        //如果未配置用户协议，则隐藏勾选框和没有用户协议按钮
        if(Config.getInstance().getUserProtocol().isEmpty())
        {
            // The two views are hidden only when both were found. If either lookup failed, neither
            // view is hidden.
            if (tv != null && null != box) {
                tv.setVisibility(View.INVISIBLE);
                box.setVisibility(View.INVISIBLE);
            }
        }
        // 联系我们弹窗
        Button btn = activity.findViewById(R.id.BtnContact);
        if(btn != null){
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ServiceCenterDialog serviceCenterDialog = new ServiceCenterDialog(getContext());
                    serviceCenterDialog.setDialogWindowAttr();
                    serviceCenterDialog.show();
                }
            });
            // The contact button keeps its listener but is made invisible when Config says not to
            // show it.
            if (!Config.getInstance().showContactUsBtn()) {
                btn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sets the view's width to scale times ScreenUtil.sRealPixelWidth. It leaves the layout as it
     * is while that width is still 0. The view's params must be RelativeLayout.LayoutParams, or
     * the cast throws.
     */
    private void setVisibleSize(View view, double scale, String tip) {
        if (view != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            if(ScreenUtil.sRealPixelWidth != 0){
                params.width = (int) (ScreenUtil.sRealPixelWidth * scale);
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * Resets the selection and rebuilds all three lists from their singleton sources. It then
     * preselects the first recent login if one exists, or else the first group, which in turn
     * selects that group's first server.
     */
    @Override
    public void updateUI() {
        TextView tv = activity.findViewById(R.id.LabelVersionCode);
        if (tv != null) {
            tv.setText("App v" + AppInfo.getInstance().getVersionName());
        }
        TextView labelSoVersion = activity.findViewById(R.id.LabelSoVersion);
        if (labelSoVersion != null) {
            labelSoVersion.setText("Nav v" + SoInfo.getInstance().getName());
        }

        // The ID is cleared first, so the start button reports no choice until one of the
        // selections below sets it.
        GlobalStatus.sServerID = 0;
        clearServerListView();
        if (serverGroupListAdapter != null) {
            serverGroupListAdapter.clear();
        }
        // refreshServerList uses the current selectServerGroupIndex, which can still hold the
        // group from an earlier start until the preselection below runs.
        refreshServerGroupList();
        refreshServerList();
        refreshRecentLoginList();

        if (loginListAdapter != null) {
            loginListAdapter.setSelectItem(-1);
            loginListAdapter.notifyDataSetChanged();
        }

        // A recent-login pick clears the highlight in the group and server lists, while a group
        // pick clears the highlight in the recent-login list, so only one column ends up
        // highlighted.
        if (RecentLoginServerList.getInstance().hasRecentServer()) {
            selectRecentLoginServer(0);
        } else {
            selectServerGroup(0);
        }
        /**
         * 游戏用户服务协议初始化及弹窗
         */
        if((!Config.getInstance().getUserProtocol().isEmpty()) && !SharedPreference.getInstance().getAccptUserProtocol((Activity)getContext())) {
            // Shown only when an agreement is configured and SharedPreference reports it as not
            // accepted. getContext is cast to Activity, so the fragment must be attached to one.
            UserProtocolDialog userProtocolDialog = new UserProtocolDialog(getContext());
            userProtocolDialog.setDialogWindowAttr();
            userProtocolDialog.show();
        }
    }

    /**
     * Refills the left list with the ServerName of each recent-login map, in list order. A null
     * list, or a null adapter, leaves the list as it is.
     */
    public void refreshRecentLoginList() {
        ArrayList<Map<String, String>> loginList = RecentLoginServerList.getInstance().getArrayList();
        if (loginList != null && loginListAdapter != null) {
            loginListAdapter.clear();
            loginListAdapter.notifyDataSetChanged();
            for (int i = 0; i < loginList.size(); i++) {
                String title = loginList.get(i).get("ServerName");
                loginListAdapter.addTitle(title);
            }
            loginListAdapter.notifyDataSetChanged();
            ImageView iv = activity.findViewById(R.id.IvLoginListScrollBar);
            // The scrollbar image is hidden for an empty list. For a non-empty list, the
            // base-class helper sizes it from the item count.
            if(loginList.size() <= 0){
                iv.setVisibility(View.INVISIBLE);
            }else{
                int scrollFullHeight = 39;
                super.showScrollBarImage(iv, scrollFullHeight, loginList.size());
            }
        }
    }

    /**
     * Applies the recent-login entry at index. Its ID, name and resource type come from the map
     * keys ServerID, ServerName and Res. If the index is out of range, sServerID stays 0 and
     * sResourceType stays empty, and nothing else changes.
     */
    public void selectRecentLoginServer(int index) {
        ArrayList<Map<String, String>> loginList = RecentLoginServerList.getInstance().getArrayList();
        if (loginList != null) {
            GlobalStatus.sServerID = 0;
            GlobalStatus.sResourceType = "";
            if (index < loginList.size()) {
                try {
                    // A missing or non-numeric ServerID makes parseInt throw. The catch then sets
                    // sServerID to 1 and the name to empty; for example, "abc" gives ID 1.
                    GlobalStatus.sServerID = Integer.parseInt(loginList.get(index).get("ServerID"));
                    GlobalStatus.sServerName = loginList.get(index).get("ServerName");
                }catch (Exception e) {
                    Tools.printExceptionInfo(e);
                    GlobalStatus.sServerID = 1;
                    GlobalStatus.sServerName = "";
                }
                GlobalStatus.sResourceType = loginList.get(index).get("Res");
                // This runs in the same order as in selectServer: first the globals are set, then
                // the resource path and the download server are updated.
                DataManager.getInstance().initResourcePath();
                DownloadManager.getInstance().changeServerID();

                if (loginListAdapter != null) {
                    loginListAdapter.setSelectItem(index);
                    loginListAdapter.notifyDataSetChanged();
                }
                // The other two lists lose their highlight, so only the recent-login entry shows
                // as chosen.
                if (serverListAdapter != null) {
                    serverListAdapter.setSelectItem(-1);
                    serverListAdapter.notifyDataSetChanged();
                }
                if (serverGroupListAdapter != null) {
                    serverGroupListAdapter.setSelectItem(-1);
                    serverGroupListAdapter.notifyDataSetChanged();
                }
                btnStartGame.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns at once if the adapter is null or has no row at selectIndex, for example index 0 on
     * an empty list. Otherwise it highlights the group, empties the server list, zeroes sServerID
     * and sGameID, and stores the group index and the group's AppID. It then refills the right
     * list and selects the first server.
     */
    public void selectServerGroup(int selectIndex) {
        if (serverGroupListAdapter == null || serverGroupListAdapter.getCount() <= selectIndex) {
            return;
        }
        if (textTipSelectAgent != null) {
            textTipSelectAgent.setVisibility(View.INVISIBLE);
        }
        if (btnStartGame != null) {
            btnStartGame.setVisibility(View.VISIBLE);
        }
        serverGroupListAdapter.setSelectItem(selectIndex);
        serverGroupListAdapter.notifyDataSetInvalidated();

        // clearServerListView shows the tip and hides the start button, and the selectServer call
        // below shows the button again.
        clearServerListView();
        GlobalStatus.sServerID = 0;
        GlobalStatus.sGameID = "";
        this.selectServerGroupIndex = selectIndex;
        ArrayList<ServerGroup> serverGroups = OEMServerList.getInstance().getServerGroups();
        if (serverGroups != null && serverGroups.size() > selectIndex) {
            ServerGroup sGroup = serverGroups.get(selectIndex);
            if (sGroup != null) {
                GlobalStatus.sGroupAppID = sGroup.getAppID();
            }
        }
        refreshServerList();
        selectServer(0);
    }

    /**
     * Rebuilds the center list from getServerGroups, skips null groups and highlights row 0.
     * getServerGroups must return a list here, because its size is read without a null check.
     */
    public void refreshServerGroupList() {
        if (serverGroupListAdapter != null) {
            serverGroupListAdapter.clear();
            ArrayList<ServerGroup> serverGroups = OEMServerList.getInstance().getServerGroups();
            for (int i = 0; i < serverGroups.size(); i++) {
                ServerGroup group = serverGroups.get(i);
                if(group != null){
                    serverGroupListAdapter.addTitle(group.getName());
                }
            }
            serverGroupListAdapter.setSelectItem(0);
            serverGroupListAdapter.notifyDataSetChanged();
            ImageView iv = activity.findViewById(R.id.IvServerGroupListScrollBar);
            if (serverGroups.size() > 0) {
                int scrollFullHeight = 39;
                super.showScrollBarImage(iv, scrollFullHeight, serverGroups.size());
            }else{
                iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Takes the server at serverIndex in the current group and copies its area ID, name and
     * resource type into GlobalStatus. If the index is past the end, the ID stays 0 and the name
     * empty, while sResourceType keeps its earlier value.
     */
    public void selectServer(int serverIndex) {
        if (textTipSelectAgent != null) {
            textTipSelectAgent.setVisibility(View.INVISIBLE);
        }
        if (btnStartGame != null) {
            btnStartGame.setVisibility(View.VISIBLE);
        }
        Server server;
        GlobalStatus.sServerID = 0;
        GlobalStatus.sServerName = "";
        List<Server> ss = OEMServerList.getInstance().getServerListByGroupIndex(selectServerGroupIndex);
        if (ss != null && ss.size() > serverIndex) {
            server = ss.get(serverIndex);
            // A null server entry returns right after the reset, so no highlight changes and the
            // resource path is not refreshed.
            if(server == null) return;
            GlobalStatus.sServerID = server.getAreaId();
            GlobalStatus.sServerName = server.getName();
            GlobalStatus.sResourceType = server.getResType();

        }
        // A group index of -1 is treated as group 0 for the highlight and for later reads.
        if (selectServerGroupIndex == -1) {
            selectServerGroupIndex = 0;
        }
        if (serverGroupListAdapter != null) {
            serverGroupListAdapter.setSelectItem(selectServerGroupIndex);
            serverGroupListAdapter.notifyDataSetInvalidated();
        }
        DataManager.getInstance().initResourcePath();
        DownloadManager.getInstance().changeServerID();
        if (serverListAdapter != null) {
            serverListAdapter.setSelectItem(serverIndex);
            serverListAdapter.notifyDataSetChanged();
        }
        if (loginListAdapter != null) {
            loginListAdapter.setSelectItem(-1);
            loginListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Refills the right list with the names of the current group's servers and selects the first
     * one when there is at least one. A null list only hides the scrollbar.
     */
    public void refreshServerList() {
        if (serverListAdapter != null) {
            serverListAdapter.clear();
            serverListAdapter.notifyDataSetChanged();
            List<Server> servers = OEMServerList.getInstance().getServerListByGroupIndex(selectServerGroupIndex);
            if (servers != null) {
                for (int j = 0; j < servers.size(); j++) {
                    serverListAdapter.addTitle(servers.get(j).getName());
                }
                serverListAdapter.notifyDataSetChanged();
                if (servers.size() > 0) {
                    selectServer(0);
                }
                ImageView iv = activity.findViewById(R.id.IvServerListScrollBar);
                if(servers.size() <= 0){
                    iv.setVisibility(View.INVISIBLE);
                }else {
                    int scrollFullHeight = 39;
                    super.showScrollBarImage(iv, scrollFullHeight, servers.size());
                }
            }else{
                ImageView iv = activity.findViewById(R.id.IvServerListScrollBar);
                iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Puts the screen into the no-server-chosen state: the tip is visible, the start button is
     * hidden and the server list is emptied. The GlobalStatus fields are not changed here.
     */
    public void clearServerListView() {
        if (textTipSelectAgent != null) {
            textTipSelectAgent.setVisibility(View.VISIBLE);
        }
        if (btnStartGame != null) {
            btnStartGame.setVisibility(View.INVISIBLE);
        }
        if (serverListAdapter != null) {
            serverListAdapter.clear();
            serverListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Continues only when the agreement box, if present, is checked and a server ID is set. An ID
     * that OEMServerList finds goes to startDownloadResource. An ID it cannot find goes to the
     * base class's getAfterMergeServerID.
     */
    public void clickStartGameBtn() {
        //用户协议未接受情况下,ToastTip
        CheckBox box = activity.findViewById(R.id.CheckBoxUserProtocol);
        if((box != null) && (!box.isChecked())) {
            activity.showToast("请勾选同意下方的服务协议, 才可进入游戏哦");
            return;
        }

        // 0 is the value the reset and selection paths above write before a server is picked, so
        // here it means no selection.
        if (GlobalStatus.sServerID == 0) {
            if (activity != null) {
                activity.showToast("请先选择一个游戏版本");
            }
        } else {
            Server server = OEMServerList.getInstance().getServerById(GlobalStatus.sServerID);
            if (server == null) {
                super.getAfterMergeServerID();
            } else {
                super.startDownloadResource();
            }
        }
    }
}
