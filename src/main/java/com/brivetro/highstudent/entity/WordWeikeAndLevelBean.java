/*
 * Models a decoded response that pairs each word with a level record and a list of weike entries,
 * alongside the _ip and _server values. Gson fills three nested levels from JSON. The outer words
 * list holds WordsBean items, and each item owns one LevelAppBean under level_app and a list of
 * WeikesBean under weikes. Callers iterate getWords() and then read getLevelApp() or getWeikes()
 * on each item. Any step down may yield null when its key was absent.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WordWeikeAndLevelBean {

    /**
     * Bound to the key "_ip"; default Gson naming would look for "ip", so the annotation is what
     * binds this field.
     */
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;
    @SerializedName("words")
    private List<WordsBean> words;

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public List<WordsBean> getWords() {
        return words;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setWords(List<WordsBean> words) {
        this.words = words;
    }

    /**
     * Links one word, identified by the string word_id, to its single level record and its weike
     * list.
     */
    public static class WordsBean {

        @SerializedName("word_id")
        private String wordId;
        /**
         * A single object rather than a list. It is null when level_app is absent or JSON null, so
         * check it before calling its getters.
         */
        @SerializedName("level_app")
        private LevelAppBean levelApp;
        @SerializedName("weikes")
        private List<WeikesBean> weikes;

        public LevelAppBean getLevelApp() {
            return levelApp;
        }

        public List<WeikesBean> getWeikes() {
            return weikes;
        }

        public String getWordId() {
            return wordId;
        }

        public void setLevelApp(LevelAppBean levelApp) {
            this.levelApp = levelApp;
        }

        public void setWeikes(List<WeikesBean> weikes) {
            this.weikes = weikes;
        }

        public void setWordId(String wordId) {
            this.wordId = wordId;
        }

        /**
         * Three boxed counters: a missing key leaves null, and unboxing null throws
         * NullPointerException. Integer division truncates, so rightTimes 3 and practiceTimes 4
         * give 3 / 4 == 0; cast to double first to get 0.75, and guard practiceTimes == 0.
         */
        public static class LevelAppBean {

            @SerializedName("right_times")
            private Integer rightTimes;
            @SerializedName("level")
            private Integer level;
            @SerializedName("practice_times")
            private Integer practiceTimes;

            public Integer getLevel() {
                return level;
            }

            public Integer getPracticeTimes() {
                return practiceTimes;
            }

            public Integer getRightTimes() {
                return rightTimes;
            }

            public void setLevel(Integer level) {
                this.level = level;
            }

            public void setPracticeTimes(Integer practiceTimes) {
                this.practiceTimes = practiceTimes;
            }

            public void setRightTimes(Integer rightTimes) {
                this.rightTimes = rightTimes;
            }
        }

        /**
         * Every field except introduction is a String, including difficult, core, word_frequency
         * and free_weike, so any numeric or flag meaning must be parsed by the reader.
         */
        public static class WeikesBean {

            @SerializedName("id")
            private String id;
            @SerializedName("file_name")
            private String fileName;
            @SerializedName("version_id")
            private String versionId;
            @SerializedName("grade_id")
            private String gradeId;
            @SerializedName("unit_id")
            private String unitId;
            @SerializedName("difficult")
            private String difficult;
            @SerializedName("core")
            private String core;
            @SerializedName("word_frequency")
            private String wordFrequency;
            /**
             * tags arrives as one String, not a list, so several values stay joined exactly as the
             * JSON sent them.
             */
            @SerializedName("tags")
            private String tags;
            /**
             * Declared as Object, so Gson picks the runtime type from the JSON: a String, a Double
             * for any number, a Boolean, a List or Map for arrays and objects, or null. Check with
             * instanceof before casting.
             */
            @SerializedName("introduction")
            private Object introduction;
            @SerializedName("free_weike")
            private String freeWeike;

            public String getCore() {
                return core;
            }

            public String getDifficult() {
                return difficult;
            }

            public String getFileName() {
                return fileName;
            }

            public String getFreeWeike() {
                return freeWeike;
            }

            public String getGradeId() {
                return gradeId;
            }

            public String getId() {
                return id;
            }

            public Object getIntroduction() {
                return introduction;
            }

            public String getTags() {
                return tags;
            }

            public String getUnitId() {
                return unitId;
            }

            public String getVersionId() {
                return versionId;
            }

            public String getWordFrequency() {
                return wordFrequency;
            }

            public void setCore(String core) {
                this.core = core;
            }

            public void setDifficult(String difficult) {
                this.difficult = difficult;
            }

            public void setFileName(String fileName) {
                this.fileName = fileName;
            }

            public void setFreeWeike(String freeWeike) {
                this.freeWeike = freeWeike;
            }

            public void setGradeId(String gradeId) {
                this.gradeId = gradeId;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIntroduction(Object introduction) {
                this.introduction = introduction;
            }

            public void setTags(String tags) {
                this.tags = tags;
            }

            public void setUnitId(String unitId) {
                this.unitId = unitId;
            }

            public void setVersionId(String versionId) {
                this.versionId = versionId;
            }

            public void setWordFrequency(String wordFrequency) {
                this.wordFrequency = wordFrequency;
            }
        }
    }
}
