/*
 * Holds a practice-detail response: a list of per-homework records plus the _server, _ip and
 * is_free_user values, each field bound to its JSON key through Gson's @SerializedName. Both the
 * outer class and the nested record implement Serializable, so a whole instance, list included,
 * can go through Java serialization provided the list object itself is serializable. Getters and
 * setters only read and write fields; nothing is checked, converted or defaulted.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserPracticeDetailBean implements Serializable{


        /**
         * Stays null when the key is absent from the JSON, so callers must check before iterating;
         * an empty JSON array gives an empty list instead.
         */
        @SerializedName("user_homework_detail")
        private List<UserHomeworkDetailBean> userHomeworkDetail;
        @SerializedName("_server")
        private String server;

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

    @SerializedName("_ip")
    private String ip;

    /**
     * Boxed Boolean, so there are three states: true, false, or null when is_free_user is missing;
     * unboxing getFreeUser() into a boolean when it is null throws NullPointerException.
     */
    @SerializedName("is_free_user")
    private Boolean isFreeUser;

    public Boolean getFreeUser() {
        return isFreeUser;
    }

    public void setFreeUser(Boolean freeUser) {
        isFreeUser = freeUser;
    }

    public void setServer(String server) {
            this.server = server;
        }

        public void setUserHomeworkDetail(List<UserHomeworkDetailBean> userHomeworkDetail) {
            this.userHomeworkDetail = userHomeworkDetail;
        }

        public String getServer() {
            return server;
        }

        public List<UserHomeworkDetailBean> getUserHomeworkDetail() {
            return userHomeworkDetail;
        }

        /**
         * Static nested, so it can be created without an outer instance; it implements
         * Serializable because its instances sit inside the outer bean's list.
         */
        public static class UserHomeworkDetailBean implements Serializable{

            @SerializedName("prid")
            private String prid;
            @SerializedName("store_time")
            private String storeTime;
            /**
             * The Integer fields here read null when their key is missing, while duration_time and
             * isCurrent, being primitives, fall back to 0 and false.
             */
            @SerializedName("p_score")
            private Integer pScore;
            @SerializedName("is_submit")
            private Integer isSubmit;
            @SerializedName("duration_time")
            private int duration_time;
            @SerializedName("submit_type")
            private Integer submitType;
            @SerializedName("is_comment")
            private String isComment;
            @SerializedName("score")
            private String score;

            /**
             * Mapped from the camel-case key isCurrent, unlike the snake-case keys around it.
             */
            @SerializedName("isCurrent")
            private boolean isCurrent;

            public boolean isCurrent() {
                return isCurrent;
            }

            public void setCurrent(boolean current) {
                isCurrent = current;
            }

            public String getPrid() {
                return prid;
            }

            public void setPrid(String prid) {
                this.prid = prid;
            }

            public String getStoreTime() {
                return storeTime;
            }

            public void setStoreTime(String storeTime) {
                this.storeTime = storeTime;
            }

            public Integer getPScore() {
                return pScore;
            }

            public void setPScore(Integer pScore) {
                this.pScore = pScore;
            }

            public Integer getIsSubmit() {
                return isSubmit;
            }

            public void setIsSubmit(Integer isSubmit) {
                this.isSubmit = isSubmit;
            }

            public int getDuration_time() {
                return duration_time;
            }

            public void setDuration_time(int duration_time) {
                this.duration_time = duration_time;
            }

            public Integer getSubmitType() {
                return submitType;
            }

            public void setSubmitType(Integer submitType) {
                this.submitType = submitType;
            }

            public String getIsComment() {
                return isComment;
            }

            public void setIsComment(String isComment) {
                this.isComment = isComment;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }
        }
    }
