package com.callevex.tvseries.model;

import java.io.Serializable;

/**
 * One watched title. It is built by a JSON copy of MediaDetailEntity, so the shared fields keep
 * the same names; the play position is added after the copy.
 */
public class HistoryEntity implements Serializable {
    private String name;
    private String image;
    private String url;
    private String source;
    private String sourceName;
    private int playIndex;
    private String playName;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public String getSourceName() {
        return sourceName;
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public String getPlayName() {
        return playName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public void setPlayName(String playName) {
        this.playName = playName;
    }
}
