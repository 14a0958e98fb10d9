/*
 * Wraps a data list of recitation entries. Each DataBean is read-only and carries its level, test
 * id, origin, last time and preview text as Strings.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Texts to recite (背课文) with the user's level.
 */
public class SixInterFacesBKWBean {
    /**
     * This is null when the answer has no data list, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * level and lastTime are Strings, so any numeric or date comparison needs parsing by the
         * caller.
         */
        private String level;
        private String testId;
        private String origin;
        private String lastTime;
        private String previewText;

        public String getLevel() {
            return level;
        }

        public String getTestId() {
            return testId;
        }

        public String getOrigin() {
            return origin;
        }

        public String getLastTime() {
            return lastTime;
        }

        public String getPreviewText() {
            return previewText;
        }
    }
}
