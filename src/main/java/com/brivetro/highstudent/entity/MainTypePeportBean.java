/*
 * Maps a JSON report onto Java objects through Gson's SerializedName keys: a top-level object with
 * one Count summary, a list of Levels entries, a length and the _server and _ip strings. Levels
 * and Count share most keys, but Levels adds main_type, main_type_name, pindex and change_flag,
 * while only Count has unmaster_count. Many count-like values (master_count, total_count,
 * practice_times) are kept as strings, while pindex, change_flag and unmaster_count are boxed
 * Integers. Gson leaves a field null when its key is missing, so every getter here can return null
 * and callers must check before parsing or unboxing.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainTypePeportBean {


    /**
     * A single summary object under "count", unlike "levels", which holds a list.
     */
    @SerializedName("count")
    private Count count;
    @SerializedName("_ip")
    private String ip;
    /**
     * Boxed, so it is null when the key is missing; nothing here ties it to the size of levels.
     */
    @SerializedName("length")
    private Integer length;
    /**
     * Null when the "levels" key is missing, which is different from an empty list, so check for
     * both before iterating.
     */
    @SerializedName("levels")
    private List<Levels> levels;
    /**
     * Read from the "_server" key; the leading underscore lives only in the JSON name.
     */
    @SerializedName("_server")
    private String server;


    public Count getCount() {
        return count;
    }


    public String getIp() {
        return ip;
    }


    /**
     * Unboxing this result throws NullPointerException when the key was absent.
     */
    public Integer getLength() {
        return length;
    }


    public List<Levels> getLevels() {
        return levels;
    }


    public String getServer() {
        return server;
    }


    public void setCount(Count count) {
        this.count = count;
    }


    public void setIp(String ip) {
        this.ip = ip;
    }


    public void setLength(Integer length) {
        this.length = length;
    }


    public void setLevels(List<Levels> levels) {
        this.levels = levels;
    }


    public void setServer(String server) {
        this.server = server;
    }


    
    /**
     * One row of the levels list. Each field is filled only from its own JSON key, and keys that
     * are missing stay null.
     */
    public static class Levels {
        @SerializedName("user_id")
        private String userId;
        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("level")
        private String level;
        @SerializedName("main_type")
        private String mainType;
        @SerializedName("id")
        private String id;
        @SerializedName("updated_at")
        private String updatedAt;
        @SerializedName("practice_times")
        private String practiceTimes;
        @SerializedName("grade_id")
        private String gradeId;
        /**
         * Boxed Integer, unlike the string-typed counts beside it, so it can be compared
         * numerically once it has been checked for null.
         */
        @SerializedName("pindex")
        private Integer pindex;
        @SerializedName("change_flag")
        private Integer changeFlag;
        /**
         * Kept as a string, so sums or comparisons against Count's Integer unmasterCount need
         * parsing first.
         */
        @SerializedName("master_count")
        private String masterCount;
        @SerializedName("month")
        private String month;
        @SerializedName("total_count")
        private String totalCount;
        @SerializedName("version_id")
        private String versionId;
        @SerializedName("main_type_name")
        private String mainTypeName;

        public String getUserId() {
            return userId;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getLevel() {
            return level;
        }

        public String getMainType() {
            return mainType;
        }

        public String getId() {
            return id;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getPracticeTimes() {
            return practiceTimes;
        }

        public String getGradeId() {
            return gradeId;
        }

        /**
         * Returns null when "pindex" was absent, so check before unboxing to int.
         */
        public Integer getPindex() {
            return pindex;
        }

        public Integer getChangeFlag() {
            return changeFlag;
        }

        public String getMasterCount() {
            return masterCount;
        }

        public String getMonth() {
            return month;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public String getVersionId() {
            return versionId;
        }

        public String getMainTypeName() {
            return mainTypeName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setMainType(String mainType) {
            this.mainType = mainType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setPracticeTimes(String practiceTimes) {
            this.practiceTimes = practiceTimes;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public void setPindex(Integer pindex) {
            this.pindex = pindex;
        }

        public void setChangeFlag(Integer changeFlag) {
            this.changeFlag = changeFlag;
        }

        public void setMasterCount(String masterCount) {
            this.masterCount = masterCount;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }

        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

        public void setMainTypeName(String mainTypeName) {
            this.mainTypeName = mainTypeName;
        }


    }

    
    /**
     * The summary under "count". It has no main_type, main_type_name, pindex or change_flag keys,
     * so those values exist only on Levels.
     */
    public static class Count {
        @SerializedName("user_id")
        private String userId;
        @SerializedName("created_at")
        private String createdAt;
        @SerializedName("level")
        private String level;
        @SerializedName("id")
        private String id;
        @SerializedName("updated_at")
        private String updatedAt;
        @SerializedName("practice_times")
        private String practiceTimes;
        @SerializedName("grade_id")
        private String gradeId;
        /**
         * The only Integer count in this class; master_count and total_count beside it are
         * strings.
         */
        @SerializedName("unmaster_count")
        private Integer unmasterCount;
        @SerializedName("master_count")
        private String masterCount;
        @SerializedName("month")
        private String month;
        @SerializedName("total_count")
        private String totalCount;
        @SerializedName("version_id")
        private String versionId;


        public String getUserId() {
            return userId;
        }


        public String getCreatedAt() {
            return createdAt;
        }


        public String getLevel() {
            return level;
        }


        public String getId() {
            return id;
        }


        public String getUpdatedAt() {
            return updatedAt;
        }


        public String getPracticeTimes() {
            return practiceTimes;
        }


        public String getGradeId() {
            return gradeId;
        }


        /**
         * Unboxing a null result, from a missing "unmaster_count", throws NullPointerException.
         */
        public Integer getUnmasterCount() {
            return unmasterCount;
        }


        public String getMasterCount() {
            return masterCount;
        }


        public String getMonth() {
            return month;
        }


        public String getTotalCount() {
            return totalCount;
        }


        public String getVersionId() {
            return versionId;
        }


        public void setUserId(String userId) {
            this.userId = userId;
        }


        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }


        public void setLevel(String level) {
            this.level = level;
        }


        public void setId(String id) {
            this.id = id;
        }


        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }


        public void setPracticeTimes(String practiceTimes) {
            this.practiceTimes = practiceTimes;
        }


        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }


        public void setUnmasterCount(Integer unmasterCount) {
            this.unmasterCount = unmasterCount;
        }


        public void setMasterCount(String masterCount) {
            this.masterCount = masterCount;
        }


        public void setMonth(String month) {
            this.month = month;
        }


        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }


        public void setVersionId(String versionId) {
            this.versionId = versionId;
        }

    }
}
