/*
 * Holds the four text cells of one rule row: the course type and the system, AI and expert
 * columns. Each cell has a getter and a setter and no other logic.
 */
package com.brivetro.highstudent.entity;

/**
 * One row of the composition course rule table, built on the device.
 */
public class CompositionCourseRuleBean {

    /**
     * All four cells start null until they are set.
     */
    private String courseType;
    private String courseSystem;
    private String courseAI;
    private String courseExpert;

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getCourseSystem() {
        return courseSystem;
    }

    public void setCourseSystem(String courseSystem) {
        this.courseSystem = courseSystem;
    }

    public String getCourseAI() {
        return courseAI;
    }

    public void setCourseAI(String courseAI) {
        this.courseAI = courseAI;
    }

    public String getCourseExpert() {
        return courseExpert;
    }

    public void setCourseExpert(String courseExpert) {
        this.courseExpert = courseExpert;
    }
}
