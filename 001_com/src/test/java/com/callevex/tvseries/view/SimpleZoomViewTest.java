/*
 * Puts the media details layout into a bare activity on a 960x540 dp television screen. It shows
 * the button row so the two zoom buttons are laid out with real widths. It then moves focus
 * between them. runFor() advances the main looper's clock, so the scale animations run to their
 * end before the checks.
 */
package com.callevex.tvseries.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.callevex.tvseries.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** A SimpleZoomView grows while focused, from its centre or, as a last item, from its right edge. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SimpleZoomViewTest {

    private SimpleZoomView first;
    private SimpleZoomView second;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // two buttons of the details page, side by side; their row shows once the details are in
        activity.setContentView(R.layout.activity_mediadetails);
        // The pivot checks compare against getWidth(), which needs the row shown and laid out.
        activity.findViewById(R.id.llBanner).setVisibility(View.VISIBLE);
        first = activity.findViewById(R.id.ll_source);
        second = activity.findViewById(R.id.ll_details);
        // Zero time passes; this only flushes the pending layout work.
        runFor(0);
    }

    @Test
    public void zoomsWhileFocusedAndShrinksBackAfter() {
        first.requestFocus();
        // 500 ms of looper time is expected to cover the whole grow animation.
        runFor(500);
        assertTrue(first.getScaleX() > 1f);
        assertTrue(first.getScaleY() > 1f);

        second.requestFocus();
        runFor(500);
        // A zero tolerance demands an exact return to scale 1 once focus moves on.
        assertEquals(1f, first.getScaleX(), 0f);
        assertEquals(1f, first.getScaleY(), 0f);
        assertTrue(second.getScaleX() > 1f);
    }

    @Test
    public void growsFromTheCentreOrFromTheRightEdgeOfALastItem() {
        first.requestFocus();
        // No time is run here: the pivot is expected to be set as focus arrives, before any
        // animation step.
        assertEquals(first.getWidth() / 2f, first.getPivotX(), 0f);

        second.markAsLastItem();
        second.requestFocus();
        // With the last-item mark, the pivot sits at the full width, so the view grows leftwards
        // from its right edge.
        assertEquals(second.getWidth(), second.getPivotX(), 0f);

        second.clearLastItemMark();
        // Focus leaves and comes back, so the pivot is taken again on a fresh focus gain after the
        // mark is cleared.
        first.requestFocus();
        second.requestFocus();
        assertEquals(second.getWidth() / 2f, second.getPivotX(), 0f);
    }

    private static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
