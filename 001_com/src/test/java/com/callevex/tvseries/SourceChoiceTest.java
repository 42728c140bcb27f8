package com.callevex.tvseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.callevex.tvseries.prefs.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Choosing the video source from home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SourceChoiceTest {
    private AppDriver app;

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void chosenSourceReloadsTheVisibleTabAndTheOthersWhenShown() throws Exception {
        app = new AppDriver();
        app.launchHome();
        // 电视剧 is created here, before the source changes, so it holds the old source's data.
        app.key(KeyEvent.KEYCODE_DPAD_DOWN).waitUntil(() -> app.shows("热播推荐"), 5000); // 电视剧 is made
        app.key(KeyEvent.KEYCODE_DPAD_UP).waitUntil(() -> app.shows("✴️高清频道", "山海长歌"), 5000);

        // the menu key offers the free sources; the chosen one reloads 精选 and is kept
        app.key(KeyEvent.KEYCODE_MENU).waitFor(300);
        assertTrue(app.describe(), app.shows("选择视频源", "爱酷影视", "远程片库"));
        // 青云志异 comes only from vodapi's 精选 and 山海长歌 only from iku's.
        app.clickText("远程片库").waitUntil(() -> app.shows("✴️高清频道", "青云志异"), 5000);
        assertFalse(app.shows("山海长歌"));
        assertEquals("vodapi", IApplication.getInstance().getCurrentSource());
        // The choice is also saved in prefs.
        assertEquals("vodapi", AppPrefs.getDefaultSource().getSource());

        // 电视剧 was made for the old source and reloads as it is shown
        app.key(KeyEvent.KEYCODE_DPAD_DOWN).waitUntil(() -> app.shows("热播推荐", "青云志异"), 5000);
        assertFalse(app.shows("山海长歌"));

        // the source button opens the same choice
        app.click("llSource").waitFor(300);
        app.clickText("爱酷影视").waitUntil(() -> app.shows("山海长歌"), 5000);
        assertEquals("iku", IApplication.getInstance().getCurrentSource());
    }
}
