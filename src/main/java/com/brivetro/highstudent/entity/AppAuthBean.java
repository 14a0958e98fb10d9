/*
 * Holds a status string, a message, an integer app_time and a url, with plain accessors and a
 * toString that renders all four.
 */
package com.brivetro.highstudent.entity;

public class AppAuthBean {

    private String status;
    private String msg;
    /**
     * An int, so it reads 0 when never set and cannot be null.
     */
    private int app_time;
    private String url;

    public int getApp_time() {
        return app_time;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public void setApp_time(int app_time) {
        this.app_time = app_time;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // app_time prints bare, e.g. app_time=30, while the three strings are quoted.
        return "AppAuthBean{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", app_time=" + app_time +
                ", url='" + url + '\'' +
                '}';
    }
}
