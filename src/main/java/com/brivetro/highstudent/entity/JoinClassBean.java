package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Answer of a request to join a class: the user's class application rows as stored in
 * ts_class_apply.
 */
public class JoinClassBean {

    private List<TsClassApplyBean> ts_class_apply;

    public List<TsClassApplyBean> getTs_class_apply() {
        return ts_class_apply;
    }

    /**
     * One row of ts_class_apply: an application of the user to a teacher's class and its status.
     */
    public static class TsClassApplyBean {

        private int id;
        private int class_id;
        private int teacher_id;
        private int user_id;
        private String apply_time;
        private int status;
        private String temp1;
        private String temp2;
        private String temp3;

        public int getId() {
            return id;
        }

        public int getClass_id() {
            return class_id;
        }

        public int getTeacher_id() {
            return teacher_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getApply_time() {
            return apply_time;
        }

        public int getStatus() {
            return status;
        }

        public String getTemp1() {
            return temp1;
        }

        public String getTemp2() {
            return temp2;
        }

        public String getTemp3() {
            return temp3;
        }
    }
}
