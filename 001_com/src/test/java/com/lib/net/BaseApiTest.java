/*
 * Runs BaseApi calls against a local BackendServer started for each test, with LibConfig and
 * NetClient pointed at it and BackendTestApp as the application. Each request uses a JsonCallback
 * that writes its result into the outcome field. The await method polls that field while draining
 * the main looper, so callbacks posted there get to run. The tests cover a paged list, an error
 * envelope and a dropped connection.
 */
package com.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callevex.tvseries.model.MediaItemEntity;
import com.lib.LibConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The library's requests and envelope handling against the backend stand-in, on ServerApi's paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendTestApp.class)
public class BaseApiTest {
    private BackendServer server;
    /**
     * Holds the last callback result, which is the data, an array of list and maxPage, or the
     * error code; await clears it after reading.
     */
    private Object outcome;

    @Before
    public void start() throws Exception {
        // Port 0 lets the server take a free port; the data folder and the module jar come from
        // system properties the build has to set.
        server = new BackendServer(0, new File(System.getProperty("backend.data")), new File(System.getProperty("module.jar")));
        server.start();
        LibConfig.init((BackendTestApp) RuntimeEnvironment.getApplication());
        NetClient.init(RuntimeEnvironment.getApplication(), server.baseUrl());
        // Resets the static token so each test starts without one, whatever an earlier test left
        // behind.
        BackendTestApp.token = "";
    }

    @After
    public void stop() {
        server.stop();
    }

    private <T> JsonCallback<T> callback(Class<T> clazz) {
        return new JsonCallback<T>(RuntimeEnvironment.getApplication(), clazz) {
            @Override
            public void onSuccess(T data) {
                outcome = data;
            }

            @Override
            public void onSuccessList(List<T> list, boolean maxPage) {
                outcome = new Object[]{list, maxPage};
            }

            @Override
            public void onError(int code, String msg) {
                outcome = code;
            }
        };
    }

    private Object await() throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about five seconds, and returns null if no callback
        // arrives in that time.
        for (int i = 0; i < 500 && outcome == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Object result = outcome;
        // Cleared so that waiting on the next request does not pick up this result.
        outcome = null;
        return result;
    }

    @Test
    public void listPagesCarryMaxPage() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("source", "iku");
        params.put("page", "1");
        BaseApi.get("/itv/video/list", params, callback(MediaItemEntity.class));
        Object[] first = (Object[]) await();
        // Page 1 returns ten items with maxPage true, while page 2 below reports false.
        assertEquals(10, ((List<?>) first[0]).size());
        assertTrue((Boolean) first[1]);

        params.put("page", "2");
        BaseApi.get("/itv/video/list", params, callback(MediaItemEntity.class));
        Object[] last = (Object[]) await();
        assertEquals("iku", ((MediaItemEntity) ((List<?>) last[0]).get(0)).getSource());
        assertFalse((Boolean) last[1]);
    }

    @Test
    public void errorEnvelopeAndTransportFailureReachOnError() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("url", "/detail/1");
        params.put("source", "iku");
        // Here a full URL is passed, while get above takes a path; the envelope's code 40100
        // reaches onError unchanged.
        BaseApi.post(server.baseUrl() + "/itv/video/collect", params, callback(Object.class));
        assertEquals(40100, await());

        // Once the server is stopped, the request fails in transport, and onError reports that as
        // -1.
        server.stop();
        BaseApi.get("/itv/video/list", new HashMap<>(), callback(MediaItemEntity.class));
        assertEquals(-1, await());
    }
}
