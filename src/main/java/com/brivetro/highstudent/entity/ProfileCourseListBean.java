/*
 * Holds a list of course entries whose fields are all strings with getters only: payment status,
 * serial number, start and end times, course type, status and term of validity.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Course packages bound to the user's serial numbers.
 */
public class ProfileCourseListBean {
    private List<coursesBean> courses;

    public List<coursesBean> getCourses() {
        return courses;
    }

    /**
     * The nested class name starts with a lowercase letter, so references to it must use
     * coursesBean exactly as written.
     */
    public static class coursesBean {
        private String alias;
        private String pay_status;
        /**
         * sn is held as text, so any leading zeros in it are kept.
         */
        private String sn;
        private String start_time;
        private String end_time;
        private String course_type;
        private String status;
        private String term_of_validity;

        public String getAlias() {
            return alias;
        }

        public String getPay_status() {
            return pay_status;
        }

        public String getSn() {
            return sn;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getCourse_type() {
            return course_type;
        }

        public String getStatus() {
            return status;
        }

        public String getTerm_of_validity() {
            return term_of_validity;
        }
    }
}
