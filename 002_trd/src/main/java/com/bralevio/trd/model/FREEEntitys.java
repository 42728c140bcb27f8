/*
 * Extra settings for one source, carrying only a user agent.
 */
package com.bralevio.trd.model;

public class FREEEntitys {
    public static class ExtraEntity {
        public String userAgent;
    }
}
