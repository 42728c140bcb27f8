package com.callevex.tvseries.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

/** For the adapter tests: the lists of the screens' own layouts, shown as their screens show them. */
final class ScreenLists {

    private ScreenLists() {
    }

    /**
     * Sets the layout as the activity's content and the list visible with its parents (as its
     * screen does once loaded), with the layout manager and adapter its screen gives it.
     */
    static <T extends RecyclerView> T host(Activity activity, int layout, int listId, RecyclerView.LayoutManager manager,
                                           RecyclerView.Adapter<?> adapter) {
        activity.setContentView(layout);
        T list = activity.findViewById(listId);
        // The list must sit under android.R.id.content, or this walk runs past the activity's view
        // tree.
        for (View v = list; v.getId() != android.R.id.content; v = (View) v.getParent()) {
            v.setVisibility(View.VISIBLE);
        }
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        // Runs the pending layout, so the item holders exist before item() is used.
        idle();
        return list;
    }

    static View item(RecyclerView list, int position) {
        // The position must be laid out; otherwise the holder is null and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the zoom and item animations end, as they have before a user's next key. */
    static void settle() {
        // One second of looper time, enough for zoom and item animations to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
