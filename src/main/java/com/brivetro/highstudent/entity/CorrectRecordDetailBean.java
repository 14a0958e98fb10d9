/*
 * Models the practice records returned for a composition test, one bean per row, with every column
 * held as a String. Callers parse the numeric columns themselves and must handle null for any
 * column the answer leaves out.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * The practice records of a composition test; the keys are the columns of ts_practice_record.
 */
public class CorrectRecordDetailBean {

    private List<PracticeRecordBean> practice_record;

    /**
     * Returns the list itself, not a copy, so changes made through it affect this bean.
     */
    public List<PracticeRecordBean> getPractice_record() {
        return practice_record;
    }

    /**
     * One practice record.
     */
    public static class PracticeRecordBean {

        private String id;
        private String practice_record_id;
        private String test_record_id;
        private String practice_type;
        private String practice_id;
        private String version_id;
        private String grade_id;
        private String unit;
        private String complete_time;
        private String submit_time;
        /**
         * duration_time, ascore and score are text; for example, score "18" and ascore "20" must
         * both be parsed before they yield 90 percent.
         */
        private String duration_time;
        private String ascore;
        private String score;
        /**
         * is_comment is a text flag, so compare it with equals rather than treating it as a
         * boolean.
         */
        private String is_comment;
        private String comment;
        private String user_id;
        private String config;

        public String getId() {
            return id;
        }

        public String getPractice_record_id() {
            return practice_record_id;
        }

        public String getTest_record_id() {
            return test_record_id;
        }

        public String getPractice_type() {
            return practice_type;
        }

        public String getPractice_id() {
            return practice_id;
        }

        public String getVersion_id() {
            return version_id;
        }

        public String getGrade_id() {
            return grade_id;
        }

        public String getUnit() {
            return unit;
        }

        public String getComplete_time() {
            return complete_time;
        }

        public String getSubmit_time() {
            return submit_time;
        }

        public String getDuration_time() {
            return duration_time;
        }

        public String getAscore() {
            return ascore;
        }

        public String getScore() {
            return score;
        }

        public String getIs_comment() {
            return is_comment;
        }

        public String getComment() {
            return comment;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getConfig() {
            return config;
        }
    }
}
