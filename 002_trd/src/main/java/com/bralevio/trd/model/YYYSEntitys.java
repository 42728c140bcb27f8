/*
 * Holds reply shapes for a further source: an envelope with code, msg and a JsonElement payload, a
 * key and iv pair, search items whose fields mirror snake_case keys and are all strings, and a
 * play reply kept as raw JSON text. ListEntity has no fields.
 */
package com.bralevio.trd.model;

import com.google.gson.JsonElement;

import java.util.List;

public class YYYSEntitys {
    public static class ResponseEntity {
        public int code;
        public String msg;
        public JsonElement data;
    }
    public static class ExtraEntity {
        public String key;
        public String iv;
    }
    public static class ListEntity {
    }
    public static class SearchEntity {
        public List<SearchListEntity> search_list;
        /**
         * Every field is a String, including vod_id and vod_score, so numeric use needs parsing.
         */
        public static class SearchListEntity {
            public String vod_id;
            public String vod_name;
            public String vod_actor;
            public String vod_year;
            public String vod_area;
            public String vod_score;
            public String vod_hits;
            public String vod_pic;
            public String vod_blurb;
            public String vod_remarks;
            public String vod_class;
            public String vod_lang;
            public String vod_en;
            public String vod_pic_slide;
        }
    }

    /**
     * The json field keeps the raw text. PlayResult is an inner, non-static class, so creating one
     * in Java needs an enclosing PlayEntity instance.
     */
    public static class PlayEntity {
        public String json;
        public class PlayResult{
            public int code;
            public String msg;
            public String url;
            public String type;
        }
    }
}
