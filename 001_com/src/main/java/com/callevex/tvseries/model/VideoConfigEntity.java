package com.callevex.tvseries.model;

import java.io.Serializable;

/**
 * One video source of the home screen: showStatus "free" makes it selectable, "pay" puts it in
 * the paid row; player is "ijk", "exo" or "system"; moveType is the initial type filter.
 */
public class VideoConfigEntity implements Serializable {
    private String source;
    private String name;
    private String moveType;
    private String player;
    private String showStatus;

    public String getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getMoveType() {
        return moveType;
    }

    public String getPlayer() {
        return player;
    }

    public String getShowStatus() {
        return showStatus;
    }
}
