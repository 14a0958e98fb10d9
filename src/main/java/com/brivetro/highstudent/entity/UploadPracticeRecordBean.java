/*
 * Holds the server reply after practice records are uploaded: a list of practice records, a list
 * of per-question records and an isHighestScore value. Apart from one setter for submit_time, the
 * outer class and both nested classes expose only getters, so their values must be filled by code
 * that writes fields directly, such as a reflection-based JSON mapper. Each question record
 * carries its own practice_record_id and practice_record_localid, but nothing here links it to an
 * entry of the practice list, so callers must match the two lists themselves.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Answer of uploading practice records: the stored practice and question records.
 */
public class UploadPracticeRecordBean {
    /**
     * Either list is null if the reply never filled it. The getters hand back the stored list
     * itself, so callers should check for null, and any change made to a returned list is seen by
     * this object.
     */
    private List<TsPracticeRecordBean> ts_practice_record;
    private List<TsTestRecordBean> ts_test_record;
    /**
     * isHighestScore is a String, not a boolean, so callers must compare its text rather than test
     * it directly.
     */
    private String isHighestScore;

    public List<TsPracticeRecordBean> getTs_practice_record() {
        return ts_practice_record;
    }

    public List<TsTestRecordBean> getTs_test_record() {
        return ts_test_record;
    }

    public String getIsHighestScore() {
        return isHighestScore;
    }

    /**
     * Has the same fields as Ts_practice_record except the temp fields, and names the comment flag
     * is_comment where that class uses iscomment.
     */
    public static class TsPracticeRecordBean {
        private String id;
        private String practice_type;
        private String practice_id;
        private String grade_id;
        private String version_id;
        private String unit;
        private String complete_time;
        private String duration_time;
        private String submit_time;
        private String score;
        private String ascore;
        private String comment;
        private String is_comment;
        private String user_id;
        private String config;
        private String localid;

        public String getId() {
            return id;
        }

        public String getPractice_type() {
            return practice_type;
        }

        public String getPractice_id() {
            return practice_id;
        }

        public String getGrade_id() {
            return grade_id;
        }

        public String getVersion_id() {
            return version_id;
        }

        public String getUnit() {
            return unit;
        }

        public String getComplete_time() {
            return complete_time;
        }

        public String getDuration_time() {
            return duration_time;
        }

        public String getSubmit_time() {
            return submit_time;
        }

        /**
         * This is the only setter in the three classes, so submit_time is the one value callers
         * can overwrite after the reply is read.
         */
        public void setSubmit_time(String submit_time) {
            this.submit_time = submit_time;
        }

        public String getScore() {
            return score;
        }

        public String getAscore() {
            return ascore;
        }

        public String getComment() {
            return comment;
        }

        public String getIs_comment() {
            return is_comment;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getConfig() {
            return config;
        }

        public String getLocalid() {
            return localid;
        }
    }

    /**
     * qsnum, item_order, score and ascore are Strings, so numeric ordering or totals need parsing
     * first.
     */
    public static class TsTestRecordBean {
        /**
         * ocr_image and mp3 are plain text values; the class does not fetch or check what they
         * refer to.
         */
        private String ocr_image;
        private String id;
        private String practice_record_localid;
        private String practice_record_id;
        private String test_type;
        private String qstype;
        private String item_order;
        private String qsnum;
        private String test_id;
        private String answer;
        private String score;
        private String ascore;
        private String comment;
        private String mp3;
        private String user_id;
        private String localid;

        public String getOcr_image() {
            return ocr_image;
        }

        public String getId() {
            return id;
        }

        public String getPractice_record_localid() {
            return practice_record_localid;
        }

        public String getPractice_record_id() {
            return practice_record_id;
        }

        public String getTest_type() {
            return test_type;
        }

        public String getQstype() {
            return qstype;
        }

        public String getItem_order() {
            return item_order;
        }

        public String getQsnum() {
            return qsnum;
        }

        public String getTest_id() {
            return test_id;
        }

        public String getAnswer() {
            return answer;
        }

        public String getScore() {
            return score;
        }

        public String getAscore() {
            return ascore;
        }

        public String getComment() {
            return comment;
        }

        public String getMp3() {
            return mp3;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getLocalid() {
            return localid;
        }
    }
}
