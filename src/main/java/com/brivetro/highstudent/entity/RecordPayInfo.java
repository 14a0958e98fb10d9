/*
 * Collects the figures shown on one recorded course payment page: course price, VIP price and
 * discount, group discount and deduction, plus vip and pay flags and a title. Every field has a
 * getter and setter and nothing is computed here, so any final amount is worked out by callers
 * from these values.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;

/**
 * Price breakdown shown on the recorded course payment page.
 */
public class RecordPayInfo implements Serializable {
    /**
     * As with any Serializable class lacking a serialVersionUID, changing the set of fields breaks
     * reading instances that were serialized before the change.
     */
    private boolean vip;
    private boolean pay;
    private String title;
    /**
     * Every price is a float that stays 0 until set, so reading 0 cannot tell "no discount" from
     * "never set".
     */
    private float vipDis;
    private float vipPrice;
    private float coursePrice;
    private float groupDis;
    private float deductPrice;

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getVipDis() {
        return vipDis;
    }

    public void setVipDis(float vipDis) {
        this.vipDis = vipDis;
    }

    public float getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(float vipPrice) {
        this.vipPrice = vipPrice;
    }

    public float getCoursePrice() {
        return coursePrice;
    }

    public void setCoursePrice(float coursePrice) {
        this.coursePrice = coursePrice;
    }

    public float getGroupDis() {
        return groupDis;
    }

    public void setGroupDis(float groupDis) {
        this.groupDis = groupDis;
    }

    public float getDeductPrice() {
        return deductPrice;
    }

    public void setDeductPrice(float deductPrice) {
        this.deductPrice = deductPrice;
    }
}
