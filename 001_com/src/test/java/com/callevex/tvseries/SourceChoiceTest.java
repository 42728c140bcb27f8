package com.callevex.tvseries;

import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;

import android.view.KeyEvent;

import com.callevex.tvseries.prefs.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 3: choosing the video source from home. */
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
        app.launch().waitFor(MainActivity.class, 20000).waitFor(2500);
        app.back().waitFor(300); // the notice
        app.key(KeyEvent.KEYCODE_DPAD_DOWN).waitFor(1500); // 电视剧 is made
        app.key(KeyEvent.KEYCODE_DPAD_UP).waitFor(500);
        assertThat(app.texts(), hasItems("✴️高清频道", "山海长歌"));

        // the menu key offers the free sources
        app.key(KeyEvent.KEYCODE_MENU).waitFor(300);
        assertThat(app.texts(), hasItems("选择视频源", "爱酷影视", "远程片库"));
        app.clickText("远程片库").waitFor(1500);

        assertEquals("vodapi", IApplication.getInstance().getCurrentSource());
        assertEquals("vodapi", AppPrefs.getDefaultSource().getSource());
        assertThat(app.texts(), hasItems("✴️高清频道", "青云志异"));
        assertThat(app.texts(), not(hasItems("山海长歌")));

        // 电视剧 was made for the old source and reloads as it is shown
        app.key(KeyEvent.KEYCODE_DPAD_DOWN).waitFor(1500);
        assertThat(app.texts(), hasItems("热播推荐", "青云志异"));
        assertThat(app.texts(), not(hasItems("山海长歌")));

        // the source button opens the same choice
        app.click("llSource").waitFor(300);
        app.clickText("爱酷影视").waitFor(1500);
        assertEquals("iku", IApplication.getInstance().getCurrentSource());
        assertThat(app.texts(), hasItems("山海长歌"));
    }
}
