/*
 * Wraps a data list of word entries, each carrying an id, a level, a text, a category and a
 * meaning.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Words to memorise (背字词) with the user's level.
 */
public class SixInterfacesKdcBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * Here level is an int, while the BKW and Kyf entries keep level as a String. A missing
         * value therefore reads as 0 and cannot be told apart from a real level of 0.
         */
        private int level;
        private String text;
        private String category;
        private String meaning;

        public String getId() {
            return id;
        }

        public int getLevel() {
            return level;
        }

        public String getText() {
            return text;
        }

        public String getCategory() {
            return category;
        }

        public String getMeaning() {
            return meaning;
        }
    }
}
