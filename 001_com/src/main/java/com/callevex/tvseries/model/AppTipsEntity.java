/*
 * Data holder for a start-up tip: five text fields reached only through getters, plus one public
 * flag read directly.
 */
package com.callevex.tvseries.model;

/**
 * App tip shown at start; limitAll hides the whole home view.
 */
public class AppTipsEntity {
    private String title;
    private String content;
    private String image;
    private String leftText;
    private String rightText;
    /**
     * Public with no getter, so callers read it directly; it is false unless set.
     */
    public boolean limitAll;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getLeftText() {
        return leftText;
    }

    public String getRightText() {
        return rightText;
    }
}
