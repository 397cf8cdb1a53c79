package com.zalvidor.shentu.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.manager.DataManager;
import com.zalvidor.shentu.manager.DownloadManager;
import com.zalvidor.shentu.model.Server;
import com.zalvidor.shentu.ui.activity.MainActivity;

/**
 * What the server-list screens share: their activity, the touch count, the scroll bars and starting
 * the chosen server.
 */
public class STBaseFragment extends Fragment {

    protected MainActivity activity;
    protected int touchCount = 0;
    protected long touchTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These screens can only be hosted by MainActivity; any other host makes this cast throw.
        activity = (MainActivity) context;
    }

    /**
     * Empty here; the screens override it.
     */
    public void initView() {
    }

    public void updateUI() {
    }

    /**
     * Shows the bar and gives it fullHeight / count percent of the screen height, so a list with
     * more rows gets a shorter bar.
     */
    public void showScrollBarImage(ImageView iv, int fullHeight, int count) {
        iv.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // 1080 pixels, fullHeight 80 and 4 rows give 1080*80/4/100 = 216. Each division rounds
        // down, and count must not be 0.
        params.height = getResources().getDisplayMetrics().heightPixels * fullHeight / count / 100;
        iv.setLayoutParams(params);
    }

    /**
     * Puts the chosen server first among the recent ones, then fetches its resources off the UI
     * thread and tells the player how that went.
     */
    public void startDownloadResource() {
        // Recorded before the fetch, so the server counts as recent even when the fetch fails.
        RecentLoginServerList.getInstance().addServer(activity, GlobalStatus.sServerID,
                GlobalStatus.sServerName, GlobalStatus.sResourceType);
        final MainActivity mainActivity = activity;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // download blocks on the network, which is why it runs on its own thread.
                final boolean ready = DownloadManager.getInstance().download();
                // A toast must be shown from the UI thread.
                mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainActivity.showToast(ready ? "资源已就绪" : "资源下载失败");
                    }
                });
            }
        }).start();
    }

    /**
     * For a chosen server that the list no longer holds: chooses the server that it merged into and
     * starts that one. Returns its ID, or 0 after telling the player that the server is gone.
     */
    public int getAfterMergeServerID() {
        OEMServerList serverList = OEMServerList.getInstance();
        // With no merge entry the ID is 0, which is found only when some server has area ID 0.
        Server server = serverList.getServerById(serverList.getMergedServerID(GlobalStatus.sServerID));
        if (server == null) {
            activity.showToast("该服务器已不存在");
            return 0;
        }
        // Order matters: DataManager works its path out from these fields, and DownloadManager
        // then copies that path.
        GlobalStatus.sServerID = server.getAreaId();
        GlobalStatus.sServerName = server.getName();
        GlobalStatus.sResourceType = server.getResType();
        DataManager.getInstance().initResourcePath();
        DownloadManager.getInstance().changeServerID();
        startDownloadResource();
        return server.getAreaId();
    }
}
