package com.ruffian.library.widget.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

/**
 * Clips a ViewGroup's drawing to clipPath. It does nothing unless the view is a ViewGroup and
 * clipping was enabled.
 */
public class a {

    private final Paint clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * DST_OUT erases the view's pixels wherever the path is drawn.
     */
    protected PorterDuffXfermode b = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
    /**
     * DST_IN keeps the view's pixels only where the path is drawn.
     */
    protected PorterDuffXfermode c = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    private final Path clipPath = new Path();
    private final Path boundsPath = new Path();

    private b clipPathManager = new b();
    /**
     * Dirty flag. It starts true so the first draw builds the paths.
     */
    private boolean requestShapeUpdate = true;
    /**
     * Set by e; until then b() is false and every other method returns early.
     */
    private boolean clipLayout;

    private View mView;

    /**
     * The view given to e; null before e runs.
     */
    public View d() {
        return mView;
    }

    public a() {
        clipPaint.setAntiAlias(true);
        // With DST_IN or DST_OUT only the source alpha counts, so the paint is kept opaque to give
        // full coverage.
        clipPaint.setColor(0xFF0000FF);
        clipPaint.setStyle(Paint.Style.FILL);
        clipPaint.setStrokeWidth(1);
    }

    /**
     * Must run before f, g and c have any effect. With clipEnabled false or a view that is not a
     * ViewGroup, it stores both and returns.
     */
    public void e(View view, boolean clipEnabled, b.a shapeHandler) {
        // Stored before the check, because b() reads mView and clipLayout.
        this.mView = view;
        this.clipLayout = clipEnabled;
        if (!this.b()) return;
        //处理View的譬如，setLayerType  ， setDrawingCacheEnabled，  setWillNotDraw
        d().setDrawingCacheEnabled(true);
        // A ViewGroup otherwise skips its own onDraw, so the clip would never be drawn.
        d().setWillNotDraw(false);
        // Both branches give the same result. Up to API 27, clipPath is drawn with DST_IN, which
        // keeps only the inside of clipPath. Later, boundsPath (the bounds minus clipPath) is drawn
        // with DST_OUT, which erases everything outside clipPath.
        if (Build.VERSION.SDK_INT <= 27) {
            //处理Paint 和 PorterDuffXfermode 和 setLayerType
            clipPaint.setXfermode(c);
            // Its own layer makes DST_IN and DST_OUT act on this view's pixels only, not on what
            // lies behind.
            d().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            clipPaint.setXfermode(b);
            d().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //处理b的操作
        this.clipPathManager.b(shapeHandler);
        // Force a rebuild on next draw
        this.g();
    }

    /**
     * Only a changed layout forces a rebuild; unchanged passes reuse the cached paths.
     */
    public void f(boolean changed, int left, int top, int right, int bottom) {
        if (!this.b()) return;
        // Force a rebuild on next draw if the layout changed
        if (changed) {
            this.g();
        }
    }

    /**
     * Reads d() without a null check, so it needs a view from e.
     */
    public void g() {
        this.requestShapeUpdate = true;
        // PS:需要调用这个方法，让onLayout和onDraw进行一个重新绘制。
        d().postInvalidate();
    }

    /**
     * 判断View是否支持剪切
     */
    public boolean b() {
        return d() != null && d() instanceof ViewGroup && this.clipLayout;
    }

    /**
     * 根据需要进行剪切path的构建
     */
    private void rebuildPaths(int width, int height) {
        this.boundsPath.reset();
        this.boundsPath.addRect(0, 0, d().getWidth() * 1.0f, d().getHeight() * 1.0f, Path.Direction.CW);
        // A zero-sized canvas rebuilds only the bounds rectangle and leaves clipPath as it was.
        if (width > 0 && height > 0) {
            this.clipPathManager.c(width, height);
            this.clipPath.reset();
            this.clipPath.set(this.clipPathManager.a());
            // Only the branch above 27 draws boundsPath, so only there is clipPath cut out of it.
            if (Build.VERSION.SDK_INT > 27) {
                //从整个区域中减去剪切路径
                this.boundsPath.op(this.clipPath, Path.Op.DIFFERENCE);
            }
            if (Build.VERSION.SDK_INT >= 21 && ViewCompat.getElevation(d()) > 0) {
                try {
                    // The view's own provider is set again so the elevation shadow follows the new
                    // shape.
                    d().setOutlineProvider(d().getOutlineProvider());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        d().postInvalidate();
    }

    public void c(Canvas canvas) {
        if (!this.b()) return;
        // 需要时重建剪切路径
        if (requestShapeUpdate) {
            this.rebuildPaths(canvas.getWidth(), canvas.getHeight());
            // Later draws reuse the paths until g or a changed layout marks them dirty again.
            this.requestShapeUpdate = false;
        }
        if (Build.VERSION.SDK_INT <= 27) {
            // Drawn with DST_IN, which keeps only what lies inside clipPath.
            canvas.drawPath(this.clipPath, clipPaint);
        } else {
            canvas.drawPath(this.boundsPath, clipPaint);
        }

        //LayerType 还原
        if (Build.VERSION.SDK_INT <= 27) {
            d().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }
}
