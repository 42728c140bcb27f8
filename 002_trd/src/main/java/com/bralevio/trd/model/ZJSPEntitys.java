/*
 * Two plain holders for one more source: a single decodeKey setting, and a play reply with a
 * stream url, links to neighbouring items, source and server labels, and int fields such as
 * encrypt, trysee and points.
 */
package com.bralevio.trd.model;

public class ZJSPEntitys {
    public static class ExtraEntity {
        public String decodeKey;
    }



    public static class PlayEntity {

        public String id;
        public String url;
        public String url_next;
        public String link;
        public String link_next;
        public String link_pre;
        public String from;
        public int nid;
        public String note;
        public String flag;
        public String server;
        public int encrypt;
        public int trysee;
        public int points;
        public int sid;
    }
}
