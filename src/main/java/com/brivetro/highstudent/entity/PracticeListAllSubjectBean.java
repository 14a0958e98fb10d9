/*
 * Holds the attempts as a list of entries whose scores, times and comment flag are all kept as
 * text. Only the current flag can be changed after the object is built, through its setter.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * The user's attempts at one all-subject homework.
 */
public class PracticeListAllSubjectBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * score and total_score are strings, so comparing or adding them needs parsing first.
         */
        private String score;
        /**
         * current is false until setCurrent is called.
         */
        private boolean current;
        private String id;
        private String submit_time;
        private String complete_time;
        private String is_comment;
        private String total_score;

        public String getScore() {
            return score;
        }

        public boolean isCurrent() {
            return current;
        }

        public void setCurrent(boolean current) {
            this.current = current;
        }

        public String getId() {
            return id;
        }

        public String getSubmit_time() {
            return submit_time;
        }

        public String getComplete_time() {
            return complete_time;
        }

        public String getIs_comment() {
            return is_comment;
        }

        public String getTotal_score() {
            return total_score;
        }
    }
}
