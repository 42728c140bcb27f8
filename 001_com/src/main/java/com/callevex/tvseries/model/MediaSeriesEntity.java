package com.callevex.tvseries.model;

import java.util.List;

/**
 * A module page: its rows (series) and the items outside any row (other).
 */
public class MediaSeriesEntity {
    public List<SeriesItemEntity> series;
    public List<MediaItemEntity> other;

    public void setSeries(List<SeriesItemEntity> series) {
        this.series = series;
    }

    public void setOther(List<MediaItemEntity> other) {
        this.other = other;
    }
}
