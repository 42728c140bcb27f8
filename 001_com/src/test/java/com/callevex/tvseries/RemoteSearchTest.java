package com.callevex.tvseries;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.callevex.tvseries.activity.MediaSearchActivity;
import com.callevex.tvseries.manager.DialogManager;
import com.callevex.tvseries.webserver.model.Data;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Remote search: a phone scans the QR code of home's 手机搜索 and sends a search from the page it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteSearchTest {
    private AppDriver app;

    @After
    public void stop() {
        // DialogManager is a singleton that outlives the test, so its dialogs are released here.
        DialogManager.getInstance().release();
        // app is null when the test failed before building it.
        if (app != null) app.stop();
    }

    @Test
    public void aSearchFromThePhoneOpensTheSearchScreenThenGoesToIt() throws Exception {
        app = new AppDriver();
        // isOpen is static and survives earlier tests in this JVM; reset so the phone's search
        // opens a new screen.
        MediaSearchActivity.isOpen = false; // a search screen an earlier test of this JVM left open
        app.launchHome();

        app.click("searchLayout").waitFor(300);
        // the page the QR code names, on the TV's own address
        String page = "http://127.0.0.1:" + URI.create(app.qr("iv_qrcode")).getPort();
        assertThat(get(page + "/"), containsString("<option value=\"iku\">爱酷影视</option>"));

        // one source: the search screen opens with it
        assertThat(get(page + "/search?source=iku&key=" + URLEncoder.encode("山海", "UTF-8")), containsString("已发送到电视：山海"));
        app.waitFor(MediaSearchActivity.class, 3000).waitUntil(() -> !app.items("recyclerview", true).isEmpty(), 5000);
        Activity search = app.activity();
        assertEquals("山海", ((EditText) app.view("etInput")).getText().toString());
        assertEquals(Arrays.asList("山海长歌 来源：爱酷影视"), app.items("recyclerview", true));

        // all sources, while the search screen is open: it searches again, the spiders' sources too
        get(page + "/search?key=" + URLEncoder.encode("极速", "UTF-8"));
        // With no source parameter every source searches, so more than iku's single result
        // arrives.
        app.waitUntil(() -> app.items("recyclerview", true).size() == 7, 5000);
        // The open search screen is reused, not replaced by a new one.
        assertSame(search, app.activity());
        assertThat(app.items("recyclerview", true), hasItems("极速营救 来源：远程片库", "极速营救 来源：SUBB 影视"));
    }

    @Test
    public void resultsThatComeBeforeTheScreenIsDrawnAreShown() throws Exception {
        app = new AppDriver();
        app.launchHome();
        Data.SearchData search = new Data.SearchData();
        search.source = "iku";
        search.key = "山海";
        // the screen a phone's search opens, on a device slow to draw it: the answer comes first
        ActivityController<MediaSearchActivity> screen = Robolectric.buildActivity(MediaSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MediaSearchActivity.class).putExtra("searchData", search)).create();
        // About 1.5 s (30 × 50 ms) of real time, draining the main looper each step, so the reply
        // arrives between create() and start().
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        screen.start().resume().visible();

        RecyclerView list = screen.get().findViewById(R.id.recyclerview);
        // The single iku match for 山海 must survive being delivered before the list was shown.
        assertEquals(1, list.getAdapter().getItemCount());
        screen.pause().stop().destroy();
    }

    /**
     * getInputStream throws IOException on an error status, so a failed request fails the test.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
