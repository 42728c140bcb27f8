/*
 * Gson targets for one source's API replies. They cover a code, msg and raw data envelope, plus
 * list, search, detail and play shapes whose snake_case fields match the JSON keys by name.
 */
package com.bralevio.trd.model;

import com.google.gson.JsonElement;

import java.util.List;

public class AHSPEntitys {
    public static class ResponseEntity {
        public int code;
        public String msg;
        /**
         * Left as a JsonElement so each caller can convert data into whichever of the shapes below
         * it expects.
         */
        public JsonElement data;
    }
    public static class ExtraEntity {
        public String decodeKey;
    }
    public static class ListEntity {
        public String vod_id;
        public String vod_name;
        public String vod_pic;
    }
    public static class SearchEntity {
        public List<ListEntity> list;
    }
    public static class DetailEntity {
        public String vod_name;
        public String vod_year;
        public String vod_pic;
        public String vod_actor;
        public String vod_director;
        public String vod_content;
        public String vod_score;
        public String vod_class;
        public String vod_remarks;
        public String vod_area;
        /**
         * Each entry pairs a code with its url string.
         */
        public List<VodUrlWithPlayerEntity> vod_url_with_player;
        public static class VodUrlWithPlayerEntity {
            public String code;
            public String url;
        }
    }
    public static class PlayEntity {
        public String url;
    }
}
