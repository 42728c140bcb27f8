// Stand-in for GSYVideoPlayer v6.0.3 (not served by a registry): plain, no decoding.
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The picture's surface: a black view in the player's surface_container. It decodes nothing; it
 * only takes the size the show type gives it (see GSYVideoType).
 */
public class GSYRenderView {

    private RenderSurface showView;

    /** Puts a new surface into the container (the stand-in's own use). */
    public void addView(Context context, ViewGroup textureViewGroup) {
        showView = new RenderSurface(context);
        showView.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        textureViewGroup.addView(showView, params);
    }

    public View getShowView() {
        return showView;
    }

    /** Width to height of the picture, 0 to fill the container (the stand-in's own use). */
    public void setAspectRatio(float ratio) {
        if (showView != null) {
            showView.ratio = ratio;
        }
    }

    public void requestLayout() {
        if (showView != null) {
            showView.requestLayout();
        }
    }

    /**
     * A plain View that draws nothing, whatever the render type; the library renders into a
     * texture or surface view.
     */
    private static class RenderSurface extends View {

        float ratio;

        RenderSurface(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (ratio > 0 && width > 0 && height > 0) {
                if (width > height * ratio) {
                    width = (int) (height * ratio);
                } else {
                    height = (int) (width / ratio);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
