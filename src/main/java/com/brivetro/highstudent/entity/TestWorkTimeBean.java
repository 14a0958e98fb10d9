/*
 * Gson target for a timing reply. It holds a start time and a remaining time as nullable Integers,
 * plus the string values under _ip and _server.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

public class TestWorkTimeBean {


    @SerializedName("_ip")
    private String ip;
    /**
     * These are boxed Integers, so a missing time_start or time_remaining stays null rather than
     * becoming 0. Unboxing a null value throws NullPointerException.
     */
    @SerializedName("time_start")
    private Integer timeStart;
    @SerializedName("time_remaining")
    private Integer timeRemaining;
    @SerializedName("_server")
    private String server;

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public Integer getTimeRemaining() {
        return timeRemaining;
    }

    public Integer getTimeStart() {
        return timeStart;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setTimeRemaining(Integer timeRemaining) {
        this.timeRemaining = timeRemaining;
    }

    public void setTimeStart(Integer timeStart) {
        this.timeStart = timeStart;
    }
}
