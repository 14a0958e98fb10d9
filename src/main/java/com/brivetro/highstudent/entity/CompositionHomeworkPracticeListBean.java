/*
 * Models a homework's practice records, each wrapping one composition with its correction states,
 * summary and text statistics. Every value from the backend, scores and counts included, is a
 * String, so callers must parse before doing arithmetic and must handle null. check is the one
 * field with a setter, so it is the only state code changes after the object is built.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * The compositions the user wrote for one homework, one entry per practice record.
 */
public class CompositionHomeworkPracticeListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One practice record (id) with its score, full score and duration. check marks the entry shown
     * expanded.
     */
    public static class ListBean {

        private String id;
        /**
         * score and ascore are both text, so a percentage needs both parsed: "36" out of "40"
         * gives 90.
         */
        private String score;
        private String ascore;
        private String durationTime;
        private CompositionArrBean compositionArr;
        /**
         * false by default, so every entry starts collapsed until setCheck(true) is called.
         */
        private boolean check;

        public String getId() {
            return id;
        }

        public String getScore() {
            return score;
        }

        public String getAscore() {
            return ascore;
        }

        public String getDurationTime() {
            return durationTime;
        }

        public CompositionArrBean getCompositionArr() {
            return compositionArr;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        /**
         * The composition: its test record id, its answer as text or image, the state of the system
         * analysis (composition1), AI correction (composition2) and expert correction (composition3),
         * each "0" not applied, "2" in progress and "1" done, the summary, the score out of 100 and
         * the analysis figures.
         */
        public static class CompositionArrBean {

            private String id;
            private String answer;
            private String answerImgUrl;
            /**
             * Compare these states with equals on the string, not ==; a null state matches none of
             * "0", "1" or "2", so a null check must come first.
             */
            private String composition1;
            private String composition2;
            private String composition3;
            private String summary;
            /**
             * Text as well; a value such as "85" is out of 100 and must be parsed before it can be
             * compared or summed.
             */
            private String list_score;
            private String wordCount;
            /**
             * Parse averages as decimals, not ints, because Integer.parseInt throws on a value
             * such as "4.2".
             */
            private String avgWordLen;
            private String uniqueWord;
            private String conjunctionWordCount;
            private String sentenceCount;
            private String avgSentenceLen;
            private String sentenceSimpleCount;
            private String sentenceCompoundCount;
            private String sentenceComplexCount;
            private String sentenceCompoundComplexCount;

            public String getId() {
                return id;
            }

            public String getAnswer() {
                return answer;
            }

            public String getAnswerImgUrl() {
                return answerImgUrl;
            }

            public String getComposition1() {
                return composition1;
            }

            public String getComposition2() {
                return composition2;
            }

            public String getComposition3() {
                return composition3;
            }

            public String getSummary() {
                return summary;
            }

            public String getList_score() {
                return list_score;
            }

            public String getWordCount() {
                return wordCount;
            }

            public String getAvgWordLen() {
                return avgWordLen;
            }

            public String getUniqueWord() {
                return uniqueWord;
            }

            public String getConjunctionWordCount() {
                return conjunctionWordCount;
            }

            public String getSentenceCount() {
                return sentenceCount;
            }

            public String getAvgSentenceLen() {
                return avgSentenceLen;
            }

            public String getSentenceSimpleCount() {
                return sentenceSimpleCount;
            }

            public String getSentenceCompoundCount() {
                return sentenceCompoundCount;
            }

            public String getSentenceComplexCount() {
                return sentenceComplexCount;
            }

            public String getSentenceCompoundComplexCount() {
                return sentenceCompoundComplexCount;
            }
        }
    }
}
