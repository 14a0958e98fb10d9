/*
 * Holds a read-over as flat text fields (names, comment, ranks and scores) plus two maps. The
 * values in errors list the wrong knowledge points and a question count for one question type, and
 * the values in tests give a main type title with total and wrong counts. Every class here
 * implements Serializable, and the maps and lists stored in it must be serializable too for the
 * object to be written out.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A teacher's read-over of a homework: comment, rank, scores and wrong knowledge points by question type.
 * Passed to the read-over page as a Serializable extra.
 */
public class ReadOverDataBean implements Serializable {
    private String name;
    private String comment;
    private String tname;
    private Map<String, ReadOverErrorsBean> errors;
    /**
     * rank, allrank, score and ascore are strings, so ordering or subtracting them needs parsing
     * first; as text, "9" sorts after "10".
     */
    private String rank;
    private String allrank;
    private String score;
    private String ascore;
    private Map<String, ReadOverTestsBean> tests;

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getTname() {
        return tname;
    }

    public Map<String, ReadOverErrorsBean> getErrors() {
        return errors;
    }

    public String getRank() {
        return rank;
    }

    public String getAllrank() {
        return allrank;
    }

    public String getScore() {
        return score;
    }

    public String getAscore() {
        return ascore;
    }

    public Map<String, ReadOverTestsBean> getTests() {
        return tests;
    }

    public static class ReadOverErrorsBean implements Serializable {
        private List<ReadOverKnowledgeBean> knowledges;
        private int qs_num;
        private String testtype;

        public List<ReadOverKnowledgeBean> getKnowledges() {
            return knowledges;
        }

        public int getQs_num() {
            return qs_num;
        }

        public String getTesttype() {
            return testtype;
        }

        public static class ReadOverKnowledgeBean implements Serializable {
            private String text;
            private String test_id;

            public String getText() {
                return text;
            }

            public String getTest_id() {
                return test_id;
            }
        }
    }

    public static class ReadOverTestsBean implements Serializable {
        private String mainTypeTitle;
        /**
         * total_num and wrong_num are ints that read 0 when unset. The right count is total_num
         * minus wrong_num, so 10 and 3 give 7, and any rate built from them must guard against
         * total_num being 0.
         */
        private int total_num;
        private int wrong_num;

        public String getMainTypeTitle() {
            return mainTypeTitle;
        }

        public int getTotal_num() {
            return total_num;
        }

        public int getWrong_num() {
            return wrong_num;
        }
    }
}
