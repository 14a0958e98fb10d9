/*
 * Holds a monthly learning report: a count, a list of month entries, and four parallel integer
 * lists of knowledge and question-type levels and masters. Each month entry carries int flags, the
 * month in two string forms, and knowledge and maintype sub-objects whose counts are Strings.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Monthly learning report list with knowledge and question-type levels.
 */
public class ReportMonthBean {
    /**
     * listsCount is a separate value, not computed from lists, so it need not equal lists.size();
     * code that pages or displays entries must choose which one it relies on.
     */
    private int listsCount;
    private List<ListsBean> lists;
    /**
     * Elements are boxed Integers, so a null element throws NullPointerException when unboxed, as
     * in int x = knowledgeLevels.get(0).
     */
    private List<Integer> knowledgeLevels;
    private List<Integer> knowledgeMasters;
    private List<Integer> maintypeLevels;
    private List<Integer> maintypeMasters;

    public int getListsCount() {
        return listsCount;
    }

    public List<ListsBean> getLists() {
        return lists;
    }

    public List<Integer> getKnowledgeLevels() {
        return knowledgeLevels;
    }

    public List<Integer> getKnowledgeMasters() {
        return knowledgeMasters;
    }

    public List<Integer> getMaintypeLevels() {
        return maintypeLevels;
    }

    public List<Integer> getMaintypeMasters() {
        return maintypeMasters;
    }

    public static class ListsBean {
        /**
         * The flags are plain ints with no constants defined here, and an absent flag reads as 0,
         * the int default.
         */
        private int dataFlag;
        private int freeFlag;
        private String month;
        private String monthStr;
        private KnowledgeBean knowledge;
        private Maintype maintype;
        private int moreFlag;

        public int getDataFlag() {
            return dataFlag;
        }

        public int getFreeFlag() {
            return freeFlag;
        }

        public String getMonth() {
            return month;
        }

        public String getMonthStr() {
            return monthStr;
        }

        public KnowledgeBean getKnowledge() {
            return knowledge;
        }

        public Maintype getMaintype() {
            return maintype;
        }

        public int getMoreFlag() {
            return moreFlag;
        }

        public static class KnowledgeBean {
            private String month;
            /**
             * totalCount and unmasterCount are Strings, so a mastered count needs both parsed:
             * "20" and "5" give 15. A null or non-numeric value must be caught.
             */
            private String totalCount;
            private String unmasterCount;

            public String getMonth() {
                return month;
            }

            public String getTotalCount() {
                return totalCount;
            }

            public String getUnmasterCount() {
                return unmasterCount;
            }
        }

        public static class Maintype {
            private String totalCount;
            private String unmasterCount;

            public String getTotalCount() {
                return totalCount;
            }

            public String getUnmasterCount() {
                return unmasterCount;
            }
        }
    }
}
