/*
 * An extend entry with an event, a key and a value of any JSON type.
 */
package com.bralevio.trd.model;

public class InitEntitys {
    public static class ExtendEntity {
        public String event;
        public String key;
        public Object value;
    }
}
