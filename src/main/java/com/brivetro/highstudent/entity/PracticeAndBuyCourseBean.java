package com.brivetro.highstudent.entity;

/**
 * Whether the user has practised a homework and bought its course.
 */
public class PracticeAndBuyCourseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean is_practice;
        private boolean is_buy_course;

        public boolean isIs_practice() {
            return is_practice;
        }

        public boolean isIs_buy_course() {
            return is_buy_course;
        }
    }
}
