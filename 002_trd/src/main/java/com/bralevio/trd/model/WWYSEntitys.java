/*
 * Extra settings for one source; the class declares no fields.
 */
package com.bralevio.trd.model;

public class WWYSEntitys {
    public static class ExtraEntity {
    }
}
