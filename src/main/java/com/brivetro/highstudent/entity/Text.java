/*
 * Pairs a text string with a flag marking it as the current item. It is built empty and filled by
 * setters, or given both values through the two-argument constructor.
 */
package com.brivetro.highstudent.entity;

public class Text {
    private String str;
    private boolean isCurrent;

    public Text() {
    }

    public String getStr() {
        return str;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public Text(String str, boolean isCurrent) {
        this.str = str;
        this.isCurrent = isCurrent;
    }

}
