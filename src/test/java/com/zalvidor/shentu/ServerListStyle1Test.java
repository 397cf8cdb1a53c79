/*
 * Checks the style-1 server list screen through the App helpers. App.start builds the activity for
 * a style, rows reads an adapter view's row texts, tap clicks a row, and assertChosen checks the
 * chosen server's id, name and resource type. The tests cover which fragment a style picks, the
 * version labels, group and server lists, recent servers, the quick-tap toggle for test servers,
 * and the sizes of panes and scroll bars.
 */
package com.zalvidor.shentu;

import android.view.View;

import com.hzyotoy.base.util.ScreenUtil;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.ui.activity.MainActivity;
import com.zalvidor.shentu.ui.fragment.STServerListStyle1Fragment;
import com.zalvidor.shentu.ui.fragment.STServerListStyle2Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.zalvidor.shentu.App.assertChosen;
import static com.zalvidor.shentu.App.rows;
import static com.zalvidor.shentu.App.tap;
import static com.zalvidor.shentu.App.text;
import static com.zalvidor.shentu.App.visibility;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServerListStyle1Test {

    @Test
    public void startShowsTheScreenThatTheDataNamesWithTheVersions() throws Exception {
        MainActivity activity = App.start("1");
        // Style "1" and style "2" put different fragment classes into android.R.id.content, and
        // each labels the app version in its own view.
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof STServerListStyle1Fragment);
        assertEquals("App v1.0.0", text(activity, R.id.LabelVersionCode));
        assertEquals("Nav vlibnav-2.4.0", text(activity, R.id.LabelSoVersion));

        activity = App.start("2");
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof STServerListStyle2Fragment);
        assertEquals("App v1.0.0", text(activity, R.id.LabelAppVersion));
    }

    @Test
    public void pickServer() throws Exception {
        MainActivity activity = App.start("1");
        // With no recent servers, the first group is open and its first server, 101, is chosen at
        // start.
        assertEquals(asList("推荐服务器", "经典服务器"), rows(activity, R.id.ListViewCenter));
        assertEquals(asList("1服 龙吟", "2服 凤鸣", "3服 虎啸", "4服 鹤唳"), rows(activity, R.id.ListViewRight));
        assertChosen(activity, 101, "1服 龙吟", "hd");

        // Tapping a group replaces the server rows and chooses that group's first server.
        tap(activity, R.id.ListViewCenter, 1);
        assertEquals(asList("经典1服", "经典2服"), rows(activity, R.id.ListViewRight));
        assertChosen(activity, 201, "经典1服", "lite");
        tap(activity, R.id.ListViewRight, 1);
        assertChosen(activity, 202, "经典2服", "lite");

        // With a width of 0 both pane widths would be 0 and the checks below would prove nothing.
        assertTrue(ScreenUtil.sRealPixelWidth > 0);
        // Pane widths are 28% and 36% of the real width, cut to an int: a width of 1280 gives 358
        // and 460.
        assertEquals((int) (ScreenUtil.sRealPixelWidth * 0.28), activity.findViewById(R.id.InnerLeftRelative).getLayoutParams().width);
        assertEquals((int) (ScreenUtil.sRealPixelWidth * 0.36), activity.findViewById(R.id.InnerRightRelative).getLayoutParams().width);
    }

    @Test
    public void recentServersAreListedAndTheNewestChosen() throws Exception {
        MainActivity first = App.start("1");
        // Recent servers are stored through the first activity and read by the next start; the
        // last one added, 102, heads the list and is chosen.
        RecentLoginServerList.getInstance().addServer(first, 201, "经典1服", "lite");
        RecentLoginServerList.getInstance().addServer(first, 102, "2服 凤鸣", "hd");

        MainActivity activity = App.start("1");
        assertEquals(asList("2服 凤鸣", "经典1服"), rows(activity, R.id.ListViewLeft));
        assertEquals(View.VISIBLE, visibility(activity, R.id.IvLoginListScrollBar));
        assertChosen(activity, 102, "2服 凤鸣", "hd");
        tap(activity, R.id.ListViewLeft, 1);
        assertChosen(activity, 201, "经典1服", "lite");
    }

    @Test
    public void fourQuickTapsOnTheFirstGroupToggleTheTestServers() throws Exception {
        MainActivity activity = App.start("1");
        // Four quick taps on the first group add a third group.
        for (int i = 0; i < 4; i++) {
            tap(activity, R.id.ListViewCenter, 0);
        }
        assertEquals(asList("推荐服务器", "经典服务器", "测试服务器"), rows(activity, R.id.ListViewCenter));

        // A slow tap starts the count again, and still selects the group.
        for (int i = 0; i < 3; i++) {
            tap(activity, R.id.ListViewCenter, 0);
        }
        // Choosing another server first lets the group tap after the pause show that it still
        // reselects the group's first server, 101.
        tap(activity, R.id.ListViewRight, 1);
        Thread.sleep(1100);
        tap(activity, R.id.ListViewCenter, 0);
        assertChosen(activity, 101, "1服 龙吟", "hd");
        for (int i = 0; i < 3; i++) {
            tap(activity, R.id.ListViewCenter, 0);
        }
        // After the slow tap, three quick taps leave the test group in place and a fourth removes
        // it, so the slow tap did not count toward the four.
        assertEquals(3, rows(activity, R.id.ListViewCenter).size());
        tap(activity, R.id.ListViewCenter, 0);
        assertEquals(2, rows(activity, R.id.ListViewCenter).size());
    }

    @Test
    public void scrollBarsAreSizedByTheirRowsAndHiddenWhenEmpty() throws Exception {
        MainActivity activity = App.start("1");
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // The recent list is empty on a first start, so its bar is invisible.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.IvLoginListScrollBar));
        assertEquals(View.VISIBLE, visibility(activity, R.id.IvServerGroupListScrollBar));
        // Bars take 39% of the screen height split by their row count, in integer steps: 720 gives
        // 720 * 39 / 2 / 100 = 140 for two groups and 70 for four servers.
        assertEquals(screenHeight * 39 / 2 / 100, activity.findViewById(R.id.IvServerGroupListScrollBar).getLayoutParams().height);
        assertEquals(screenHeight * 39 / 4 / 100, activity.findViewById(R.id.IvServerListScrollBar).getLayoutParams().height);
    }
}
