/*
 * Holds the filter choice lists for a media listing, one FilterItemEntity list per dimension, and
 * is Serializable together with its items. Fields are public, so callers can use them directly or
 * through the getters.
 */
package com.callevex.tvseries.model;

import java.io.Serializable;
import java.util.List;

public class MediaFilterEntity implements Serializable {
    public List<FilterItemEntity> area;
    public List<FilterItemEntity> classify;
    public List<FilterItemEntity> type;
    public List<FilterItemEntity> year;
    /**
     * sort has no getter or setter, unlike the other four lists, so it is reached only through the
     * public field.
     */
    public List<FilterItemEntity> sort;


    public List<FilterItemEntity> getArea() {
        return area;
    }

    public List<FilterItemEntity> getClassify() {
        return classify;
    }

    public List<FilterItemEntity> getType() {
        return type;
    }

    public List<FilterItemEntity> getYear() {
        return year;
    }

    public void setArea(List<FilterItemEntity> area) {
        this.area = area;
    }

    public void setClassify(List<FilterItemEntity> classify) {
        this.classify = classify;
    }

    public void setType(List<FilterItemEntity> type) {
        this.type = type;
    }

    public void setYear(List<FilterItemEntity> year) {
        this.year = year;
    }

    /**
     * One filter choice, serializable with the MediaFilterEntity that lists it.
     */
    public static class FilterItemEntity implements Serializable {
        public String id;
        public String name;
        public String filter;

        /**
         * Leaves id, name and filter null, for code that creates the object first and fills fields
         * later.
         */
        public FilterItemEntity() {}

        public FilterItemEntity(String id, String name, String filter) {
            this.id = id;
            this.name = name;
            this.filter = filter;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFilter() {
            return filter;
        }

        public String getName() {
            return name;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The two-argument form leaves id null, so getId returns null for items built this way.
         */
        public FilterItemEntity(String name, String filter) {
            this.name = name;
            this.filter = filter;
        }
    }
}
