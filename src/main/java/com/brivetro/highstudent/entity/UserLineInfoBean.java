/*
 * Wraps a single UserClassBean that describes the user's class application; the wrapper and the
 * nested class expose getters only.
 */
package com.brivetro.highstudent.entity;

/**
 * The user's online class application.
 */
public class UserLineInfoBean {
    /**
     * userClass is null unless filled, and all five of its values, applyStatus and applyTime
     * included, are plain Strings.
     */
    private UserClassBean userClass;

    public UserClassBean getUserClass() {
        return userClass;
    }

    public static class UserClassBean {
        private String applyTime;
        private String teacherId;
        private String sname;
        private String cname;
        private String applyStatus;

        public String getApplyTime() {
            return applyTime;
        }

        public String getTeacherId() {
            return teacherId;
        }

        public String getSname() {
            return sname;
        }

        public String getCname() {
            return cname;
        }

        public String getApplyStatus() {
            return applyStatus;
        }
    }
}
