/*
 * Serializable holder for one search hit on a source. It has five public string fields, each with
 * a getter and a setter, so it can be filled field by field and passed on whole.
 */
package com.callevex.tvseries.model;

import java.io.Serializable;

/**
 * One title found on a source: text is the source's display name, url its detail address there.
 */
public class SourceSearchEntity implements Serializable {
    public String name;
    public String url;
    public String image;
    public String text;
    /**
     * Source key of the hit; text holds the display name of the same source.
     */
    public String source;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getSource() {
        return source;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
