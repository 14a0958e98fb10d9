/*
 * Holds a paper list as one holder with a list of PapersBean rows: id, kind, name, score, practice
 * time, knowledge count, average score, type and a show flag. Only show can be changed through the
 * class; every other field is read-only and stays null until filled.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Papers of a paper list.
 */
public class WytPaperListBean {
    private List<PapersBean> papers;

    public List<PapersBean> getPapers() {
        return papers;
    }

    public static class PapersBean {
        private String id;
        private String kind;
        private String name;
        private String score;
        private String practiceTime;
        private String knowledgeNum;
        private String average_score;
        /**
         * Starts false and is toggled per row through setShow.
         */
        private boolean show;
        private String type;

        public String getId() {
            return id;
        }

        public String getKind() {
            return kind;
        }

        public String getName() {
            return name;
        }

        public String getScore() {
            return score;
        }

        public String getPracticeTime() {
            return practiceTime;
        }

        public String getKnowledgeNum() {
            return knowledgeNum;
        }

        public String getAverage_score() {
            return average_score;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public String getType() {
            return type;
        }
    }
}
