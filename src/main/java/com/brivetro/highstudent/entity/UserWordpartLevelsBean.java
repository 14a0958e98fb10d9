/*
 * Holds a word-level response mapped by Gson: the _server and _ip values and a data list whose
 * entries are keyed by user_id and word_id and carry level, last time, practice and right counts,
 * type, temp1 to temp3 and item order. Every entry field is a String, so numbers come through as
 * their text and callers must parse them. Accessors only copy references; nothing is validated.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserWordpartLevelsBean {

    @SerializedName("_server")
    private String server;
    @SerializedName("_ip")
    private String ip;
    /**
     * Null when data is missing from the JSON and empty for an empty array; check before looping.
     */
    @SerializedName("data")
    private List<DataBean> data;

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static nested, so Gson can create entries without an instance of the outer bean.
     */
    public static class DataBean {

        /**
         * Gson reads JSON numbers into these String fields as text, e.g. a level of 3 arrives as
         * "3"; a JSON null leaves the field null.
         */
        @SerializedName("id")
        private String id;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("word_id")
        private String wordId;
        @SerializedName("level")
        private String level;
        @SerializedName("last_time")
        private String lastTime;
        /**
         * practiceTimes and rightTimes are counts held as text; comparing them as strings puts
         * "10" before "9", so parse them before any arithmetic or ordering.
         */
        @SerializedName("practice_times")
        private String practiceTimes;
        @SerializedName("right_times")
        private String rightTimes;
        @SerializedName("type")
        private String type;
        /**
         * temp1 to temp3 are mapped from keys of the same name and get no handling of their own.
         */
        @SerializedName("temp1")
        private String temp1;
        @SerializedName("temp2")
        private String temp2;
        @SerializedName("temp3")
        private String temp3;
        @SerializedName("item_order")
        private String itemOrder;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getWordId() {
            return wordId;
        }

        public void setWordId(String wordId) {
            this.wordId = wordId;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getLastTime() {
            return lastTime;
        }

        public void setLastTime(String lastTime) {
            this.lastTime = lastTime;
        }

        public String getPracticeTimes() {
            return practiceTimes;
        }

        public void setPracticeTimes(String practiceTimes) {
            this.practiceTimes = practiceTimes;
        }

        public String getRightTimes() {
            return rightTimes;
        }

        public void setRightTimes(String rightTimes) {
            this.rightTimes = rightTimes;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTemp1() {
            return temp1;
        }

        public void setTemp1(String temp1) {
            this.temp1 = temp1;
        }

        public String getTemp2() {
            return temp2;
        }

        public void setTemp2(String temp2) {
            this.temp2 = temp2;
        }

        public String getTemp3() {
            return temp3;
        }

        public void setTemp3(String temp3) {
            this.temp3 = temp3;
        }

        public String getItemOrder() {
            return itemOrder;
        }

        public void setItemOrder(String itemOrder) {
            this.itemOrder = itemOrder;
        }
    }
}
