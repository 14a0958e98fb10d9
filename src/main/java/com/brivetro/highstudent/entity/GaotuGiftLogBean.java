/*
 * Maps a JSON reply through Gson: the nested gift-log object under gaotu_gift_log plus the _ip and
 * _server strings. Each is bound by @SerializedName rather than by field name.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

public class GaotuGiftLogBean {

    @SerializedName("gaotu_gift_log")
    private GaotuGiftLogBeans gaotuGiftLog;
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;

    public GaotuGiftLogBeans getGaotuGiftLog() {
        return gaotuGiftLog;
    }

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public void setGaotuGiftLog(GaotuGiftLogBeans gaotuGiftLog) {
        this.gaotuGiftLog = gaotuGiftLog;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public static class GaotuGiftLogBeans {
        /**
         * Boxed Integer, so a missing or null have_received leaves null instead of 0, and unboxing
         * that value would throw.
         */
        @SerializedName("have_received")
        private Integer haveReceived;

        public Integer getHaveReceived() {
            return haveReceived;
        }

        public void setHaveReceived(Integer haveReceived) {
            this.haveReceived = haveReceived;
        }
    }
}
