/*
 * A flat record of an order: product count, fees, title, type codes, payment and delivery details,
 * agent ids, contact phone, percentage, remark, and the _ip and _server strings. Field names use
 * snake_case and leading underscores, so a field-based mapper matches keys spelled the same way.
 * Each accessor pair only reads or writes its field.
 */
package com.brivetro.highstudent.entity;

public class TrailCourseBean {


    /**
     * Plain ints default to 0, so an absent numeric value cannot be told apart from a real 0.
     */
    private int product_num;
    /**
     * total_fee is text while deliver_fee is an int. To add them, total_fee must be parsed first:
     * a total_fee of "12" becomes 12, and with a deliver_fee of 3 the sum is 15.
     */
    private String total_fee;
    private String create_time;
    private String user_id;
    /**
     * order_type, pay_type and status are bare int codes, and this class does not define their
     * meanings.
     */
    private int order_type;
    private String comment;
    /**
     * percentage is an int, so it cannot hold fractional values.
     */
    private int percentage;
    private String remark;
    private String agent_deliver_id;
    private String id;
    private String agent_id;
    private int pay_type;
    private int status;
    private String deliver_address_id;
    /**
     * _ip and _server follow the underscore spelling of the keys they hold, and their getters keep
     * it as get_ip and get_server.
     */
    private String _ip;
    /**
     * The phone is stored as given, with no format check.
     */
    private String phone;
    private String create_user_id;
    private String order_title;
    private String _server;
    /**
     * deliver_status is a String while status is an int, and the two are set independently.
     */
    private String deliver_status;
    private int deliver_fee;

    public String getAgent_deliver_id() {
        return agent_deliver_id;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public String getComment() {
        return comment;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getCreate_user_id() {
        return create_user_id;
    }

    public String getDeliver_address_id() {
        return deliver_address_id;
    }

    public int getDeliver_fee() {
        return deliver_fee;
    }

    public String getDeliver_status() {
        return deliver_status;
    }

    public String getId() {
        return id;
    }

    public String getOrder_title() {
        return order_title;
    }

    public int getOrder_type() {
        return order_type;
    }

    public int getPay_type() {
        return pay_type;
    }

    public int getPercentage() {
        return percentage;
    }

    public String getPhone() {
        return phone;
    }

    public int getProduct_num() {
        return product_num;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getUser_id() {
        return user_id;
    }

    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    public void setAgent_deliver_id(String agent_deliver_id) {
        this.agent_deliver_id = agent_deliver_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCreate_user_id(String create_user_id) {
        this.create_user_id = create_user_id;
    }

    public void setDeliver_address_id(String deliver_address_id) {
        this.deliver_address_id = deliver_address_id;
    }

    public void setDeliver_fee(int deliver_fee) {
        this.deliver_fee = deliver_fee;
    }

    public void setDeliver_status(String deliver_status) {
        this.deliver_status = deliver_status;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_title(String order_title) {
        this.order_title = order_title;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProduct_num(int product_num) {
        this.product_num = product_num;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }
}
