/*
 * Checks the style-2 screen, where servers sit in a bottom grid and recent servers in a top grid.
 * Data can be changed before start by editing the server list JSON read from assets and passing it
 * to App.start with the settings. The tests cover the column count taken from the data, the new,
 * recommended and status marks on grid cells, the agreement dialog holding back the selection
 * layer, and the recent grid showing at most three servers while skipping servers that no longer
 * exist. They also cover the toggle for test servers by touches anywhere and the sizing of scroll
 * bars.
 */
package com.zalvidor.shentu;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.ui.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zalvidor.shentu.App.assertChosen;
import static com.zalvidor.shentu.App.rows;
import static com.zalvidor.shentu.App.tap;
import static com.zalvidor.shentu.App.visibility;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServerListStyle2Test {

    @Test
    public void pickServer() throws Exception {
        // The style is forced to "2" and that style's server_list_column is set to "4", so the
        // grid's column count must come from the data.
        JSONObject serverList = App.asset("server_list.json").put("style", "2");
        serverList.getJSONObject("group_style").getJSONObject("2").put("server_list_column", "4");
        MainActivity activity = App.start(serverList, App.asset("settings.json"));
        GridView grid = activity.findViewById(R.id.GridViewBottom);
        assertEquals(4, grid.getNumColumns());
        assertEquals(asList("推荐服务器", "经典服务器"), rows(activity, R.id.ListViewCenter));
        assertEquals(asList("1服 龙吟", "2服 凤鸣", "3服 虎啸", "4服 鹤唳"), rows(activity, R.id.GridViewBottom));
        assertChosen(activity, 101, "1服 龙吟", "hd");
        // getView builds a cell directly from the adapter: server 0 carries both the new and
        // recommended marks, while server 2 has neither and shows a different status text.
        View newAndRecommended = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, newAndRecommended.findViewById(R.id.TextNew).getVisibility());
        assertEquals(View.VISIBLE, newAndRecommended.findViewById(R.id.TextRecommand).getVisibility());
        assertEquals("流畅", ((TextView) newAndRecommended.findViewById(R.id.TextStatus)).getText().toString());
        View plain = grid.getAdapter().getView(2, null, grid);
        assertEquals(View.GONE, plain.findViewById(R.id.TextNew).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.TextRecommand).getVisibility());
        assertEquals("维护", ((TextView) plain.findViewById(R.id.TextStatus)).getText().toString());

        tap(activity, R.id.ListViewCenter, 1);
        assertEquals(asList("经典1服", "经典2服"), rows(activity, R.id.GridViewBottom));
        assertChosen(activity, 201, "经典1服", "lite");
        tap(activity, R.id.GridViewBottom, 1);
        assertChosen(activity, 202, "经典2服", "lite");

        // The agreement dialog holds the selection layer back until the last-server button.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.LayoutSelectServer));
        // Pressing the last-server button is what reveals the selection layer.
        activity.findViewById(R.id.ImageBtnLastServer).performClick();
        assertEquals(View.VISIBLE, visibility(activity, R.id.LayoutSelectServer));
    }

    @Test
    public void recentServersShowThreeAtMostAndTheFirstShownIsChosen() throws Exception {
        MainActivity first = App.start("2");
        RecentLoginServerList.getInstance().addServer(first, 101, "1服 龙吟", "hd");
        RecentLoginServerList.getInstance().addServer(first, 201, "经典1服", "lite");
        RecentLoginServerList.getInstance().addServer(first, 102, "2服 凤鸣", "hd");
        RecentLoginServerList.getInstance().addServer(first, 202, "经典2服", "lite");

        MainActivity activity = App.start("2");
        // Four servers were added, but only the three newest show, newest first: 202, 102, 201;
        // 101 is left out.
        assertEquals(asList("经典2服", "2服 凤鸣", "经典1服"), rows(activity, R.id.GridViewTop));
        assertChosen(activity, 202, "经典2服", "lite");

        // An entry whose server is gone is not shown; a position stands for the entry shown there.
        RecentLoginServerList.getInstance().addServer(activity, 555, "已关闭的服", "hd");
        activity = App.start("2");
        // 555 is the newest entry but is not shown, only two rows remain, and 202 is still chosen.
        assertEquals(asList("经典2服", "2服 凤鸣"), rows(activity, R.id.GridViewTop));
        assertChosen(activity, 202, "经典2服", "lite");
        // Position 1 chooses 102, the server shown there, rather than the second entry stored.
        tap(activity, R.id.GridViewTop, 1);
        assertChosen(activity, 102, "2服 凤鸣", "hd");
        GridView top = activity.findViewById(R.id.GridViewTop);
        // The chosen cell takes the st_item_selected background, and the chosen server's group
        // sets GlobalStatus.sGroupAppID.
        assertEquals(activity.getColor(R.color.st_item_selected),
                ((ColorDrawable) top.getAdapter().getView(1, null, top).getBackground()).getColor());
        assertEquals("shentu_hd", GlobalStatus.sGroupAppID);
    }

    @Test
    public void fiveQuickTouchesAnywhereToggleTheTestServers() throws Exception {
        MainActivity activity = App.start("2");
        // Five touches switch the test group on.
        touch(activity, 5);
        assertEquals(asList("推荐服务器", "经典服务器", "测试服务器"), rows(activity, R.id.ListViewCenter));

        // A touch after a pause of 1.5 s starts the count again at one.
        touch(activity, 4);
        // Each 1.6 s pause is longer than 1.5 s, so the single touch between the pauses counts
        // alone and the four after it only reach four; the next touch makes five and switches the
        // group off.
        Thread.sleep(1600);
        touch(activity, 1);
        Thread.sleep(1600);
        touch(activity, 4);
        assertEquals(3, rows(activity, R.id.ListViewCenter).size());
        touch(activity, 1);
        assertEquals(2, rows(activity, R.id.ListViewCenter).size());
    }

    /** Touches that go down and up where no view takes them. */
    private static void touch(MainActivity activity, int count) {
        for (int i = 0; i < count; i++) {
            // Down and up at (1, 1) go to the activity itself, so whatever counts touches there
            // sees them without any view being hit.
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    @Test
    public void scrollBarsAreSizedByTheirRowsAndHiddenWhenEmpty() throws Exception {
        MainActivity activity = App.start("2");
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // Bars take 34% of the screen height split by rows: 720 gives 720 * 34 / 2 / 100 = 122 for
        // two groups.
        assertEquals(screenHeight * 34 / 2 / 100, activity.findViewById(R.id.IvServerGroupListScrollBar).getLayoutParams().height);
        // Four servers in three columns are two rows.
        assertEquals(View.VISIBLE, visibility(activity, R.id.IvServerListScrollBar));
        assertEquals(screenHeight * 34 / 2 / 100, activity.findViewById(R.id.IvServerListScrollBar).getLayoutParams().height);
        tap(activity, R.id.ListViewCenter, 1);
        // The second group's two servers fit in one row of three columns, so the bar takes the
        // full 34%: 244 at 720.
        assertEquals(screenHeight * 34 / 100, activity.findViewById(R.id.IvServerListScrollBar).getLayoutParams().height);

        JSONObject serverList = App.asset("server_list.json").put("style", "2");
        // The first group is emptied, so the server grid has no rows at start and its bar is
        // hidden.
        serverList.getJSONArray("groups").getJSONObject(0).put("servers", new JSONArray());
        activity = App.start(serverList, App.asset("settings.json"));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.IvServerListScrollBar));
    }
}
