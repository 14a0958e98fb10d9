/*
 * Holds one decoded response: a list of paper entries plus the _ip and _server values sent with
 * it. Gson fills the outer object and each PapersDTO from JSON through the @SerializedName keys.
 * Callers then walk getPapers() and read each entry's fields. They may attach three extra lists
 * and a show flag through setters that return the entry itself. Every field starts as null, or
 * false for the show flag, until it is decoded or set.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WhtPaperBean {

    /**
     * Bound to the key "_ip"; without the annotation, default Gson naming would look for "ip" and
     * leave this null.
     */
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;
    @SerializedName("papers")
    private List<PapersDTO> papers;

    public String getIp() {
        return ip;
    }

    public List<PapersDTO> getPapers() {
        return papers;
    }

    public String getServer() {
        return server;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPapers(List<PapersDTO> papers) {
        this.papers = papers;
    }

    public void setServer(String server) {
        this.server = server;
    }

    /**
     * One paper entry. Every counted or timed value except expectTime is kept as a String, so sums
     * or comparisons need parsing first. A null or non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static class PapersDTO {

        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("type")
        private String type;
        @SerializedName("kind")
        private String kind;
        @SerializedName("paper_type")
        private String paperType;
        @SerializedName("score")
        private String score;
        @SerializedName("test_num")
        private String testNum;
        @SerializedName("knowledge_num")
        private String knowledgeNum;
        /**
         * Boxed Integer and the only numeric field in the entry: a missing key leaves null, and
         * unboxing that to int throws NullPointerException.
         */
        @SerializedName("expect_time")
        private Integer expectTime;
        @SerializedName("practice_time")
        private String practiceTime;
        @SerializedName("paper_order")
        private String paperOrder;
        @SerializedName("version_id")
        private String versionId;
        @SerializedName("grade_id")
        private String gradeId;
        @SerializedName("unit_id")
        private String unitId;
        private String application;
        private List<ClassMainTypes> classMainTypes;
        private List<UserMainTypes> userMainTypes;
        private List<GradeMainTypes> gradeMainTypes;
        /**
         * Starts false; Gson writes fields directly by reflection, so decoding never passes
         * through setShow.
         */
        private boolean isShow;

        public void setKnowledgeNum(String knowledgeNum) {
            this.knowledgeNum = knowledgeNum;
        }

        public void setPracticeTime(String practiceTime) {
            this.practiceTime = practiceTime;
        }

        public void setExpectTime(Integer expectTime) {
            this.expectTime = expectTime;
        }

        public String getPracticeTime() {
            return practiceTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPaperOrder(String paperOrder) {
            this.paperOrder = paperOrder;
        }

        public void setPaperType(String paperType) {
            this.paperType = paperType;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setTestNum(String testNum) {
            this.testNum = testNum;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUnitId(String unitId) {
            this.unitId = unitId;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        public void setApplication(String application) {
            this.application = application;
        }

        /**
         * Unlike the plain setters above, this one and the three list setters below return the
         * same entry, so calls chain, as in p.setShow(true).setUserMainTypes(list).
         */
        public PapersDTO setShow(boolean show) {
            isShow = show;
            return this;
        }

        /**
         * Stores the caller's list reference as given, so later changes to that list show through
         * getClassMainTypes().
         */
        public PapersDTO setClassMainTypes(List<ClassMainTypes> classMainTypes) {
            this.classMainTypes = classMainTypes;
            return this;
        }

        public PapersDTO setGradeMainTypes(List<GradeMainTypes> gradeMainTypes) {
            this.gradeMainTypes = gradeMainTypes;
            return this;
        }

        public PapersDTO setUserMainTypes(List<UserMainTypes> userMainTypes) {
            this.userMainTypes = userMainTypes;
            return this;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Named after the field, isShow, and paired with setShow.
         */
        public boolean isShow() {
            return isShow;
        }

        public List<ClassMainTypes> getClassMainTypes() {
            return classMainTypes;
        }

        public List<GradeMainTypes> getGradeMainTypes() {
            return gradeMainTypes;
        }

        public List<UserMainTypes> getUserMainTypes() {
            return userMainTypes;
        }

        public String getGradeId() {
            return gradeId;
        }

        public String getKind() {
            return kind;
        }

        public String getKnowledgeNum() {
            return knowledgeNum;
        }

        public String getPaperOrder() {
            return paperOrder;
        }

        public String getPaperType() {
            return paperType;
        }

        public Integer getExpectTime() {
            return expectTime;
        }

        public String getScore() {
            return score;
        }

        public String getTestNum() {
            return testNum;
        }

        public String getType() {
            return type;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getVersionId() {
            return versionId;
        }

        public String getApplication() {
            return application;
        }
    }
}
