/*
 * Starts the module's loopback WebServer next to a local backend and checks three kinds of
 * request. /web/do posts its info text on the EventBus. File requests return files only from the
 * app's cache folder. /?url= returns the body fetched from another URL. The test registers itself
 * as an EventBus subscriber so that the posted text lands in posted.
 */
package com.bralevio.trd.server;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.bralevio.trd.Init;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import backend.BackendServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The module's loopback server, started directly (Init starts it only in a host whose package holds
 * "com.ok.browser"): remote input posted on the EventBus, files of the app's cache folder, and URLs
 * fetched for the player.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServerTest {
    /**
     * The last String posted on the EventBus, filled in by onInfo.
     */
    private String posted;

    @Subscribe
    public void onInfo(String info) {
        posted = info;
    }

    @Test
    public void servesRemoteInputLocalFilesAndFetchedUrlsOnLoopback() throws Exception {
        BackendServer backend = new BackendServer(0, new File(System.getProperty("backend.data")), new File(System.getProperty("module.jar")));
        backend.start();
        WebServer server = WebServer.getInstance();
        server.start();
        EventBus.getDefault().register(this);
        try {
            String root = "http://127.0.0.1:" + server.getPort();
            // The reply body is the JSON array ["OK"], and the decoded info text is posted.
            assertEquals("[\"OK\"]", get(root + "/web/do?info=" + enc("山海长歌")));
            assertEquals("山海长歌", posted);

            // Init.ctx is set before the file requests because the allowed folder is its cache
            // dir.
            Init.ctx = RuntimeEnvironment.getApplication();
            File playlist = File.createTempFile("local", ".m3u8", Init.ctx.getCacheDir());
            Files.write(playlist.toPath(), "#EXTM3U\n#EXT-X-ENDLIST\n".getBytes(UTF_8));
            String path = playlist.getPath();
            // The proxy form takes the path as NO_WRAP Base64, which is then URL-encoded.
            assertEquals("#EXTM3U\n#EXT-X-ENDLIST\n", get(root + "/proxy?do=local&file=" + enc(Base64.encodeToString(path.getBytes(UTF_8), Base64.NO_WRAP))));
            // The root form takes the plain path.
            assertEquals("#EXTM3U\n#EXT-X-ENDLIST\n", get(root + "/?file=" + enc(path)));
            // A missing file is answered with "fail".
            assertEquals("fail", get(root + "/?file=" + enc(path + ".gone")));
            // only files in the app's cache folder
            String outside = File.createTempFile("other", ".m3u8").getPath();
            assertEquals("fail", get(root + "/proxy?do=local&file=" + enc(Base64.encodeToString(outside.getBytes(UTF_8), Base64.NO_WRAP))));
            assertEquals("fail", get(root + "/?file=" + enc(outside)));

            // The server fetches the backend's /check and returns its body, "ok".
            assertEquals("ok", get(root + "/?url=" + enc(backend.baseUrl() + "/check")));
        } finally {
            EventBus.getDefault().unregister(this);
            server.stop();
            backend.stop();
        }
    }

    /**
     * Uses form encoding, so spaces become "+" and Base64's "+", "/" and "=" are escaped.
     */
    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String get(String url) throws Exception {
        // Reads the whole body and decodes it as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }
}
