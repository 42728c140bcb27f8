/*
 * Groups static nested data holders, one per response shape, each wrapping a list of entries or a
 * category and filter set. Gson fills them by field name, and the SerializedName annotations bind
 * the JSON key class, a Java keyword, to classX. Every field is public and no holder has logic, so
 * a key missing from the input leaves its field null and callers must check before use.
 */
package com.callevex.tvseries.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class CatEntitys {
    /**
     * BannerEntity and SearchEntity carry the same four string fields but are separate types, so
     * one cannot be passed where the other is expected.
     */
    public static class BannerEntity{
        public List<ListEntity> list;
        public static class ListEntity{
            public String vod_id;
            public String vod_pic;
            public String vod_name;
            public String vod_remarks;
        }
    }
    public static class SearchEntity{
        public List<ListEntity> list;
        public static class ListEntity{
            public String vod_id;
            public String vod_name;
            public String vod_pic;
            public String vod_remarks;
        }
    }

    /**
     * vod_play_from and vod_play_url are kept as single raw strings; nothing here splits them into
     * sources or episodes.
     */
    public static class DetailEntity{
        public List<ListEntity> list;
        public static class ListEntity{
            public String vod_actor;
            public String vod_area;
            public String vod_content;
            public String vod_director;
            public String vod_remarks;
            public String vod_play_url;
            public String vod_year;
            public String vod_name;
            public String vod_pic;
            public String vod_id;
            public String type_name;
            public String vod_play_from;

        }
    }

    public static class DataListEntity{
        public List<ListEntity> list;
        public static class ListEntity{
            public String vod_name;
            public String vod_id;
            public String vod_pic;
            public String vod_remarks;
            public String vod_actor;
            /**
             * Gson binds this only to a key spelled vod_direct, not to vod_director as used in
             * DetailEntity.
             */
            public String vod_direct;
            public String vod_year;
            public String vod_score;
        }
    }

    /**
     * Categories plus, per type_id, the filter groups: key is the query key, value its choices
     * (n the label, v the value).
     */
    public static class FilterEntity {
        @SerializedName("class")
        public List<ClassEntity> classX;
        /**
         * A type_id with no entry in this map yields null from get, not an empty list.
         */
        public Map<String, List<FilterMapEntity>> filters;
        public static class ClassEntity {
            public String type_id;
            public String type_name;
        }
        public static class FilterMapEntity {
            public String key;
            public List<ValueEntity> value;
            public static class ValueEntity {
                public String n;
                public String v;
            }
        }
    }

    /**
     * FilterTypeEntity has the same class list as FilterEntity but no filters, so the same JSON
     * can be read into it; Gson skips the unmatched filters key by default.
     */
    public static class FilterTypeEntity {
        @SerializedName("class")
        public List<ClassEntity> classX;
        public static class ClassEntity {
            public String type_id;
            public String type_name;
        }
    }
}
