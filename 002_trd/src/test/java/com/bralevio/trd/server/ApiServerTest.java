/*
 * Points the app's static base URL at a local backend. It checks that ApiServer returns the
 * backend's JSON on success, and an empty string for an unknown item or an unreachable server.
 */
package com.bralevio.trd.server;

import static org.junit.Assert.assertEquals;

import com.callevex.tvseries.AppConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The module's /itv API client against the backend stand-in, at the app's base URL. */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {

    @Test
    public void readsTheBackendAtTheAppBaseUrlAndDropsErrorAnswers() throws Exception {
        // Port 0 picks a free port, and the data and module paths come from system properties.
        BackendServer backend = new BackendServer(0, new File(System.getProperty("backend.data")), new File(System.getProperty("module.jar")));
        backend.start();
        // AppConfig.baseUrl is global, so it is saved here and restored in finally.
        String saved = AppConfig.baseUrl;
        AppConfig.baseUrl = backend.baseUrl();
        try {
            JsonObject list = JsonParser.parseString(ApiServer.mediaList("iku", "2", "古装", "", "", "", 1)).getAsJsonObject();
            assertEquals("山海长歌", list.getAsJsonArray("data").get(0).getAsJsonObject().get("name").getAsString());
            JsonObject detail = JsonParser.parseString(ApiServer.mediaDetail("iku", "/detail/m05")).getAsJsonObject();
            assertEquals("李牧", detail.getAsJsonObject("data").get("direct").getAsString());

            // An unknown detail path yields "" rather than the backend's error answer.
            assertEquals("", ApiServer.mediaDetail("iku", "/detail/none"));
            // With the backend stopped, banner cannot connect and is expected to return "".
            backend.stop();
            assertEquals("", ApiServer.banner("iku"));
        } finally {
            AppConfig.baseUrl = saved;
            backend.stop();
        }
    }
}
