/*
 * Holds a student's record for one wrong question as read-only data: a practice count, the list of
 * attempts, and the knowledge points (words, grammars, phrases) the question touches. Every field
 * has only a getter, so nothing in this class fills it, and values stay at their Java defaults (0
 * or null) until set from outside.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * The user's records on one wrong question and its knowledge points.
 */
public class WrongTestRecordBean {
    private int practiceNum;
    /**
     * The list of attempts is null, not empty, when absent, so callers must check it before
     * iterating.
     */
    private List<PracticeRecordBean> practiceRecord;
    private KnowledgesBean knowledges;

    public int getPracticeNum() {
        return practiceNum;
    }

    public List<PracticeRecordBean> getPracticeRecord() {
        return practiceRecord;
    }

    public KnowledgesBean getKnowledges() {
        return knowledges;
    }

    public static class PracticeRecordBean {
        private String practiceRecordId;
        private String answer;
        private String completeTime;

        public String getPracticeRecordId() {
            return practiceRecordId;
        }

        public String getAnswer() {
            return answer;
        }

        public String getCompleteTime() {
            return completeTime;
        }
    }

    public static class KnowledgesBean {
        private List<WordBean> word;
        private List<GrammarsBean> grammars;
        /**
         * Phrases have no typed bean, so each element's type is whatever was stored in the list.
         */
        private List<Object> phrases;

        public List<WordBean> getWord() {
            return word;
        }

        public List<GrammarsBean> getGrammars() {
            return grammars;
        }

        public List<Object> getPhrases() {
            return phrases;
        }

        public static class WordBean {
            private String text;

            public String getText() {
                return text;
            }
        }

        public static class GrammarsBean {
            private String text;

            public String getText() {
                return text;
            }
        }
    }
}
