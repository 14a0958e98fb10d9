package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * The micro lectures of the tests of a paper, one list of groups per test.
 */
public class MicroLectureStudyDataNew {

    private List<List<TestWeikes>> testWeikes;

    public List<List<TestWeikes>> getTestWeikes() {
        return testWeikes;
    }

    /**
     * One group of micro lectures.
     */
    public static class TestWeikes {

        private List<Weikes> weikes;

        public List<Weikes> getWeikes() {
            return weikes;
        }

        /**
         * One micro lecture: id, file name, tags, video md5 and the "0"/"1" flags word frequency
         * ("2" too), core, difficult and free.
         */
        public static class Weikes {

            private String id;
            private String fileName;
            private String tags;
            private String md5;
            private String wordFrequency;
            private String core;
            private String difficult;
            private String freeWeike;

            public String getId() {
                return id;
            }

            public String getFileName() {
                return fileName;
            }

            public String getTags() {
                return tags;
            }

            public String getMd5() {
                return md5;
            }

            public String getWordFrequency() {
                return wordFrequency;
            }

            public String getCore() {
                return core;
            }

            public String getDifficult() {
                return difficult;
            }

            public String getFreeWeike() {
                return freeWeike;
            }
        }
    }
}
