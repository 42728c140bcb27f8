package com.callevex.tvseries.webserver.model;

import java.io.Serializable;

/**
 * Data sent by a phone to the local web server.
 */
public class Data {

    /**
     * A search: source key and keyword (intent extra "searchData").
     */
    public static class SearchData implements Serializable {
        /**
         * Serializable, so the whole search can travel as one intent extra.
         */
        public String source;
        public String key;
    }
}
