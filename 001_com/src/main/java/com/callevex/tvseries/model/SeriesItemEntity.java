/*
 * Mutable holder for one titled row: public fields that also have getters and setters.
 */
package com.callevex.tvseries.model;

import java.util.List;

/**
 * A titled row of items on a home tab.
 */
public class SeriesItemEntity {
    public String title;
    public List<MediaItemEntity> list;

    public String getTitle() {
        return title;
    }

    public List<MediaItemEntity> getList() {
        return list;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stores the reference given, without copying; null is kept as is.
     */
    public void setList(List<MediaItemEntity> list) {
        this.list = list;
    }
}
