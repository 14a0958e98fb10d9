package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * The teachers of a school and grade.
 */
public class GetTeacherBean {

    private List<TeacherBean> teachers;

    public List<TeacherBean> getTeachers() {
        return teachers;
    }

    /**
     * One teacher: id and name.
     */
    public static class TeacherBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
