/*
 * Wraps the user's composition correction data in two levels: the outer object holds one
 * CompositionCourseBeanX, which holds the teacherCorrect and AICorrect values plus the course
 * list. Because the wrapper field and the list are both named compositionCourse, the list is
 * reached with getCompositionCourse().getCompositionCourse(), and either step can return null.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * The user's composition correction courses and remaining counts.
 */
public class UserCompositionCourseBean {
    private CompositionCourseBeanX compositionCourse;

    public CompositionCourseBeanX getCompositionCourse() {
        return compositionCourse;
    }

    public static class CompositionCourseBeanX {
        private String teacherCorrect;
        /**
         * The getter for this field is getAICorrect, which keeps the capitals of the field name.
         */
        private String AICorrect;
        private List<CompositionCourseBean> compositionCourse;

        public String getTeacherCorrect() {
            return teacherCorrect;
        }

        public String getAICorrect() {
            return AICorrect;
        }

        public List<CompositionCourseBean> getCompositionCourse() {
            return compositionCourse;
        }

        public static class CompositionCourseBean {
            private String course_name;
            private String end_time;
            private String course_type;
            private String type;
            /**
             * is_deadline is an int and reads 0 when absent, while total_num and use_num are
             * Strings that must be parsed before any count is computed from them.
             */
            private int is_deadline;
            private String total_num;
            private String use_num;
            private String id;

            public String getCourse_name() {
                return course_name;
            }

            public String getEnd_time() {
                return end_time;
            }

            public String getCourse_type() {
                return course_type;
            }

            public String getType() {
                return type;
            }

            public int getIs_deadline() {
                return is_deadline;
            }

            public String getTotal_num() {
                return total_num;
            }

            public String getUse_num() {
                return use_num;
            }

            public String getId() {
                return id;
            }
        }
    }
}
