/*
 * Wraps one ListBean that holds two lists, knowledge points and question types, and each entry
 * carries an id, a text or name, and a level. Nothing here has a setter, so values stay as the
 * object was built with them.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Analysis of a finished practice: knowledge points and question types with levels.
 */
public class PracticeResultBean {
    private ListBean list;

    /**
     * Returns null when list is unset, so both inner lists can only be reached after a null check
     * here.
     */
    public ListBean getList() {
        return list;
    }

    public static class ListBean {
        private List<KnowledgeListBean> knowledgeList;
        private List<TestTypeListBean> testTypeList;

        public List<KnowledgeListBean> getKnowledgeList() {
            return knowledgeList;
        }

        public List<TestTypeListBean> getTestTypeList() {
            return testTypeList;
        }

        public static class KnowledgeListBean {
            private String knowledgeId;
            private String text;
            /**
             * weikeId is a primitive int, so an unset value reads as 0 rather than null.
             */
            private int weikeId;
            private String testId;
            private String md5;
            private String fileName;
            /**
             * The knowledge level is an int, while the question-type level in TestTypeListBean is
             * a float, so code that compares the two must convert one of them.
             */
            private int level;

            public String getKnowledgeId() {
                return knowledgeId;
            }

            public String getText() {
                return text;
            }

            public int getWeikeId() {
                return weikeId;
            }

            public String getTestId() {
                return testId;
            }

            public String getMd5() {
                return md5;
            }

            public String getFileName() {
                return fileName;
            }

            public int getLevel() {
                return level;
            }
        }

        public static class TestTypeListBean {
            private String id;
            private String name;
            private float level;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public float getLevel() {
                return level;
            }
        }
    }
}
