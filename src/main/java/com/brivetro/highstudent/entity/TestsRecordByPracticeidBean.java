/*
 * Gson model for a list of test records tied to a practice, together with _ip and _server strings.
 * The outer class holds the list under ts_test_record. Each element is a TsTestRecordBean whose
 * fields map one-to-one onto JSON keys through @SerializedName. Every value except knowledge_id is
 * kept as a String, including scores and numeric-looking ids, so callers parse numbers themselves
 * and must allow for null or non-numeric text. No method computes anything; the accessors only
 * read and write fields.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestsRecordByPracticeidBean {


    /**
     * This is null if the key is absent, and an empty JSON array gives an empty list.
     */
    @SerializedName("ts_test_record")
    private List<TsTestRecordBean> tsTestRecord;
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public List<TsTestRecordBean> getTsTestRecord() {
        return tsTestRecord;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setTsTestRecord(List<TsTestRecordBean> tsTestRecord) {
        this.tsTestRecord = tsTestRecord;
    }

    /**
     * A static nested type, so Gson can build it without an outer instance. Each one carries the
     * record of one answered question.
     */
    public static class TsTestRecordBean {
        @SerializedName("comment")
        private String comment;
        /**
         * ascore and score are both strings from the reply, and this class neither relates nor
         * converts them.
         */
        @SerializedName("ascore")
        private String ascore;
        /**
         * The keys temp1 to temp3 are bound as written and kept as opaque strings.
         */
        @SerializedName("temp2")
        private String temp2;
        @SerializedName("temp3")
        private String temp3;
        @SerializedName("temp1")
        private String temp1;
        @SerializedName("score")
        private String score;
        @SerializedName("answer")
        private String answer;
        @SerializedName("qstype")
        private String qstype;
        @SerializedName("qsnum")
        private String qsnum;
        /**
         * Typed as Object, so Gson fills it according to the JSON that arrives: a String, Double,
         * Boolean, List, Map or null.
         */
        @SerializedName("knowledge_id")
        private Object knowledgeId;
        @SerializedName("user_id")
        private String userId;
        @SerializedName("test_type")
        private String testType;
        @SerializedName("test_id")
        private String testId;
        /**
         * item_order arrives as a string, so sorting it as text puts "10" before "9". Parse it
         * first to order numerically.
         */
        @SerializedName("item_order")
        private String itemOrder;
        @SerializedName("practice_record_id")
        private String practiceRecordId;
        @SerializedName("id")
        private String id;
        /**
         * This key is the capitalized Mp3, unlike the others, so a lowercase mp3 in the JSON would
         * not bind here.
         */
        @SerializedName("Mp3")
        private String mp3;

        public String getAnswer() {
            return answer;
        }

        public String getAscore() {
            return ascore;
        }

        public String getComment() {
            return comment;
        }

        public String getId() {
            return id;
        }

        public String getItemOrder() {
            return itemOrder;
        }

        /**
         * Callers must check the runtime type before casting this value.
         */
        public Object getKnowledgeId() {
            return knowledgeId;
        }

        public String getMp3() {
            return mp3;
        }

        public String getPracticeRecordId() {
            return practiceRecordId;
        }

        public String getQsnum() {
            return qsnum;
        }

        public String getQstype() {
            return qstype;
        }

        public String getScore() {
            return score;
        }

        public String getTemp1() {
            return temp1;
        }

        public String getTemp2() {
            return temp2;
        }

        public String getTemp3() {
            return temp3;
        }

        public String getTestId() {
            return testId;
        }

        public String getTestType() {
            return testType;
        }

        public String getUserId() {
            return userId;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setAscore(String ascore) {
            this.ascore = ascore;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItemOrder(String itemOrder) {
            this.itemOrder = itemOrder;
        }

        public void setKnowledgeId(Object knowledgeId) {
            this.knowledgeId = knowledgeId;
        }

        public void setMp3(String mp3) {
            this.mp3 = mp3;
        }

        public void setPracticeRecordId(String practiceRecordId) {
            this.practiceRecordId = practiceRecordId;
        }

        public void setQsnum(String qsnum) {
            this.qsnum = qsnum;
        }

        public void setQstype(String qstype) {
            this.qstype = qstype;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setTemp1(String temp1) {
            this.temp1 = temp1;
        }

        public void setTemp2(String temp2) {
            this.temp2 = temp2;
        }

        public void setTemp3(String temp3) {
            this.temp3 = temp3;
        }

        public void setTestId(String testId) {
            this.testId = testId;
        }

        public void setTestType(String testType) {
            this.testType = testType;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
