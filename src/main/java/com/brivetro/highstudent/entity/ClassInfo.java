package com.brivetro.highstudent.entity;

/**
 * One row of the class list: the application and its kind, 1 for the user's own class, 2 for an
 * application and 3 for a date header.
 */
public class ClassInfo {

    private ClassApplyBean bean;
    private int type;

    public ClassInfo(ClassApplyBean bean, int type) {
        this.bean = bean;
        this.type = type;
    }

    public ClassApplyBean getBean() {
        return bean;
    }

    public int getType() {
        return type;
    }
}
