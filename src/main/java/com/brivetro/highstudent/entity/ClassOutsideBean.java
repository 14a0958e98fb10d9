package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Outside-class applications of the user, split by state: sent, refused and agreed.
 */
public class ClassOutsideBean {

    private List<ClassApplyBean> applys;
    private List<ClassApplyBean> refuses;
    private List<ClassApplyBean> agrees;

    public List<ClassApplyBean> getApplys() {
        return applys;
    }

    public List<ClassApplyBean> getRefuses() {
        return refuses;
    }

    public List<ClassApplyBean> getAgrees() {
        return agrees;
    }
}
