/*
 * Checks that the search-results dialog collects hits passed in several batches before it is
 * shown. It verifies the count, each hit's source name and title, and that a click listener can
 * look a hit up by adapter position. Each hit is built with Gson from single-quoted JSON holding
 * source, text, name and url.
 */
package com.callevex.tvseries.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.callevex.tvseries.R;
import com.callevex.tvseries.model.SourceSearchEntity;
import com.google.gson.Gson;
import com.owen.tvrecyclerview.widget.SimpleOnItemListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The all-source search sheet adds the hits batch by batch, counts them and hands a clicked hit on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class SourceSearchDialogTest {

    /**
     * Kept in a field so the anonymous listener can call getSearchResult on the dialog once it has
     * been built.
     */
    private SourceSearchDialog dialog;

    @Test
    public void hitsAddUpBatchByBatchAndAClickedHitIsHandedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> clicked = new ArrayList<>();
        dialog = new SourceSearchDialog(activity, new SimpleOnItemListener() {
            @Override
            public void onItemClick(TvRecyclerView parent, View itemView, int position) {
                // Looks the hit up through the dialog by position, so the assert checks that
                // positions follow the order in which the batches were added.
                clicked.add(dialog.getSearchResult(position).getSource());
            }
        });

        dialog.addSearchResults(Arrays.asList(hit("iku", "爱酷影视", "星河远航"), hit("vodapi", "远程片库", "星河远航")));
        // A null batch in the middle adds nothing and leaves the total at three.
        dialog.addSearchResults(null);
        dialog.addSearchResults(Arrays.asList(hit("csp_zxzj", "在线之家", "星河远航 第二季")));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("共搜索到3条资源", ((TextView) dialog.findViewById(R.id.tv_count)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.sourceSearchRv);
        // Position 2 holds the single hit of the last batch: tv_title shows its text and tv_name
        // shows its name.
        View third = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("在线之家", ((TextView) third.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("星河远航 第二季", ((TextView) third.findViewById(R.id.tv_name)).getText().toString());
        third.performClick();
        assertEquals(Arrays.asList("csp_zxzj"), clicked);
    }

    private static SourceSearchEntity hit(String source, String text, String name) {
        // The values are spliced into the JSON without escaping, so none of them may contain a
        // single quote.
        return new Gson().fromJson("{source:'" + source + "',text:'" + text + "',name:'" + name + "',url:'/detail/m01'}",
                SourceSearchEntity.class);
    }
}
