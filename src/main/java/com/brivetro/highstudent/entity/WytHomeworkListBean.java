/*
 * Carries the homework list of the homework page: one holder with a list of HomeworksBean rows,
 * each describing one homework's type, config, state, title, units, timing, score and flags. Most
 * row fields have both a getter and a setter, so a row can be adjusted after it is filled;
 * versionId, practiceTimes and timeStart are read-only here, and kind can only be written. All
 * values start at Java defaults: null for the String and Integer fields, 0 for the int fields.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Homework list of the homework page.
 */
public class WytHomeworkListBean {
    /**
     * The list stays null until filled, so a holder that was never filled (null) and an empty page
     * (empty list) look different to callers.
     */
    private List<HomeworksBean> homeworkList;

    public List<HomeworksBean> getHomeworkList() {
        return homeworkList;
    }

    public static class HomeworksBean {
        private String practiceType;
        private String config;
        private String id;
        /**
         * As a primitive int, a missing value reads as 0, not null, so 0 can't be told apart from
         * absence.
         */
        private int homeworkModel;
        private String status;
        private String submitStatus;
        private String title;
        private String unit_ids;
        private String practiceTime;
        /**
         * Unlike isComment, this is a boxed Integer and may be null; unboxing it into an int then
         * throws NullPointerException, so check it for null before comparing.
         */
        private Integer isVip;
        private int isComment;
        private String tags;
        /**
         * Score, times and ids are all kept as text, so any arithmetic on them needs parsing
         * first, which fails on null or non-numeric values.
         */
        private String score;
        private String endTime;
        private String startTime;
        private String versionId;
        /**
         * Like isVip and timeStart, this is boxed and may be null.
         */
        private Integer practiceTimes;
        private Integer timeStart;
        private String kind;

        public String getPracticeType() {
            return practiceType;
        }

        public void setPracticeType(String practiceType) {
            this.practiceType = practiceType;
        }

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getHomeworkModel() {
            return homeworkModel;
        }

        public void setHomeworkModel(int homeworkModel) {
            this.homeworkModel = homeworkModel;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSubmitStatus() {
            return submitStatus;
        }

        public void setSubmitStatus(String submitStatus) {
            this.submitStatus = submitStatus;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUnit_ids() {
            return unit_ids;
        }

        public void setUnit_ids(String unit_ids) {
            this.unit_ids = unit_ids;
        }

        public String getPracticeTime() {
            return practiceTime;
        }

        public void setPracticeTime(String practiceTime) {
            this.practiceTime = practiceTime;
        }

        public Integer getIsVip() {
            return isVip;
        }

        public void setIsVip(Integer isVip) {
            this.isVip = isVip;
        }

        public int getIsComment() {
            return isComment;
        }

        public void setIsComment(int isComment) {
            this.isComment = isComment;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getVersionId() {
            return versionId;
        }

        public Integer getPracticeTimes() {
            return practiceTimes;
        }

        public Integer getTimeStart() {
            return timeStart;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }
    }
}
