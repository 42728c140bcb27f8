/*
 * Extra settings for one source; the class declares no fields.
 */
package com.bralevio.trd.model;

public class SUBBEntitys {
    public static class ExtraEntity {
    }
}
