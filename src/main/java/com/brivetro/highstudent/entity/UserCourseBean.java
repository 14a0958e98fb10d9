/*
 * Carries two lists for the user, course history entries and current course entries, each through
 * its own nested class with a lower-case name. The two lists are independent: nothing here relates
 * a history entry to a current course, even though both carry a course_id String.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * The user's courses and course history.
 */
public class UserCourseBean {
    private List<courseHistoryBean> courseHistory;
    private List<userCourseBean> userCourse;

    public List<courseHistoryBean> getCourseHistory() {
        return courseHistory;
    }

    public List<userCourseBean> getUserCourse() {
        return userCourse;
    }

    public static class courseHistoryBean {
        private String course_id;
        private String alias;
        /**
         * id and course_city_id are boxed Integers and may be null, so unboxing them into an int
         * throws NullPointerException; course_type and status are primitive ints and read 0 when
         * unset.
         */
        private Integer id;
        private int course_type;
        private String end_time;
        private String pay_status;
        private String sn_id;
        private String start_time;
        private int status;
        private String user_id;
        private Integer course_city_id;

        public String getCourse_id() {
            return course_id;
        }

        public String getAlias() {
            return alias;
        }

        /**
         * alias is the only field in either nested class with a setter, so it can be changed after
         * the object is built.
         */
        public void setAlias(String alias) {
            this.alias = alias;
        }

        public Integer getId() {
            return id;
        }

        public int getCourse_type() {
            return course_type;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getPay_status() {
            return pay_status;
        }

        public String getSn_id() {
            return sn_id;
        }

        public String getStart_time() {
            return start_time;
        }

        public int getStatus() {
            return status;
        }

        public String getUser_id() {
            return user_id;
        }

        public Integer getCourse_city_id() {
            return course_city_id;
        }
    }

    public static class userCourseBean {
        private String course_id;
        private String course_alias;

        public String getCourse_id() {
            return course_id;
        }

        public String getCourse_alias() {
            return course_alias;
        }
    }
}
