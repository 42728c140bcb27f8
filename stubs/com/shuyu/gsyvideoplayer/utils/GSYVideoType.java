// Stand-in for GSYVideoPlayer v6.0.3 (not served by a registry): plain, no decoding.
package com.shuyu.gsyvideoplayer.utils;

/**
 * Global player settings: hardware decoding, render type and show type (the picture's scale).
 * Show types: 0 default (the video's own ratio), 1 16:9, 2 4:3, 4 full and cropped,
 * -4 stretched to the view.
 */
public class GSYVideoType {

    public static final int TEXTURE = 0;
    public static final int SUFRACE = 1;
    public static final int GLSURFACE = 2;

    private static boolean mediaCodec = false;
    private static boolean mediaCodecTexture = false;
    private static int showType = 0;
    private static int renderType = TEXTURE;

    /**
     * Only stored and logged here; the library switches its core to hardware decoding.
     */
    public static void enableMediaCodec() {
        mediaCodec = true;
    }

    public static void disableMediaCodec() {
        mediaCodec = false;
    }

    public static void enableMediaCodecTexture() {
        mediaCodecTexture = true;
    }

    public static void disableMediaCodecTexture() {
        mediaCodecTexture = false;
    }

    public static boolean isMediaCodec() {
        return mediaCodec;
    }

    public static boolean isMediaCodecTexture() {
        return mediaCodecTexture;
    }

    public static void setShowType(int type) {
        showType = type;
    }

    public static int getShowType() {
        return showType;
    }

    public static void setRenderType(int type) {
        renderType = type;
    }

    public static int getRenderType() {
        return renderType;
    }
}
