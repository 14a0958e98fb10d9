/*
 * Holds one order line as parsed from JSON and read only through getters. The amount is a float,
 * order_type is an int, and times and status are kept as the strings received.
 */
package com.brivetro.highstudent.entity;

/**
 * One order line of an order detail (course, VIP or deduction order).
 */
public class OrderDetailBean {
    private String id;
    private String order_title;
    /**
     * total_fee is a float, which holds decimal amounts such as 0.1 only approximately.
     */
    private float total_fee;
    private String end_time;
    private String start_time;
    private String status;
    /**
     * order_type is an int that is 0 when the key is absent, while status and status_str are two
     * separate strings.
     */
    private int order_type;
    private String create_time;
    private String status_str;
    private String pay_time;
    private String opd_id;

    public String getId() {
        return id;
    }

    public String getOrder_title() {
        return order_title;
    }

    public float getTotal_fee() {
        return total_fee;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }

    public int getOrder_type() {
        return order_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getStatus_str() {
        return status_str;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getOpd_id() {
        return opd_id;
    }
}
