/*
 * Checks the start button, which downloads a server's resources and then shows a toast. Each test
 * that needs it starts a local HTTP server on the port of res_url in the server list asset; it
 * serves files from stubs/res and records each path asked for. The server is stopped after each
 * test. The tests click start, wait for the toast, and check the files under the app's files
 * folder, the recent list, a recent server id that start replaces, a server that no longer exists,
 * refusals, and a resource server that cannot be reached.
 */
package com.zalvidor.shentu;

import android.widget.CheckBox;

import com.sun.net.httpserver.HttpServer;
import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.RecentLoginServerList;
import com.zalvidor.shentu.ui.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.zalvidor.shentu.App.assertChosen;
import static com.zalvidor.shentu.App.rows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartGameTest {

    /**
     * The server's handler threads add to this list while the test thread reads and clears it,
     * hence a copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** The resource server: stubs/res on loopback, at the port of the server list's res_url. */
    private void startResourceServer() throws Exception {
        int port = URI.create(App.asset("server_list.json").getString("res_url")).getPort();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            // The request path maps straight under stubs/res, so /hd/filelist.txt is read from
            // stubs/res/hd/filelist.txt.
            byte[] body = Files.readAllBytes(new File("stubs/res", exchange.getRequestURI().getPath()).toPath());
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopResourceServer() {
        // Tests that never start the server leave it null; stop(0) releases the port at once for
        // the next test.
        if (server != null) {
            server.stop(0);
        }
    }

    private static void clickStart(MainActivity activity) {
        activity.findViewById(R.id.BtnStartGame2).performClick();
    }

    /** The toast that the download ends with. */
    private static String awaitToast() throws InterruptedException {
        // Polls up to 200 times at 25 ms, about 5 s, idling the main looper each pass so that a
        // toast posted from the download shows up.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void startChosenServer() throws Exception {
        startResourceServer();
        MainActivity activity = App.start("1");
        clickStart(activity);
        assertEquals("资源已就绪", awaitToast());
        // Files land under the resource type and server id, here hd/101, and config.txt must match
        // the served copy byte for byte.
        File folder = new File(activity.getFilesDir(), "hd/101");
        assertArrayEquals(Files.readAllBytes(new File("stubs/res/hd/config.txt").toPath()),
                Files.readAllBytes(new File(folder, "config.txt").toPath()));
        assertTrue(new File(folder, "map01.dat").isFile());

        // It heads the recent list, once, and its files are not fetched again.
        MainActivity next = App.start("1");
        assertEquals(asList("1服 龙吟"), rows(next, R.id.ListViewLeft));
        assertChosen(next, 101, "1服 龙吟", "hd");
        // awaitToast returns at the first toast, so the earlier toast and requests are cleared
        // before the second start is measured.
        requests.clear();
        ShadowToast.reset();
        clickStart(next);
        assertEquals("资源已就绪", awaitToast());
        // Only the file list is fetched again; files already on disk are not downloaded twice.
        assertEquals(asList("/hd/filelist.txt"), requests);
        assertEquals(1, RecentLoginServerList.getInstance().getArrayList().size());
    }

    @Test
    public void startMergedServer() throws Exception {
        startResourceServer();
        MainActivity first = App.start("1");
        RecentLoginServerList.getInstance().addServer(first, 100, "旧1服", "hd");
        MainActivity activity = App.start("1");
        // The recent entry with id 100 is chosen at startup; pressing start moves the choice to
        // 101 and downloads into hd/101.
        assertEquals(100, GlobalStatus.sServerID);
        clickStart(activity);
        assertEquals("资源已就绪", awaitToast());
        assertChosen(activity, 101, "1服 龙吟", "hd");
        assertTrue(new File(activity.getFilesDir(), "hd/101/config.txt").isFile());

        RecentLoginServerList.getInstance().addServer(activity, 555, "已关闭的服", "hd");
        MainActivity gone = App.start("1");
        requests.clear();
        ShadowToast.reset();
        clickStart(gone);
        // No download should start, so a short fixed wait stands in for awaitToast; exactly one
        // toast, no requests, and 555 kept at the head of the recent list are expected.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("该服务器已不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(asList(), requests);
        assertEquals("555", RecentLoginServerList.getInstance().getArrayList().get(0).get("ServerID"));
    }

    @Test
    public void startRefusedWithTheBoxUntickedOrNothingChosen() throws Exception {
        MainActivity activity = App.start("1");
        ((CheckBox) activity.findViewById(R.id.CheckBoxUserProtocol)).setChecked(false);
        // The agreement box is unticked first, so start is refused with a toast.
        clickStart(activity);
        assertEquals("请勾选同意下方的服务协议, 才可进入游戏哦", ShadowToast.getTextOfLatestToast());

        JSONObject serverList = App.asset("server_list.json").put("style", "2");
        serverList.getJSONArray("groups").getJSONObject(0).put("servers", new JSONArray());
        // An emptied first group leaves nothing chosen; start is refused and nothing is added to
        // the recent list.
        clickStart(App.start(serverList, App.asset("settings.json")));
        assertEquals("请先选择一个游戏版本", ShadowToast.getTextOfLatestToast());
        assertFalse(RecentLoginServerList.getInstance().hasRecentServer());
    }

    @Test
    public void unreachableResourceServerFails() throws Exception {
        // No resource server is running here, so the download fails.
        clickStart(App.start("1"));
        assertEquals("资源下载失败", awaitToast());
    }
}
