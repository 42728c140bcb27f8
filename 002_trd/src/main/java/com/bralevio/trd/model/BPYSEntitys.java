/*
 * Holds the play url from one source's reply, as read by Gson.
 */
package com.bralevio.trd.model;

public class BPYSEntitys {
    public static class PlayEntity {
        public String url;
    }
}
