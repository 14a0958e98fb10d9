/*
 * Collects the user's class-apply state together with school and class names and ids. applyStatus
 * is the only field that can be read back; the other six fields have setters only.
 */
package com.brivetro.highstudent.entity;

/**
 * The user's name, school, class and class-apply state as stored locally.
 */
public class UserInfoBean {
    /**
     * applyStatus is a primitive int that defaults to 0, whereas UserLineInfoBean keeps
     * applyStatus as a String, so moving the value between them needs parsing.
     */
    private int applyStatus;
    private String name;
    private String schooleName;
    private String schooleId;
    private String gradeId;
    private String className;
    private String teacherId;

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchooleName(String schooleName) {
        this.schooleName = schooleName;
    }

    public void setSchooleId(String schooleId) {
        this.schooleId = schooleId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
