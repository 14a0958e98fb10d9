package com.brivetro.highstudent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The user's answer records of a classroom test.
 */
public class MyAnswerDetailBean {

    private List<TestRecordBean> testRecord;

    public List<TestRecordBean> getTestRecord() {
        return testRecord;
    }

    /**
     * One answer record: the answer, its scores and recording for one question (itemOrder, from 1;
     * "0" is the record of the whole test).
     */
    public static class TestRecordBean implements Serializable {

        private String id;
        private String testId;
        private String itemOrder;
        private String qstype;
        private String answer;
        private String score;
        private String ascore;
        private String mp3;

        public String getId() {
            return id;
        }

        public String getTestId() {
            return testId;
        }

        public String getItemOrder() {
            return itemOrder;
        }

        public String getQstype() {
            return qstype;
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

        public String getMp3() {
            return mp3;
        }
    }
}
