/*
 * A reply holding only an integer error field, as read by Gson.
 */
package com.bralevio.trd.model;

public class ServerEntitys {
    public static class ResponseEntity {
        public int error;
    }
}
