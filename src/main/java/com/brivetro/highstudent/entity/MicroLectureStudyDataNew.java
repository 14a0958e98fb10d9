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
         * One micro lecture: a weike of KnowledgeByKDTJBean with its file name.
         */
        public static class Weikes extends KnowledgeByKDTJBean.KnowledgesBean.WeikesBean {

            private String fileName;

            public String getFileName() {
                return fileName;
            }
        }
    }
}
