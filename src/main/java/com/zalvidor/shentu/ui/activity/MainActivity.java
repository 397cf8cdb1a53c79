/*
 * Starts the launcher. On creation it loads the shipped server list and settings into their
 * singletons, refreshes the app version, the recent servers and the files folder, records the real
 * screen width, and shows style 1 or style 2 of the server-list screen. It also lets a fragment
 * register one touch listener that sees each ACTION_DOWN before normal dispatch. Fragments and
 * background work use it to show toasts.
 */
package com.zalvidor.shentu.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.Toast;

import com.hzyotoy.base.util.ScreenUtil;
import com.zalvidor.shentu.db.AppInfo;
import com.zalvidor.shentu.db.Config;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.db.SoInfo;
import com.zalvidor.shentu.manager.DataManager;
import com.zalvidor.shentu.ui.fragment.STServerListStyle1Fragment;
import com.zalvidor.shentu.ui.fragment.STServerListStyle2Fragment;
import com.zalvidor.shentu.ui.fragment.STTouchListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The launcher: loads the shipped data and shows the server-list screen whose style the server
 * list names.
 */
public class MainActivity extends Activity {

    /**
     * Only one listener is kept, so registering again replaces the previous one.
     */
    private STTouchListener touchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shipped server list and settings are read once a process.
        if (!OEMServerList.getInstance().isLoaded()) {
            // Both assets must open and parse. Otherwise readAsset throws and creation stops.
            OEMServerList.getInstance().load(readAsset("server_list.json"));
            JSONObject settings = readAsset("settings.json");
            Config.getInstance().load(settings);
            SoInfo.getInstance().load(settings);
        }
        // These three calls run on every creation, unlike the asset load, so a recreated activity
        // rereads the stored recent servers.
        AppInfo.getInstance().load(this);
        RecentLoginServerList.getInstance().load(this);
        DataManager.getInstance().init(this);

        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes the system bars, so this is the full physical display width.
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        ScreenUtil.sRealPixelWidth = metrics.widthPixels;

        // Any style other than "2" falls back to style 1, including an absent one, which
        // getMapInfo returns as "".
        Fragment fragment = "2".equals(OEMServerList.getInstance().getMapInfo("style"))
                ? new STServerListStyle2Fragment() : new STServerListStyle1Fragment();
        // The fragment fills android.R.id.content, which is where UserProtocolDialog looks for the
        // current screen.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    private JSONObject readAsset(String name) {
        try (InputStream in = getAssets().open(name)) {
            // The "\\A" delimiter makes next() return the whole stream as a single token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            // I/O and parse failures become an unchecked exception named after the asset.
            throw new IllegalStateException(name, e);
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void registerSTTouchListener(STTouchListener listener) {
        touchListener = listener;
    }

    /**
     * Hands each touch, as it goes down, to the registered listener, wherever it lands.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchListener.onTouchEvent(event);
        }
        // The event still goes through normal dispatch. The listener only observes the event and
        // cannot consume it.
        return super.dispatchTouchEvent(event);
    }
}
