/*
 * Serves as the Gson target for a response whose gy array holds per-entry counts, with _ip and
 * _server kept at the root. The @SerializedName values pin each field to its JSON key, so the Java
 * names can change while the keys stay fixed.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KgxxListBean {
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;
    @SerializedName("gy")
    private List<Gy> gy;

    public List<Gy> getGy() {
        return gy;
    }

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public void setGy(List<Gy> gy) {
        this.gy = gy;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Static nested, so Gson can build it without an outer KgxxListBean instance. The boxed types
     * leave absent keys as null rather than 0, and unboxing getCount() into an int on such an
     * entry throws NullPointerException.
     */
    public static class Gy {
        @SerializedName("count")
        private Integer count;
        @SerializedName("get")
        private Integer get;
        @SerializedName("main_name")
        private String mainName;
        @SerializedName("main_type")
        private Integer mainType;
        @SerializedName("percentage")
        private Double percentage;

        public Integer getCount() {
            return count;
        }

        public Integer getGet() {
            return get;
        }

        public String getMainName() {
            return mainName;
        }

        public Integer getMainType() {
            return mainType;
        }

        public Double getPercentage() {
            return percentage;
        }

        public void setCount(Integer count) {
            this.count = count;
        }

        public void setGet(Integer get) {
            this.get = get;
        }

        public void setMainName(String mainName) {
            this.mainName = mainName;
        }

        public void setMainType(Integer mainType) {
            this.mainType = mainType;
        }

        public void setPercentage(Double percentage) {
            this.percentage = percentage;
        }
    }
}
