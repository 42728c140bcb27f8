package com.callevex.tvseries.event;

import com.callevex.tvseries.webserver.model.Data;

/**
 * A search sent from a phone through the local web server.
 */
public class SearchEvent {
    /**
     * null until the sender sets it; no constructor fills it.
     */
    public Data.SearchData searchData;
}
