/*
 * A mutable holder filled through setters, one instance per study item. typeName, level, testMode
 * and number can be read back through getters.
 */
package com.brivetro.highstudent.entity;

/**
 * One study item shown on the study page with the user's and the class levels.
 */
public class StudySixDataBean {
    private String typeName;
    /**
     * All the int fields start at 0, so an item whose level, testMode, number, classlevel or
     * gradelevel is never set reads as 0 there.
     */
    private int level;
    private int testMode;
    private int number;
    private int classlevel;
    private int gradelevel;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTestMode() {
        return testMode;
    }

    public void setTestMode(int testMode) {
        this.testMode = testMode;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setClasslevel(int classlevel) {
        this.classlevel = classlevel;
    }

    public void setGradelevel(int gradelevel) {
        this.gradelevel = gradelevel;
    }
}
