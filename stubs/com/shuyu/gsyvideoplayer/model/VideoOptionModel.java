// Stand-in for GSYVideoPlayer v6.0.3 (not served by a registry): plain, no decoding.
package com.shuyu.gsyvideoplayer.model;

/**
 * One option for the player core: a category (1 = format, 4 = player), a name and an int or
 * String value. The stand-in has no core, so options are only held.
 */
public class VideoOptionModel {

    private final int category;
    private final String name;
    private final int valueInt;
    private final String valueString;

    public VideoOptionModel(int category, String name, int value) {
        this.category = category;
        this.name = name;
        this.valueInt = value;
        this.valueString = null;
    }

    public VideoOptionModel(int category, String name, String value) {
        this.category = category;
        this.name = name;
        this.valueInt = 0;
        this.valueString = value;
    }
}
