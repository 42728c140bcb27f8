/*
 * Data holder for one settings function: its name and a list of text/value options, each a nested
 * ListEntity, all read through getters only.
 */
package com.callevex.tvseries.model;

import java.util.List;

/**
 * One settings function read from assets (mainset.json / playset.json) and its options.
 */
public class DialogFunEntity {
    private String fun;
    private List<ListEntity> list;

    public String getFun() {
        return fun;
    }

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * One option: the label shown and the int value it stands for.
     */
    public static class ListEntity {
        private String text;
        private int value;

        public String getText() {
            return text;
        }

        public int getValue() {
            return value;
        }
    }
}
