/*
 * Holds a search key and an actor string, exposed both as public fields and through plain getters
 * and setters.
 */
package com.callevex.tvseries.model;

public class SearchFieldEntity {
    public String key;
    public String actor;
    public String getActor() {
        return actor;
    }

    public String getKey() {
        return key;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
