// Stand-in for RWidgetHelper's ClipPathManager (com.ruffian.library:RWidgetHelper, not served by a
// registry), under the obfuscated name that the first-commit class a uses.
package com.ruffian.library.widget.a;

import android.graphics.Path;

/**
 * Holds the clip path that its creator makes for the current size.
 */
public class b {

    /** ClipPathCreator: makes the clip path for a width and height. */
    public interface a {
        Path createClipPath(int width, int height);
    }

    private final Path mPath = new Path();
    private a mCreator;

    /** setClipPathCreator */
    public void b(a creator) {
        mCreator = creator;
    }

    /** setupClipLayout: rebuilds the path for this size; with no creator it stays empty. */
    public void c(int width, int height) {
        mPath.reset();
        if (mCreator == null) return;
        Path path = mCreator.createClipPath(width, height);
        if (path != null) mPath.set(path);
    }

    /** getClipPath */
    public Path a() {
        return mPath;
    }
}
