/*
 * Carries one recorded course order being paid: order id, VIP title and end time, total fee, order
 * title and start time. It is Serializable, so a whole instance can be written and read back with
 * Java serialization.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;

/**
 * The recorded course order being paid.
 */
public class RecordPayCourseBean implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class's shape. Adding,
     * removing or retyping a field changes that id, and instances serialized before the change
     * then fail to deserialize.
     */
    private String id;
    private String vip_title;
    private String vip_end_time;
    private float total_fee;
    private String order_title;
    private String start_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVip_title() {
        return vip_title;
    }

    public void setVip_title(String vip_title) {
        this.vip_title = vip_title;
    }

    public String getVip_end_time() {
        return vip_end_time;
    }

    public void setVip_end_time(String vip_end_time) {
        this.vip_end_time = vip_end_time;
    }

    public float getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(float total_fee) {
        this.total_fee = total_fee;
    }

    public void setOrder_title(String order_title) {
        this.order_title = order_title;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
}
