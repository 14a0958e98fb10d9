/*
 * Holds a wrong-question count change together with the _ip and _server values; the field names
 * match those keys exactly, underscores included, with no @SerializedName.
 */
package com.brivetro.highstudent.entity;

/**
 *  对应错题数目修改的bean
 */
public class UserWrongCountChangeBean {

    private String _ip;
    private String _server;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int countChanged;

    public String get_ip() {
        return _ip;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public String get_server() {
        return _server;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    public int getCountChanged() {
        return countChanged;
    }

    public void setCountChanged(int countChanged) {
        this.countChanged = countChanged;
    }
}
