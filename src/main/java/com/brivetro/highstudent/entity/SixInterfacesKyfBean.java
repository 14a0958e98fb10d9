/*
 * Wraps a data list of grammar entries, each holding an id, a level and an item name as read-only
 * Strings.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Grammar items (考语法) with the user's level.
 */
public class SixInterfacesKyfBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * This is a String, so it is null rather than 0 when absent and must be parsed before
         * comparing.
         */
        private String level;
        private String itemName;

        public String getId() {
            return id;
        }

        public String getLevel() {
            return level;
        }

        public String getItemName() {
            return itemName;
        }
    }
}
