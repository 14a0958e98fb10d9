/*
 * Holds one order of the order list as parsed JSON and read only through getters.
 */
package com.brivetro.highstudent.entity;

/**
 * One order in the "my orders" list.
 */
public class OrderInfoBean {
    private String create_time;
    private String id;
    private String order_title;
    private String status;
    /**
     * total_fee is a string here, whereas OrderDetailBean parses the same key as a float.
     */
    private String total_fee;

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    public String getOrder_title() {
        return order_title;
    }

    public String getStatus() {
        return status;
    }

    public String getTotal_fee() {
        return total_fee;
    }
}
