package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Use of one composition course: its package and the submissions made with it.
 */
public class CompositionCourseUseDetailBean {

    private UseRecordBean useRecord;

    public UseRecordBean getUseRecord() {
        return useRecord;
    }

    /**
     * The package, its validity and how many of its corrections are used.
     */
    public static class UseRecordBean {

        private String name;
        private String description;
        private String create_time;
        private String end_time;
        private String use_num;
        private String total_num;
        private List<SubmitLogBean> submitLog;

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getUse_num() {
            return use_num;
        }

        public String getTotal_num() {
            return total_num;
        }

        public List<SubmitLogBean> getSubmitLog() {
            return submitLog;
        }

        /**
         * One submission: correct_mode "2" for an AI and "3" for an expert correction.
         */
        public static class SubmitLogBean {

            private String correct_mode;
            private String create_time;

            public String getCorrect_mode() {
                return correct_mode;
            }

            public String getCreate_time() {
                return create_time;
            }
        }
    }
}
