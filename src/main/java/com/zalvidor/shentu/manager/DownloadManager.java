package com.zalvidor.shentu.manager;

import com.zalvidor.shentu.constants.GlobalStatus;
import com.zalvidor.shentu.db.OEMServerList;
import com.zalvidor.shentu.util.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the chosen server's resources. Under the server list's "res_url" each resource type has a
 * folder whose filelist.txt names its files, one a line.
 */
public class DownloadManager {

    private static final DownloadManager instance = new DownloadManager();

    private File updatePath;
    private String resourceUrl;

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Points downloads at the update folder that DataManager worked out for the chosen server.
     */
    public void changeServerID() {
        // Copies the path, so initResourcePath must run first.
        updatePath = DataManager.getInstance().getUpdatePath();
        // res_url is joined as it stands and must end with "/"; type "x" then gives res_url +
        // "x/".
        resourceUrl = OEMServerList.getInstance().getMapInfo("res_url") + GlobalStatus.sResourceType + "/";
    }

    /**
     * Fetches each listed file that the update folder lacks, on the calling thread. A file is
     * written under a temporary name first, so a broken fetch leaves no file behind that would
     * count as fetched. Returns false when a fetch fails.
     */
    public boolean download() {
        // Read into locals once, so a changeServerID call during this run does not move its
        // targets.
        File folder = updatePath;
        String url = resourceUrl;
        try {
            ByteArrayOutputStream fileList = new ByteArrayOutputStream();
            // The list is fetched afresh on every call and held whole in memory.
            fetch(url + "filelist.txt", fileList);
            folder.mkdirs();
            // Split on \n; trim drops the \r of CRLF lines, and blank lines are skipped.
            for (String name : fileList.toString("UTF-8").split("\n")) {
                name = name.trim();
                File file = new File(folder, name);
                // Any file already present counts as fetched; its contents are not checked.
                if (name.isEmpty() || file.exists()) {
                    continue;
                }
                File part = new File(folder, name + ".part");
                try (OutputStream out = new FileOutputStream(part)) {
                    fetch(url + name, out);
                }
                // Only a complete fetch gets the real name. After a failure the .part file stays,
                // and the next run writes over it.
                if (!part.renameTo(file)) {
                    throw new IOException("cannot write " + file);
                }
            }
            return true;
        } catch (IOException e) {
            Tools.printExceptionInfo(e);
            return false;
        }
    }

    private void fetch(String url, OutputStream out) throws IOException {
        // For an HTTP error status, getInputStream throws an IOException, so an error page is
        // never saved.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            // read gives -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
    }
}
