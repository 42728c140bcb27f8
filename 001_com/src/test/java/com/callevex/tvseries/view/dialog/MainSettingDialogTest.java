/*
 * Drives the main settings dialog on a TV-sized Robolectric configuration. Each test opens a fresh
 * dialog and finds a row by the start of its key text. It then clicks the row or one of its
 * options and checks three places: the row's summary and option texts, the global player state in
 * PlayerFactory and GSYVideoType, and the value kept by AppPrefs. Opening a second dialog
 * afterwards checks that a new instance reads the stored choice back.
 */
package com.callevex.tvseries.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callevex.tvseries.R;
import com.callevex.tvseries.prefs.AppPrefs;
import com.orhanobut.hawk.Hawk;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * The settings menu shows the stored player core and decoding, and an option chosen there is
 * applied to the player at once (PlayerFactory, GSYVideoType) and kept (AppPrefs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class MainSettingDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Hawk is set up on the test application before any dialog is built, and Robolectric gives
        // each test a fresh application.
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the splash screen applies the defaults
        PlayerFactory.setPlayManager(IjkPlayerManager.class);
        // Both MediaCodec flags start on, so the decoding row is expected to read as hardware
        // decoding, and the soft option has to turn both off.
        GSYVideoType.enableMediaCodec();
        GSYVideoType.enableMediaCodecTexture();
    }

    @Test
    public void aChosenCoreIsAppliedToThePlayerAndShownNextTime() {
        // With the default IJK core set above, the summary shows IJK and the first option carries
        // the check mark.
        View row = row(open(), "内核选择");
        assertEquals("IJK内核", summary(row));
        assertEquals(" — IJK内核 √", options(row).get(0));

        // Clicking the row's own item makes its options container visible. The decoding test
        // clicks options without this step, so expanding is checked here only for visibility.
        row.findViewById(R.id.funcItem).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.subFuncWap).getVisibility());
        option(row, 1).performClick();

        assertTrue(PlayerFactory.getPlayManager() instanceof Exo2PlayerManager);
        // After the click, AppPrefs.getVideoType returns 2 for the EXO core and, further down, 4
        // for the system core.
        assertEquals(2, AppPrefs.getVideoType());
        assertEquals("EXO内核", summary(row));
        // The options are joined with "|" so a mark on the wrong entry shows up in a single
        // failure message; only the chosen entry ends in √.
        assertEquals(" — IJK内核| — EXO内核 √| — 系统内核", String.join("|", options(row)));

        // A new dialog reads the kept choice, so its summary already shows EXO before anything is
        // clicked.
        row = row(open(), "内核选择");
        assertEquals("EXO内核", summary(row));
        option(row, 2).performClick();
        assertTrue(PlayerFactory.getPlayManager() instanceof SystemPlayerManager);
        assertEquals(4, AppPrefs.getVideoType());
    }

    @Test
    public void aChosenDecodingTurnsHardwareDecodingOnOrOff() {
        View row = row(open(), "解码方式");
        assertEquals("硬解码", summary(row));

        option(row, 1).performClick();
        assertEquals("软解码", summary(row));
        // Soft decoding clears both GSYVideoType MediaCodec flags as well as the stored flag; the
        // hardware option below sets all three again.
        assertFalse(GSYVideoType.isMediaCodec());
        assertFalse(GSYVideoType.isMediaCodecTexture());
        assertFalse(AppPrefs.isMediaCodec());

        row = row(open(), "解码方式");
        assertEquals("软解码", summary(row));
        option(row, 0).performClick();
        assertTrue(GSYVideoType.isMediaCodec());
        assertTrue(GSYVideoType.isMediaCodecTexture());
        assertTrue(AppPrefs.isMediaCodec());
    }

    /**
     * Each call builds and shows a new dialog and returns the container whose children are the
     * menu rows. The looper is idled first so the work posted during show has run.
     */
    private ViewGroup open() {
        MainSettingDialog dialog = new MainSettingDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.findViewById(R.id.scrollContaner);
    }

    /** The row of the menu whose name starts with fun. */
    private static View row(ViewGroup rows, String fun) {
        // Matching is on a prefix of the key text, so the key may carry more text after the name;
        // the first matching row is returned.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvFKey)).getText().toString().startsWith(fun)) {
                return row;
            }
        }
        // Fails the test with the row's name instead of returning null to the caller.
        throw new AssertionError("no row " + fun);
    }

    private static String summary(View row) {
        return ((TextView) row.findViewById(R.id.tvFSelect)).getText().toString();
    }

    /**
     * The index counts the children of the options container in display order, with 0 being the
     * first option.
     */
    private static View option(View row, int index) {
        return ((ViewGroup) row.findViewById(R.id.subFuncWap)).getChildAt(index);
    }

    /**
     * Reads each option's text in order, including the check mark on the selected one.
     */
    private static List<String> options(View row) {
        ViewGroup options = row.findViewById(R.id.subFuncWap);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            texts.add(((TextView) options.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
