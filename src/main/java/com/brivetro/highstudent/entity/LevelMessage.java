/*
 * Holds one named level entry with three float levels side by side: the personal test level and
 * the levels fed back for the class and for the grade. It is a mutable bean, filled either by the
 * four-argument constructor or by the empty constructor followed by setters, and toString prints
 * all four fields.
 */
package com.brivetro.highstudent.entity;

public class LevelMessage {
    private String name;    //显示的等级
    private float myLevel;      //个人测试的等级
    private float classLevel;      //班级反馈的等级
    private float gradeLevel;      //年级反馈的等级

    /**
     * The empty constructor leaves name null and every level at 0.0f until the setters run, so a
     * zero level cannot be told apart from one never set.
     */
    public LevelMessage(){}

    public float getClassLevel() {
        return classLevel;
    }

    public float getGradeLevel() {
        return gradeLevel;
    }

    public float getMyLevel() {
        return myLevel;
    }

    public String getName() {
        return name;
    }

    public void setClassLevel(float classLevel) {
        this.classLevel = classLevel;
    }

    public void setGradeLevel(float gradeLevel) {
        this.gradeLevel = gradeLevel;
    }

    public void setMyLevel(float myLevel) {
        this.myLevel = myLevel;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "LevelMessage{" +
                "name='" + name + '\'' +
                ", myLevel=" + myLevel +
                ", classLevel=" + classLevel +
                ", gradeLevel=" + gradeLevel +
                '}';
    }

    public LevelMessage(String name, float myLevel, float classLevel, float gradeLevel) {
        this.name = name;
        this.myLevel = myLevel;
        this.classLevel = classLevel;
        this.gradeLevel = gradeLevel;
    }
}
