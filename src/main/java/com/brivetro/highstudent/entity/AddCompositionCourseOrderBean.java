/*
 * Carries one order result as parsed by Gson: the outer object holds the order plus the _ip,
 * _server and status keys, and the nested OrderBean holds the order's own fields. Each
 * @SerializedName gives the JSON key a field is read from and written to, so the Java names can
 * change freely while the keys must keep matching the JSON. Both classes are Serializable, so a
 * whole result, order included, can go through Java serialization.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddCompositionCourseOrderBean implements Serializable{

    @SerializedName("order")
    private OrderBean order;
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;
    /**
     * This status is separate from the status key inside OrderBean; both use the same JSON name
     * but sit at different nesting levels.
     */
    @SerializedName("status")
    private Integer status;

    public String getIp() {
        return ip;
    }

    public OrderBean getOrder() {
        return order;
    }

    public String getServer() {
        return server;
    }

    public Integer getStatus() {
        return status;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Must stay Serializable: the outer class's order field is written along with it, and a
     * non-Serializable OrderBean would make serializing a filled outer object throw
     * NotSerializableException.
     */
    public static class OrderBean implements Serializable {

        /**
         * from, create_user_id and user_id are strings even where they hold digits, unlike the
         * numeric id below.
         */
        @SerializedName("from")
        private String from;
        @SerializedName("order_title")
        private String orderTitle;
        @SerializedName("create_user_id")
        private String createUserId;
        @SerializedName("user_id")
        private String userId;
        /**
         * id is a Long, not a String, so Gson expects a JSON number here, and a value with a
         * fraction or outside the Long range makes parsing fail.
         */
        @SerializedName("id")
        private Long id;
        @SerializedName("order_type")
        private Integer orderType;
        @SerializedName("product_num")
        private Integer productNum;
        /**
         * The numeric fields are boxed Integers, so a key missing from the JSON leaves them null
         * rather than 0, and unboxing, e.g. int fee = getTotalFee(), then throws
         * NullPointerException.
         */
        @SerializedName("total_fee")
        private Integer totalFee;
        @SerializedName("percentage")
        private Integer percentage;
        @SerializedName("deliver_fee")
        private Integer deliverFee;
        @SerializedName("pay_type")
        private Integer payType;
        @SerializedName("status")
        private Integer status;
        /**
         * All four time fields keep the raw strings exactly as received, with no parsing or
         * time-zone handling here, so comparing two of them needs a parse by the caller.
         */
        @SerializedName("create_time")
        private String createTime;
        @SerializedName("status_update_time")
        private String statusUpdateTime;
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("end_time")
        private String endTime;

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateUserId() {
            return createUserId;
        }

        public Integer getDeliverFee() {
            return deliverFee;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getFrom() {
            return from;
        }

        public Long getId() {
            return id;
        }

        public String getOrderTitle() {
            return orderTitle;
        }

        public Integer getOrderType() {
            return orderType;
        }

        public Integer getPayType() {
            return payType;
        }

        public Integer getPercentage() {
            return percentage;
        }

        public Integer getProductNum() {
            return productNum;
        }

        public String getStartTime() {
            return startTime;
        }

        public Integer getStatus() {
            return status;
        }

        public String getStatusUpdateTime() {
            return statusUpdateTime;
        }

        public Integer getTotalFee() {
            return totalFee;
        }

        public String getUserId() {
            return userId;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreateUserId(String createUserId) {
            this.createUserId = createUserId;
        }

        public void setDeliverFee(Integer deliverFee) {
            this.deliverFee = deliverFee;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setOrderTitle(String orderTitle) {
            this.orderTitle = orderTitle;
        }

        public void setOrderType(Integer orderType) {
            this.orderType = orderType;
        }

        public void setPayType(Integer payType) {
            this.payType = payType;
        }

        public void setPercentage(Integer percentage) {
            this.percentage = percentage;
        }

        public void setProductNum(Integer productNum) {
            this.productNum = productNum;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setStatusUpdateTime(String statusUpdateTime) {
            this.statusUpdateTime = statusUpdateTime;
        }

        public void setTotalFee(Integer totalFee) {
            this.totalFee = totalFee;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
