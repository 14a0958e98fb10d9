/*
 * Wraps a list of question entries, each a read-only test id, title and level.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Syllabus questions of one question type.
 */
public class SyllabusTestByMainTypeListBean {
    private List<kgByMainTypeListBean> list;

    public List<kgByMainTypeListBean> getList() {
        return list;
    }

    public static class kgByMainTypeListBean {
        private String testId;
        private String title;
        /**
         * level is a String, so it is null when missing and must be parsed before any comparison.
         */
        private String level;

        public String getTestId() {
            return testId;
        }

        public String getTitle() {
            return title;
        }

        public String getLevel() {
            return level;
        }
    }
}
