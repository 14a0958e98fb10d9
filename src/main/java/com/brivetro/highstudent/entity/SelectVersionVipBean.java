package com.brivetro.highstudent.entity;

/**
 * A book version offered with VIP access.
 */
public class SelectVersionVipBean {
    private String name;
    private boolean vip;
    private boolean select;

    public String getName() {
        return name;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isSelect() {
        return select;
    }
}
