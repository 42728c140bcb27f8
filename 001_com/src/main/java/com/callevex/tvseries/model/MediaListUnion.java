/*
 * Pairs a list of MediaItemEntity with a hasMore flag; the no-arg constructor leaves them null and
 * false.
 */
package com.callevex.tvseries.model;

import java.io.Serializable;
import java.util.List;

public class MediaListUnion implements Serializable {
    public List<MediaItemEntity> list;
    public boolean hasMore;

    public MediaListUnion() {}

    public List<MediaItemEntity> getList() {
        return list;
    }
    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setList(List<MediaItemEntity> list) {
        this.list = list;
    }

    /**
     * Keeps the given list itself, without copying, so later changes to it show here.
     */
    public MediaListUnion(List<MediaItemEntity> list, boolean hasMore) {
        this.list = list;
        this.hasMore = hasMore;
    }
}
