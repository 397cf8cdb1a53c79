/*
 * Drives a server-selection screen: when the fragment starts it attaches listeners to views found
 * through the hosting activity, then fills three lists from the OEMServerList and
 * RecentLoginServerList singletons: server groups, the servers of the chosen group, and up to
 * three recently used servers. Picking a group, a server or a recent entry writes the choice into
 * static GlobalStatus fields, then calls DataManager.initResourcePath and
 * DownloadManager.changeServerID, and clears the highlight in the other server grid.
 * selectServerGroupIndex is the state that links a group choice to refreshServerList and
 * selectServer. The selection layer stays hidden until the user protocol has been accepted (or
 * none is configured) and the current notice's MD5 matches the stored one. Five quick touches
 * toggle the test-server setting and rebuild the lists.
 */
package com.zalvidor.shentu.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.ui.adapter.ServerGroupList2Adapter;
import com.zalvidor.shentu.ui.adapter.ServerList2Adapter;
import com.zalvidor.shentu.ui.dialog.ServiceCenterDialog;
import com.zalvidor.shentu.ui.dialog.UserProtocolDialog;
import com.zalvidor.shentu.util.MD5Util;
import com.zalvidor.shentu.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Views are looked up with activity.findViewById rather than on the inflated root, so initView
 * only finds them once the layout is attached to the activity, which is why it runs from onStart.
 */
public class STServerListStyle2Fragment extends STBaseFragment {

    /**
     * The selection layer is kept hidden while the protocol dialog or an unread notice is pending;
     * closing the notice or calling closeUserProtocol makes it visible.
     */
    private RelativeLayout layoutSelectServer;
    private RelativeLayout layoutNotice;
    private RelativeLayout layoutTop;
    private RelativeLayout layoutBottom;
    private Button btnShowNotice;
    private Button btnStartGame;
    private Button btnContactUs;
    private ImageButton btnShowServerList;
    /**
     * serverGroupListAdapter backs ListViewCenter and is null when that view is absent; the
     * refresh and select methods check it before use.
     */
    private ServerGroupList2Adapter serverGroupListAdapter;
    /**
     * serverListAdapter (GridViewBottom) and loginListAdapter (GridViewTop) share one adapter
     * type; choosing in one grid sets the other's selected item to -1, so at most one grid marks a
     * server.
     */
    private ServerList2Adapter serverListAdapter;
    private ServerList2Adapter loginListAdapter;
    /**
     * Replaced by the "server_list_column" style value in setGridViewColomn and also used to turn
     * a server count into scroll-bar rows, e.g. 7 servers with 3 columns give ceil(7/3) = 3 rows.
     */
    private int columns = 3; // 每行默认3个
    /**
     * Refilled together with loginListAdapter, so its size always equals the number of rows in the
     * top grid.
     */
    private final ArrayList<Integer> loginListIndexes = new ArrayList<>(); // loginList index of each grid position

    /**
     * Only inflates the layout and registers the touch counter; the cast requires the hosting
     * activity to be a MainActivity, otherwise a ClassCastException is thrown.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.st_fragment_single_server_list2, container, false);

        // 处理触摸事件
        if(getActivity() != null) {
            ((MainActivity) getActivity()).registerSTTouchListener(new STTouchListener() {
                @Override
                public void onTouchEvent(MotionEvent event) {
                    // The gap is measured between consecutive events, not from the first one:
                    // events at 0, 1, 2, 3 and 4 seconds all count and the fifth triggers the
                    // toggle, while a 2-second pause resets the count to 1.
                    long curTime = System.currentTimeMillis();
                    // A gap of 1.5 s or more since the last touch restarts the count at 1 with
                    // this touch. touchTime == 0 means no touch is in progress, so the first
                    // touch after a toggle always takes the else branch.
                    if (curTime - touchTime >= 1500 && touchTime != 0) {
                        touchCount = 1;
                        touchTime = curTime;
                    } else {
                        touchCount++;
                        touchTime = curTime;
                    }

                    // 连续点击5次切换测试服显示
                    if (touchCount >= 5) {
                        // Both counters return to zero so the next event starts a fresh sequence
                        // through the else branch.
                        touchCount = 0;
                        touchTime = 0;
                        boolean showTestServer = OEMServerList.getInstance().getShowTestServer();
                        OEMServerList.getInstance().setShowTestServer(!showTestServer);
                        // The group list is rebuilt under the new setting and its first group is
                        // selected, which also selects that group's first server.
                        refreshServerGroupList();
                        selectServerGroup(0);
                    }
                }
            });
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so listeners and adapters are created again each time; updateUI
        // must follow because it fills the adapters this call creates.
        initView();
        updateUI();
    }

    /**
     * Every view lookup here is null-checked, so a layout that lacks a view simply skips its
     * setup.
     */
    public void initView() {
        layoutSelectServer = activity.findViewById(R.id.LayoutSelectServer);
        layoutNotice = activity.findViewById(R.id.LayoutNotice);
        layoutTop = activity.findViewById(R.id.LayoutTop);
        layoutBottom = activity.findViewById(R.id.LayoutBottom);

        // 点击显示服列表
        btnShowServerList = activity.findViewById(R.id.ImageBtnLastServer);
        if (btnShowServerList != null) {
            btnShowServerList.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showServerList();
                }
            });
        }

        // 点击关闭
        Button btn = activity.findViewById(R.id.BtnClose);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
        }

        // 点击公告按钮
        btnShowNotice = activity.findViewById(R.id.BtnNotice);
        if (btnShowNotice != null) {
            btnShowNotice.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showNotice();
                }
            });
        }

        // 点击公告层关闭按钮
        Button btnCloseNotice = activity.findViewById(R.id.BtnCloseNotice);
        if (btnCloseNotice != null) {
            btnCloseNotice.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    hideNotice();
                    // Storing the MD5 of the notice text marks it as read; updateUI and
                    // closeUserProtocol compare against this hash, so the same notice is not shown
                    // again. An empty notice stores nothing.
                    if(!OEMServerList.getInstance().getMapInfo("notice").isEmpty()) {
                        String strMD5 = MD5Util.getStrMD5(OEMServerList.getInstance().getMapInfo("notice"));
                        SharedPreference.getInstance().setNoticeMD5((Activity) getContext(), strMD5);
                    }
                    layoutSelectServer.setVisibility(View.VISIBLE);
                }
            });
        }

        // 点击联系客服按钮
        btnContactUs = activity.findViewById(R.id.btnContactUs);
        if (btnContactUs != null) {
            btnContactUs.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each click builds a new dialog; setDialogWindowAttr is called before show,
                    // the same order used for the protocol dialog.
                    ServiceCenterDialog serviceCenterDialog = new ServiceCenterDialog(getContext());
                    serviceCenterDialog.setDialogWindowAttr();
                    serviceCenterDialog.show();
                }
            });
            // 根据配置显示隐藏联系客服按钮
            if (!Config.getInstance().showContactUsBtn()) {
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                btnContactUs.setVisibility(View.INVISIBLE);
            }
        }

        // 点击开始服按钮
        btnStartGame = activity.findViewById(R.id.BtnStartGame);
        if (btnStartGame != null) {
            btnStartGame.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    clickStartGameBtn();
                }
            });
        }

        // 点击开始服按钮
        Button btnStartGame2 = activity.findViewById(R.id.BtnStartGame2);
        if (btnStartGame2 != null) {
            btnStartGame2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Both start buttons lead to the same checks in clickStartGameBtn.
                    clickStartGameBtn();
                }
            });
        }

        // 服务器分组列表
        ListView listViewCenter = activity.findViewById(R.id.ListViewCenter);
        if (listViewCenter != null) {
            serverGroupListAdapter = new ServerGroupList2Adapter(activity);
            listViewCenter.setAdapter(serverGroupListAdapter);
            serverGroupListAdapter.clear();

            // 点击选择服务器分组
            listViewCenter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectServerGroup(position);
                }
            });
        }

        // 服列表
        GridView gridViewBottom = activity.findViewById(R.id.GridViewBottom);
        if (gridViewBottom != null) {
            serverListAdapter = new ServerList2Adapter(activity);
            gridViewBottom.setAdapter(serverListAdapter);
            serverListAdapter.clear();

            gridViewBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectServer(position);
                }
            });
            gridViewBottom.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }

        // 点击最近登录列表
        GridView gridViewTop = activity.findViewById(R.id.GridViewTop);
        if (gridViewTop != null) {
            loginListAdapter = new ServerList2Adapter(activity);
            gridViewTop.setAdapter(loginListAdapter);
            loginListAdapter.clear();

            gridViewTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid position is passed unchanged; selectRecentloginServer maps it to a
                    // loginList index through loginListIndexes.
                    selectRecentloginServer(position);
                }
            });
            gridViewTop.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }

        // 添加游戏用户协议
        TextView tv = activity.findViewById(R.id.LabelUserProtocol2);
        if (tv != null) {
            // Two colours in one label: the first part is plain text and the second names the
            // protocol; tapping anywhere on the label opens UserProtocolDialog.
            tv.setText(Html.fromHtml("<font color='#e6e5e3'>我已经详细阅读并同意</font><font color='#fecb3c'>游戏用户服务协议</font>"));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserProtocolDialog userProtocolDialog = new UserProtocolDialog(getContext());
                    userProtocolDialog.setDialogWindowAttr();
                    userProtocolDialog.show();
                }
            });
        }

        // 默认同意游戏用户协议
        CheckBox box = activity.findViewById(R.id.CheckBoxUserProtocol2);
        if (box != null) {
            // Checked by default, so clickStartGameBtn passes its protocol check unless the user
            // unchecks the box.
            box.setChecked(true);
        }

        // 服务器配置文件关闭游戏用户协议
        if (Config.getInstance().getUserProtocol().isEmpty() && tv != null && box != null) {
            box.setVisibility(View.INVISIBLE);
            tv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Besides showing the selection layer, this hides btnStartGame; updateUI calls it and then
     * hides the layer again, so there its lasting effect is the hidden start button.
     */
    public void showServerList() {
        if (btnStartGame != null) {
            btnStartGame.setVisibility(View.INVISIBLE);
        }
        
        if(layoutSelectServer != null) {
            layoutSelectServer.setVisibility(View.VISIBLE);
        }
    }

    public void showNotice() {
        if(layoutNotice != null)
            layoutNotice.setVisibility(View.VISIBLE);
    }

    public void hideNotice() {
        if(layoutNotice != null)
            layoutNotice.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the version and notice labels, sets the grid columns, loads all lists, then decides
     * whether the selection layer, the protocol dialog or the notice is shown first.
     */
    public void updateUI() {
        // Client version
        TextView tv = activity.findViewById(R.id.LabelAppVersion);
        if (tv != null) {
            tv.setText("App v" + AppInfo.getInstance().getVersionName());
        }

        // So version
        tv = activity.findViewById(R.id.LabelSoVersion);
        if (tv != null) {
            tv.setText("Nav v" + SoInfo.getInstance().getName());
        }

        // append notice text
        tv = activity.findViewById(R.id.TextNotice);
        if (tv != null) {
            tv.setText(OEMServerList.getInstance().getMapInfo("notice"));
        }

        // Must come before initInfo because refreshServerList divides by columns to size the
        // server scroll bar.
        setGridViewColomn();

        initInfo();

        showServerList(); // 每次切换到服务器列表界面都显示选服层

        if (layoutSelectServer != null) {
            layoutSelectServer.setVisibility(View.INVISIBLE);
            // If protocol text is configured and the user has not accepted it, only the dialog is
            // shown and the layer stays hidden; the else branch is the same logic as
            // closeUserProtocol.
            if (!Config.getInstance().getUserProtocol().isEmpty() && !SharedPreference.getInstance().getAccptUserProtocol((Activity) getContext())) {
                UserProtocolDialog userProtocolDialog = new UserProtocolDialog(getContext());
                userProtocolDialog.setDialogWindowAttr();
                userProtocolDialog.show();
            }
            else {
                if (OEMServerList.getInstance().getMapInfo("notice").isEmpty()) {
                    layoutSelectServer.setVisibility(View.VISIBLE);
                } else {
                    String strMD5 = MD5Util.getStrMD5(OEMServerList.getInstance().getMapInfo("notice"));
                    String clientMD5 = SharedPreference.getInstance().getNoticeMD5((Activity) getContext());
                    // Any mismatch between the notice hash and the stored one shows the notice
                    // panel instead of the layer; closing the panel stores the new hash.
                    if (strMD5 != null && strMD5.equals(clientMD5)) {
                        layoutSelectServer.setVisibility(View.VISIBLE);
                    } else {
                        layoutSelectServer.setVisibility(View.INVISIBLE);
                        showNotice();
                    }
                }
            }
        }
    }

    /**
     * A missing or unparsable "server_list_column" value leaves columns unchanged (3 until first
     * set); a parse failure is only logged.
     */
    private void setGridViewColomn() {
        try {
            String columnStr = OEMServerList.getInstance().getGroupStyleData("2", "server_list_column");
            if (columnStr != null) {
                columns = Integer.parseInt(columnStr);
            }
        } catch (Exception e) {
            Tools.printExceptionInfo(e);
        }

        // n个一行
        GridView gridViewBottom = activity.findViewById(R.id.GridViewBottom);
        gridViewBottom.setNumColumns(columns);
        GridView gridViewTop = activity.findViewById(R.id.GridViewTop);
        gridViewTop.setNumColumns(columns);
    }

    /**
     * Applies the notice rule from updateUI without the protocol check: the layer is shown
     * directly when there is no notice or it was already read, otherwise the notice panel is
     * shown.
     */
    public void closeUserProtocol(){
        if (layoutSelectServer != null) {
            if (OEMServerList.getInstance().getMapInfo("notice").isEmpty()) {
                layoutSelectServer.setVisibility(View.VISIBLE);
            } else {
                String strMD5 = MD5Util.getStrMD5(OEMServerList.getInstance().getMapInfo("notice"));
                String clientMD5 = SharedPreference.getInstance().getNoticeMD5((Activity) getContext());
                if (strMD5 != null && strMD5.equals(clientMD5)) {
                    layoutSelectServer.setVisibility(View.VISIBLE);
                } else {
                    layoutSelectServer.setVisibility(View.INVISIBLE);
                    showNotice();
                }
            }
        }
    }

    // 初始化信息
    public void initInfo() {
        // Cleared first so the start button refuses to continue until one of the selections below
        // sets a server id.
        GlobalStatus.sServerID = 0;
        // Order matters: the group list comes first, the server list is loaded for whatever
        // selectServerGroupIndex currently holds (0 on first use), and the recent list last, so
        // the default choice below can override both.
        refreshServerGroupList();     // 初始化服务分组列表
        refreshServerList();          // 初始化所有服务器列表
        refreshRecentLoginList();     // 初始化最近登录列表

        // 取消最近登录的选中状态
        if(loginListAdapter != null) {
            loginListAdapter.setSelectItem(-1);
            loginListAdapter.notifyDataSetChanged();
        }

        // 有最近登录记录则默认选择最近登录列表的第一个
        // 否则分组默认选择第一个, 服务器默认选择第一个
        // 最近登录数据的结构 {["ServerID"; "ServerName"]}, 最多显示三个
        if(RecentLoginServerList.getInstance().hasRecentServer()) {
            selectRecentloginServer(0);
        }
        else {
            selectServerGroup(0);
        }
    }

    /**
     * 刷新服务器分组
     */
    public void refreshServerGroupList() {
        if (serverGroupListAdapter != null){
            serverGroupListAdapter.clear();

            // 刷新分组列表
            ArrayList<ServerGroup> serverGroups = OEMServerList.getInstance().getServerGroups();
            for (int i = 0; i < serverGroups.size(); ++i) {
                ServerGroup serverGroup = serverGroups.get(i);
                if (serverGroup != null) {
                    serverGroupListAdapter.addTitle(serverGroup.getName());
                }
            }

            // Only the highlight is reset to row 0; selectServerGroupIndex is not changed here,
            // and selectServer later re-marks row selectServerGroupIndex.
            serverGroupListAdapter.setSelectItem(0);
            serverGroupListAdapter.notifyDataSetChanged();

            ImageView iv = activity.findViewById(R.id.IvServerGroupListScrollBar);
            if (serverGroups.size() > 0) {
                // The scroll bar is sized by the group count, one row per group; with no groups it
                // is hidden instead.
                super.showScrollBarImage(iv, 34, serverGroups.size());
            }
            else{
                iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void selectServerGroup(int selectIndex) {

        // An index with no row is rejected. A null adapter does not return here, so the calls
        // below need initView to have created the adapters.
        if (serverGroupListAdapter != null && serverGroupListAdapter.getCount() <= selectIndex) {
            return;
        }

        // 选择服务分组
        serverGroupListAdapter.setSelectItem(selectIndex);
        // Marks the new group before its servers are reloaded, so the highlight moves even if the
        // group has no servers.
        serverGroupListAdapter.notifyDataSetInvalidated();

        // 刷新服务器列表
        serverListAdapter.clear();
        serverListAdapter.notifyDataSetChanged();    // 再次切换到该分组，刷新显示

        // The previous choice is cleared before the new group's first server is picked; if the
        // group is empty, sServerID stays 0 and the start button shows its hint.
        GlobalStatus.sServerID = 0;
        GlobalStatus.sGameID = "";
        // Must be set before refreshServerList and selectServer, which both read the server list
        // for this index.
        selectServerGroupIndex = selectIndex;

        // 记录该分组的AppID
        ArrayList<ServerGroup> serverGroups = OEMServerList.getInstance().getServerGroups();
        if (serverGroups != null && serverGroups.size() > selectIndex) {
            ServerGroup sGroup = serverGroups.get(selectIndex);
            if (sGroup != null) {
                // Only set when the group exists; otherwise the previous sGroupAppID is kept.
                GlobalStatus.sGroupAppID = sGroup.getAppID();
            }
        }

        refreshServerList();    // 刷新当前分组的服务器列表

        // refreshServerList already selected server 0 when the group has servers, so this repeats
        // the same choice; for an empty group it still refreshes paths and clears the highlights
        // with sServerID at 0.
        selectServer(0);        // 默认选择第一个
    }

    /**
     * Shared by selectServerGroup, refreshServerList and selectServer; it is 0 until a group is
     * chosen.
     */
    private int selectServerGroupIndex;

    /**
     * 刷新服务器列表
     */
    public void refreshServerList() {
        if (serverListAdapter != null) {
            // Cleared even when the group's list turns out to be null, in which case the grid
            // stays empty and the scroll bar is not updated.
            serverListAdapter.clear();
            List<Server> servers = OEMServerList.getInstance().getServerListByGroupIndex(selectServerGroupIndex);
            if (servers != null) {
                for (int j = 0; j < servers.size(); j++) {
                    Server server = servers.get(j);
                    if (server != null) {
                        serverListAdapter.addTitle(
                                server.getName(),
                                server.getIsNew(),
                                server.getStatus(),
                                server.getIsRecommand());
                    }
                }

                serverListAdapter.notifyDataSetChanged();


                if (servers.size() > 0) {
                    // Selecting here also sets GlobalStatus, so every refresh of a non-empty list
                    // moves the choice to its first server.
                    selectServer(0); // 默认选择第一个
                }

                // 显示滚动条
                ImageView iv = activity.findViewById(R.id.IvServerListScrollBar);
                if (servers.size() <= 0){
                    iv.setVisibility(View.INVISIBLE);
                }
                else {
                    int size = (int)Math.ceil((double)servers.size() / columns);
                    super.showScrollBarImage(iv, 34, size);
                }
            }
        }
    }

    /**
     * 选择服务器
     */
    public void selectServer(int index) {

        // Reset first: an out-of-range index or a null list leaves it at 0 while paths and
        // highlights are still refreshed, but a null server entry returns at once, before any of
        // them.
        GlobalStatus.sServerID = 0;    // 服务器ID
        List<Server> ss = OEMServerList.getInstance().getServerListByGroupIndex(selectServerGroupIndex);
        if(ss != null && ss.size() > index) {
            Server server = ss.get(index);
            if(server == null) {
                return;
            }

            GlobalStatus.sServerID   = server.getAreaId();
            GlobalStatus.sServerName = server.getName();
            GlobalStatus.sResourceType = server.getResType();
        }

        // A group index of -1 is treated as group 0 for the highlight below; the server lookup
        // above has already used the raw value.
        if(selectServerGroupIndex == -1)
            selectServerGroupIndex = 0;

        // 再次切换到该分组，刷新显示
        if(serverGroupListAdapter != null) {
            serverGroupListAdapter.setSelectItem(selectServerGroupIndex);
            serverGroupListAdapter.notifyDataSetInvalidated();
        }

        // 根据资源根目录刷新更新目录，配置目录
        DataManager.getInstance().initResourcePath();

        // 切换服务器ID的时候，切换更新目录
        DownloadManager.getInstance().changeServerID();

        // 刷新服务器选择状态
        if(serverListAdapter != null) {
            // The index is marked even if no server was found for it.
            serverListAdapter.setSelectItem(index);
            serverListAdapter.notifyDataSetChanged();
        }

        // 取消最近登录的选中状态
        if(loginListAdapter != null) {
            // Choosing from the group's grid clears the recent-login highlight, which keeps the
            // two grids exclusive.
            loginListAdapter.setSelectItem(-1);
            loginListAdapter.notifyDataSetChanged();
        }
    }

    public void refreshRecentLoginList() {
        // When RecentLoginServerList returns null, the top grid and loginListIndexes keep their
        // previous contents.
        if (loginListAdapter != null) {
            ArrayList<Map<String, String>> loginList = RecentLoginServerList.getInstance().getArrayList();
            if (loginList != null) {
                loginListAdapter.clear();
                loginListIndexes.clear();
                for (int i = 0; i < loginList.size(); i++) {
                    // Each entry must hold a numeric "ServerID", otherwise parseInt throws. Only
                    // the first three entries can be shown, and entries whose server is no longer
                    // in the list are skipped. loginListIndexes keeps the loginList index of each
                    // entry shown.
                    int serverId = Integer.parseInt(loginList.get(i).get("ServerID"));
                    Server server = OEMServerList.getInstance().getServerById(serverId);
                    // The limit tests the loginList index, not the number shown: with four entries
                    // where entry 0's server is gone, only entries 1 and 2 appear and
                    // loginListIndexes becomes [1, 2].
                    if (server != null && i<3) {
                        loginListIndexes.add(i);
                        // 服务器状态新服、推荐等标签
                        loginListAdapter.addTitle(
                                loginList.get(i).get("ServerName"),
                                server.getIsNew(),
                                server.getStatus(),
                                server.getIsRecommand());
                    }
                }
                loginListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Example: with loginListIndexes [1, 2], grid position 1 reads loginList entry 2. An index
     * beyond the list leaves sServerID at 0 and both highlights unchanged.
     */
    public void selectRecentloginServer(int index) {
        ArrayList<Map<String, String>> loginList = RecentLoginServerList.getInstance().getArrayList();
        if (loginList != null) {
            GlobalStatus.sServerID = 0;
            GlobalStatus.sResourceType = "";
            // A grid position stands for the entry shown there, and stays the row marked.
            int position = index;
            if (index < loginListIndexes.size()) {
                index = loginListIndexes.get(index);
            }
            if (index < loginList.size()) {
                // The name shown comes from the stored entry, not from the server list.
                GlobalStatus.sServerID     = Integer.parseInt(loginList.get(index).get("ServerID"));
                GlobalStatus.sServerName   = loginList.get(index).get("ServerName");

                // 获取资源类型
                Server server = OEMServerList.getInstance().getServerById(GlobalStatus.sServerID);
                // If the stored id is not in the current server list, sServerID stays set while
                // sResourceType stays empty and sGroupAppID keeps its old value; clickStartGameBtn
                // then takes the getAfterMergeServerID path for it.
                if (server != null){
                    GlobalStatus.sResourceType = server.getResType();

                    // 设置所属分组的AppID
                    int serverGroupID = server.getGroupId();
                    ServerGroup serverGroup = OEMServerList.getInstance().getServerGroupById(serverGroupID);
                    if (serverGroup != null){
                        GlobalStatus.sGroupAppID = serverGroup.getAppID();
                    }
                }

                // 刷新配置路径
                DataManager.getInstance().initResourcePath();
                DownloadManager.getInstance().changeServerID();

                // 刷新最近登录选择状态
                if (loginListAdapter != null) {
                    loginListAdapter.setSelectItem(position);
                    loginListAdapter.notifyDataSetChanged();
                }

                // 取消服务器列表的选中状态 因为改变了服务器ID
                if (serverListAdapter != null) {
                    // The server grid is cleared because the chosen id came from the recent list,
                    // not from the current group's servers.
                    serverListAdapter.setSelectItem(-1);
                    serverListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 触发开始服按钮
     */
    public void clickStartGameBtn() {
        // 未同意游戏用户协议提示
        CheckBox box = activity.findViewById(R.id.CheckBoxUserProtocol2);
        // Checks run in order: protocol box, then a chosen server id, then whether that id still
        // exists; each failure returns before any download starts.
        if(box != null && !box.isChecked()) {
            activity.showToast("请勾选同意下方的服务协议, 才可进入游戏哦");
            return;
        }

        // 请先选择一个游戏版本
        if (GlobalStatus.sServerID == 0) {
            // This is the only place here that checks activity for null, and it only guards the
            // toast.
            if(activity != null)
                activity.showToast("请先选择一个游戏版本");
            return;
        }

        // 检测服务器合服
        Server server = OEMServerList.getInstance().getServerById(GlobalStatus.sServerID);
        if (server == null) {
            // An id missing from the current list, such as one kept in the recent-login list, is
            // passed to getAfterMergeServerID instead of starting the download.
            getAfterMergeServerID();
            return;
        }

        // 开始检测下载资源
        startDownloadResource();
    }
}
