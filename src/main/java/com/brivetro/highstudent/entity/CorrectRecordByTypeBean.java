package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * The user's composition correction records of one kind.
 */
public class CorrectRecordByTypeBean {

    private List<CorrectRecordBean> correctRecord;

    public List<CorrectRecordBean> getCorrectRecord() {
        return correctRecord;
    }

    /**
     * One record: the test, test record and practice record it belongs to; composition1 is the
     * state of its system analysis ("2" while running).
     */
    public static class CorrectRecordBean {

        private String id;
        private String testId;
        private String testRecordId;
        private String practiceRecordId;
        private String composition1;

        public String getId() {
            return id;
        }

        public String getTestId() {
            return testId;
        }

        public String getTestRecordId() {
            return testRecordId;
        }

        public String getPracticeRecordId() {
            return practiceRecordId;
        }

        public String getComposition1() {
            return composition1;
        }

        public void setComposition1(String composition1) {
            this.composition1 = composition1;
        }
    }
}
