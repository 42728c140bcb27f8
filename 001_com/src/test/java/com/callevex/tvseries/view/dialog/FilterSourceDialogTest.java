/*
 * Exercises the source-picking dialog end to end under Robolectric. Three video configs go into
 * the IApplication singleton, with the second one marked as current, and the dialog is shown on a
 * bare activity. The test then reads the list, clicks an entry, and checks both what the listener
 * received and whether the dialog closed.
 */
package com.callevex.tvseries.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.callevex.tvseries.IApplication;
import com.callevex.tvseries.R;
import com.callevex.tvseries.model.VideoConfigEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The source menu lists the free sources with the focus on the current one and hands on the chosen one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class FilterSourceDialogTest {

    @Test
    public void opensOnTheCurrentSourceAndClosesWithTheChosenOneHandedOn() {
        Gson gson = new Gson();
        // Gson parses these configs from lenient single-quoted JSON, so only source and name are
        // set. Their order fixes the adapter positions 0 to 2 that are read below.
        IApplication.getInstance().setVideoConfigs(Arrays.asList(
                gson.fromJson("{source:'iku',name:'爱酷影视'}", VideoConfigEntity.class),
                gson.fromJson("{source:'vodapi',name:'远程片库'}", VideoConfigEntity.class),
                gson.fromJson("{source:'csp_zxzj',name:'在线之家'}", VideoConfigEntity.class)));
        // This makes position 1 the current source, which is why the focus is expected on that row
        // once the dialog is shown.
        IApplication.getInstance().setCurrentSource("vodapi");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects every source the listener receives, so the final equality with a one-element
        // list also shows the listener ran exactly once.
        final List<String> chosen = new ArrayList<>();

        FilterSourceDialog dialog = new FilterSourceDialog(activity, new FilterSourceDialog.OnSourceSelectedListener() {
            @Override
            public void onSourceSelected(VideoConfigEntity videoConfig) {
                chosen.add(videoConfig.getSource());
            }
        });
        dialog.show();
        // Runs the work posted to the main looper so the list has created its view holders before
        // they are looked up by position.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = dialog.findViewById(R.id.filterSourceRv);
        assertEquals("在线之家", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_filter)).getText());
        assertTrue(list.findViewHolderForAdapterPosition(1).itemView.hasFocus());

        // Clicking position 2 must both dismiss the dialog and pass on that entry's config, whose
        // source is csp_zxzj.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("csp_zxzj"), chosen);
    }
}
