/*
 * Gson shapes for one source: extra settings with an md5Key, search results nested under
 * data.list, and a play reply with url and uA.
 */
package com.bralevio.trd.model;

import java.util.List;

public class TTYSEntitys {
    public static class ExtraEntity {
        public String md5Key;
    }
    public static class ListEntity {
        public String vod_id;
        public String vod_name;
        public String vod_pic;
    }
    public static class SearchEntity {
        public DataEntity data;
        public static class DataEntity {
            public List<ListEntity> list;
        }
    }
    public static class PlayEntity {
        public String url;
        public String uA;
    }
}
