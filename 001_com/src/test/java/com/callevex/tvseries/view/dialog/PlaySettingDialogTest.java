/*
 * Tests the in-player settings dialog with a listener that records every callback as a short
 * string in events. This lets each test assert both what the dialog shows and the exact order of
 * what reached the player. The speed and skip rows are driven by sending D-pad key pairs to the
 * dialog after a row gets focus, and AppPrefs is checked for the kept value. Choice rows are found
 * by the prefix of their key text, and each call to open builds a new dialog that replaces the one
 * the helpers read.
 */
package com.callevex.tvseries.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.tvseries.R;
import com.callevex.tvseries.prefs.AppPrefs;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The player's settings menu: D-pad left/right step the speed (a quarter, 0.5 to 3) and the skip
 * times (5 seconds, 0 to 30 minutes) and keep them; the speed, the core, the decoding and the
 * screen ratio reach the player through PlaySettingListener; retry reloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PlaySettingDialogTest {

    private Activity activity;
    private PlaySettingDialog dialog;
    /**
     * Every dialog a test opens shares this list, so events from several opens add up in one
     * place. JUnit creates a new instance for each test method, so the list starts empty in each
     * test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Hawk is set up on the fresh test application before AppPrefs is written in the tests
        // below.
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void speedStepsByAQuarterUpToThreeAndReachesThePlayer() {
        // Starting one quarter below the top means one right press reaches 3.0 and the second
        // press shows the clamp.
        AppPrefs.setSpeedPlay(2.75f);
        open();
        TextView speed = dialog.findViewById(R.id.tvSpeed);
        assertEquals("x2.75倍", speed.getText().toString());

        // Key events go to the dialog as a whole, so the row holding the speed text is given focus
        // first.
        row(speed).requestFocus();
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("x3.0倍", speed.getText().toString());
        assertEquals(3.0f, AppPrefs.getSpeedPlay(), 0f);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("x3.0倍", speed.getText().toString());
        // The left arrow view also works by click, stepping down from 3.0 to 2.75.
        dialog.findViewById(R.id.speedLeft).performClick();

        assertEquals("x2.75倍", speed.getText().toString());
        // The clamped press sends no event: only the two real changes reach the player, and the
        // dialog stays open.
        assertEquals(Arrays.asList("speed 3.0", "speed 2.75"), events);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void skipTimesStepByFiveSecondsBetweenZeroAndHalfAnHourAndAreKept() {
        // 1795 seconds is shown as 29:55, one 5-second step under the 30:00 cap of 1800. The start
        // time is not set, so it shows 00:00.
        AppPrefs.setSkipEnd(1795);
        open();
        TextView start = dialog.findViewById(R.id.tvSkipStart);
        TextView end = dialog.findViewById(R.id.tvSkipEnd);
        assertEquals("00:00", start.getText().toString());
        assertEquals("29:55", end.getText().toString());

        row(start).requestFocus();
        // Pressing left at zero stays at 00:00; the right press that follows adds 5 seconds and
        // stores 5.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("00:00", start.getText().toString());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("00:05", start.getText().toString());
        assertEquals(5, AppPrefs.getSkipStart());

        row(end).requestFocus();
        // The first right press reaches 1800 and the second is held there, so the text shows
        // 30:00.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("30:00", end.getText().toString());
        assertEquals(1800, AppPrefs.getSkipEnd());
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("29:55", end.getText().toString());
        // Skip times are only kept in AppPrefs, and none of these presses calls the listener.
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void coreAndDecodingChoicesCloseTheMenuAndReachThePlayer() {
        AppPrefs.setVideoType(12);
        open();
        assertEquals("MX Player", summary("播放器"));
        // Choosing a core option closes the menu and sends "player 2", the same number the main
        // settings store for that choice.
        option("内核选择", 1).performClick();
        assertFalse(dialog.isShowing());

        open();
        // Option 2 of the player row sends "player 13".
        option("播放器", 2).performClick();
        open();
        option("解码方式", 1).performClick();
        assertFalse(dialog.isShowing());

        // The events follow the three clicks in order; the decoding option at index 1 sends false.
        assertEquals(Arrays.asList("player 2", "player 13", "codec false"), events);
    }

    @Test
    public void screenRatioIsShownAndPassedOnWithTheMenuOpenAndRetryReloads() {
        open();
        // Option 2 of the ratio row sends "size 2", updates the summary and the check mark, and
        // leaves the menu open, unlike the core and decoding rows.
        View ratio = option("屏幕比例", 2);
        ratio.performClick();
        assertEquals("比例4:3", summary("屏幕比例"));
        assertEquals(" — 比例4:3 √", ((TextView) ratio).getText().toString());
        assertTrue(dialog.isShowing());

        ViewGroup rows = dialog.findViewById(R.id.scrollContaner);
        // The last row in the container is the retry entry. Clicking it closes the dialog and
        // sends "reload".
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("size 2", "reload"), events);
    }

    private void open() {
        // Each call replaces dialog, so the helpers below always read the newest one, while older
        // dialogs keep writing to the same events list.
        dialog = new PlaySettingDialog(activity, new PlaySettingDialog.PlaySettingListener() {
            @Override
            public void onVideoSizeChanged(int type) {
                events.add("size " + type);
            }

            @Override
            public void onPlayerChanged(int core) {
                events.add("player " + core);
            }

            @Override
            public void onMediaCodecChanged(boolean enabled) {
                events.add("codec " + enabled);
            }

            @Override
            public void onSpeedChanged(float speed) {
                events.add("speed " + speed);
            }

            @Override
            public void onReload() {
                events.add("reload");
            }
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void key(int keyCode) {
        // A down event followed by an up event makes one full press; in the tests above, each pair
        // moves a value by one step.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** The row of the menu that holds view. */
    private View row(View view) {
        View rows = dialog.findViewById(R.id.scrollContaner);
        // Walks up the parents until the direct child of the rows container is found; view must
        // lie inside that container.
        while (view.getParent() != rows) {
            view = (View) view.getParent();
        }
        return view;
    }

    private View funcRow(String fun) {
        ViewGroup rows = dialog.findViewById(R.id.scrollContaner);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView key = rows.getChildAt(i).findViewById(R.id.tvFKey);
            // Rows without a key text view are skipped, so a row without a name cannot be found
            // through this helper.
            if (key != null && key.getText().toString().startsWith(fun)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + fun);
    }

    private String summary(String fun) {
        return ((TextView) funcRow(fun).findViewById(R.id.tvFSelect)).getText().toString();
    }

    private View option(String fun, int index) {
        return ((ViewGroup) funcRow(fun).findViewById(R.id.subFuncWap)).getChildAt(index);
    }
}
