/*
 * Holds an int number and a boolean current marker; isCurrent() and setCurrent follow the
 * JavaBeans boolean naming, so the property is named current.
 */
package com.brivetro.highstudent.entity;

public class DetailTopDialogBean {
    private int num;
    private boolean isCurrent;


    public int getNum() {
        return num;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
