/*
 * Runs one vod source end to end against the local server that AppDriver starts: search, then
 * detail, then a play address, then parse addresses. Before each test the module process starts
 * and the source defines load. Every asynchronous call gets its listener from callback(), which
 * clears the shared answer field. await() then polls that field while draining the main looper.
 * Calls must therefore run strictly one after another, each followed by its own await().
 */
package com.callevex.tvseries.spider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callevex.tvseries.AppDriver;
import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.api.ServerApi;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.callevex.tvseries.model.MediaItemEntity;
import com.callevex.tvseries.model.MediaPlayEntity;
import com.callevex.tvseries.model.SourceDefine;
import com.callevex.tvseries.prefs.SettingsPrefs;
import com.google.gson.JsonParser;
import com.lib.net.JsonCallback;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The module's DataFormat and VideoParse as the app reaches them through SpiderFormatter: a vod_* source (the
 * define "vodapi", whose spiderApi is the backend stand-in's /vod) searched, detailed and played through ServerApi
 * and SpiderWrapper, and a parse address resolved through parseVideoUrl.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class)
public class SpiderFormatterTest {
    private AppDriver app;
    private String base;
    /**
     * Last delivered result: one element from onResult, or two (list, hasMore) from onListResult;
     * null while nothing has arrived yet.
     */
    private Object[] answer;

    @Before
    public void start() throws Exception {
        app = new AppDriver();
        // Expected play addresses are built from this base, so they follow the server's own
        // address rather than a fixed one.
        base = app.server.baseUrl();
        // Runs before every test; the define lookup further down reads what loadDefines puts in
        // place.
        ModuleProcess.start();
        ModuleProcess.loadDefines();
    }

    @After
    public void stop() {
        // Stops what the driver started, so the next test's new AppDriver starts afresh.
        app.stop();
    }

    @Test
    public void vodSourceSearchesDetailsPlaysAndParsesThroughTheModule() throws Exception {
        // Search answers through onListResult, so await()[0] is the list and await()[1] is the
        // hasMore flag; the cast to List is unchecked.
        ServerApi.searchMedia("vodapi", 1, "远山", callback(MediaItemEntity.class));
        List<MediaItemEntity> found = (List<MediaItemEntity>) await()[0];
        assertEquals("远山的回声", found.get(0).getName());
        assertEquals("vodapi", found.get(0).getSource());

        // The first hit's url is the key for the detail request.
        ServerApi.getMediaDetail("vodapi", found.get(0).getUrl(), callback(MediaDetailEntity.class));
        MediaDetailEntity detail = (MediaDetailEntity) await()[0];
        assertEquals("林泉", detail.getDirect());
        assertEquals("线路一", detail.getPlayList().get(0).getText());
        // getPlay() holds the episodes of the playing line; index 1 is its second episode, 花絮.
        MediaDetailEntity.PlayEntity episode = detail.getPlay().get(1);
        assertEquals("花絮", episode.getText());

        // as MediaPlayActivity.parseAndPlay hands a spiderApi episode over
        SourceDefine define = SettingsPrefs.getSourceDefine(episode.getSource());
        // Turns the episode url into the id the wrapper loads, using the play path rule of the
        // episode's own source define.
        String id = SpiderFormatter.fixPath(episode.getSource(), define.play.pathFix, episode.getUrl(), true);
        SpiderWrapper.getInstance(episode.getSource()).loadPlayUrl(id, callback(MediaPlayEntity.class));
        MediaPlayEntity play = (MediaPlayEntity) await()[0];
        // The episode at index 1 of line one is expected at base + "/media/v01/1-2.m3u8".
        assertEquals(base + "/media/v01/1-2.m3u8", play.getUrl());
        // the source's header object reaches the player as a JSON string
        assertEquals("okhttp", JsonParser.parseString(play.getPlayHeaders()).getAsJsonObject().get("User-Agent").getAsString());

        // a PARSE result goes through the module's VideoParse; no address resolving gives the player nothing
        SpiderFormatter.parseVideoUrl("", "m05-1-2", Arrays.asList(base + "/site/yyys/parse?url="), callback(MediaPlayEntity.class));
        assertEquals(base + "/media/m05/1-2.m3u8", ((MediaPlayEntity) await()[0]).getUrl());
        SpiderFormatter.parseVideoUrl("", "m05-9-9", Collections.singletonList(base + "/site/yyys/parse?url="), callback(MediaPlayEntity.class));
        // An unresolved id still calls onResult, with null; await() wraps it as {null}, so the
        // array is non-null and the wait ends instead of timing out.
        assertNull(await()[0]);
    }

    /**
     * answer is reset before the callback exists, so a result left from the previous call cannot
     * satisfy the next await().
     */
    private <T> JsonCallback<T> callback(Class<T> type) {
        answer = null;
        return new JsonCallback<T>(RuntimeEnvironment.getApplication(), type) {
            @Override
            public void onResult(T data) {
                answer = new Object[] {data};
            }

            @Override
            public void onListResult(List<T> list, boolean hasMore) {
                answer = new Object[] {list, hasMore};
            }
        };
    }

    /**
     * Up to 1000 rounds of 10 ms, about 10 s in all. Each round sleeps so background work can
     * progress, then idles the main looper so results posted to it are delivered. If nothing has
     * arrived by the end, the test fails with "no answer".
     */
    private Object[] await() throws InterruptedException {
        for (int i = 0; i < 1000 && answer == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no answer", answer == null);
        return answer;
    }
}
