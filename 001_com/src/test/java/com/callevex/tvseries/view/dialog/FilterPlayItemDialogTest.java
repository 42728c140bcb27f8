/*
 * Opens the player's episode menu from a two-line detail parsed out of lenient JSON: line one has
 * 2 episodes, line two has 3. The listener writes picked lines and episodes to events. The first
 * test sets the detail's play list to line one's episodes, as the player holds them, then follows
 * a line switch, an episode pick and a reopen. The second test leaves the play list unset and
 * checks that the menu takes its episodes from the line index it gets.
 */
package com.callevex.tvseries.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callevex.tvseries.R;
import com.callevex.tvseries.model.MediaDetailEntity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The player's episode menu: the lines over the episodes of the chosen line; a line click swaps
 * the episodes, an episode click closes the menu and hands the episode on, and the menu opens
 * again on the episode picked with its badge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class FilterPlayItemDialogTest {

    /**
     * Left open at the end; each use appends "}" before parsing.
     */
    private static final String DETAIL = "{name:'星河远航',source:'iku',playList:["
            + "{text:'线路一',list:[{text:'正片',url:'/m01/1-1.m3u8'},{text:'花絮',url:'/m01/1-2.m3u8'}]},"
            + "{text:'线路二',list:[{text:'正片',url:'/m01/2-1.m3u8'},{text:'花絮',url:'/m01/2-2.m3u8'},{text:'预告',url:'/m01/2-3.m3u8'}]}]";

    private Activity activity;
    private FilterPlayItemDialog dialog;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aLineSwapsTheEpisodesAndAPickedEpisodeIsHandedOnAndMarked() {
        MediaDetailEntity detail = new Gson().fromJson(DETAIL + "}", MediaDetailEntity.class);
        // The play list is line one's two episodes, matching line index 0 below.
        detail.setPlay(detail.getPlayList().get(0).getList());
        open(detail, 0);
        RecyclerView lines = dialog.findViewById(R.id.filterXianlu);
        RecyclerView episodes = dialog.findViewById(R.id.filterJuji);
        assertEquals(2, episodes.getAdapter().getItemCount());
        // The first episode takes focus when the menu opens.
        assertTrue(item(episodes, 0).hasFocus());

        // Focus alone, before any click, turns the focused line's text white and leaves the other
        // line text_black.
        item(lines, 1).requestFocus();
        assertEquals(activity.getResources().getColor(R.color.white), text(item(lines, 1), R.id.tv_play).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.text_black), text(item(lines, 0), R.id.tv_play).getCurrentTextColor());
        // Clicking line two swaps the episode list to its three entries; settling lets the new
        // rows bind.
        item(lines, 1).performClick();
        settle();
        assertEquals("预告", text(item(episodes, 2), R.id.tv_play).getText().toString());

        // The third episode of line two is picked. The log must read "line 线路二" and then "episode
        // 预告 2", with the index counted within the shown line.
        item(episodes, 2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("line 线路二", "episode 预告 2"), events);

        // The same dialog is shown again; focus has to return to the last picked episode.
        dialog.show();
        settle();
        assertTrue(item(episodes, 2).hasFocus());
        // Only the picked episode shows the lastPlay badge.
        assertEquals(View.VISIBLE, item(episodes, 2).findViewById(R.id.lastPlay).getVisibility());
        assertEquals(View.GONE, item(episodes, 0).findViewById(R.id.lastPlay).getVisibility());
    }

    @Test
    public void withoutThePlayersEpisodesItListsThoseOfTheGivenLine() {
        // With no play list set, line index 1 chooses 线路二, so three episodes are listed.
        open(new Gson().fromJson(DETAIL + "}", MediaDetailEntity.class), 1);

        RecyclerView episodes = dialog.findViewById(R.id.filterJuji);
        assertEquals(3, episodes.getAdapter().getItemCount());
        assertEquals("预告", text(item(episodes, 2), R.id.tv_play).getText().toString());
    }

    private void open(MediaDetailEntity detail, int lineIndex) {
        dialog = new FilterPlayItemDialog(activity, detail, lineIndex, new FilterPlayItemDialog.OnItemSelectListener() {
            @Override
            public void onLineSelected(MediaDetailEntity.PlayListEntity entity) {
                events.add("line " + entity.getText());
            }

            @Override
            public void onItemSelected(MediaDetailEntity.PlayEntity entity, int index) {
                events.add("episode " + entity.getText() + " " + index);
            }
        });
        dialog.show();
        // One second of looper time lets the dialog and both lists lay out before rows are looked
        // up.
        settle();
    }

    private static View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView text(View item, int id) {
        // The generic findViewById returns the row's view already typed as a TextView.
        return item.findViewById(id);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
