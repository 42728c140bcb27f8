/*
 * Gson shapes for one source: a reply envelope, extra settings with a key, and a play reply.
 */
package com.bralevio.trd.model;

import com.google.gson.JsonElement;

public class AKYSEntitys {
    public static class ResponseEntity {
        public int code;
        public String msg;
        /**
         * Kept raw so each caller chooses the type to read it into.
         */
        public JsonElement data;
    }
    public static class ExtraEntity {
        public String key;
    }

    public static class PlayEntity {
        public String json;
        public static class PlayInfo {
            public String url;
        }
    }
}
