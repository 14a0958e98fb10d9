/*
 * Lists the user's own submitted compositions. Each ListBean holds three composition texts, the
 * title and answer as text and image, creation time, summary, score, and text statistics such as
 * word and sentence counts and averages. Every statistic is a String, and only composition1,
 * answer, answerImg, title and titleImg have setters.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * The user's self-submitted compositions with their correction states and text statistics.
 */
public class SelfApplyListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String composition1;
        /**
         * Counts and averages are Strings, so arithmetic needs parsing: an avgWordLen of "4.5"
         * must go through Double.parseDouble, because Integer.parseInt throws
         * NumberFormatException on it.
         */
        private String wordCount;
        private String avgWordLen;
        private String uniqueWord;
        private String conjunctionWordCount;
        private String sentenceCount;
        private String avgSentenceLen;
        private String sentenceSimpleCount;
        /**
         * The four sentence-type counts are separate values, and nothing here checks that they add
         * up to sentenceCount.
         */
        private String sentenceCompoundCount;
        private String sentenceComplexCount;
        private String sentenceCompoundComplexCount;
        /**
         * answer and answerImg, like title and titleImg, pair a text with an image value, and each
         * half has its own setter, so either can be replaced without the other.
         */
        private String answer;
        private String answerImg;
        private String title;
        private String titleImg;
        private String createTime;
        /**
         * composition2 and composition3 have only getters, unlike composition1, so they keep
         * whatever value the object was filled with.
         */
        private String composition2;
        private String composition3;
        private String summary;
        /**
         * score is a String like the statistics, so a missing score reads as null rather than 0.
         */
        private String score;

        public String getId() {
            return id;
        }

        public String getComposition1() {
            return composition1;
        }

        public void setComposition1(String composition1) {
            this.composition1 = composition1;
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

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public String getAnswerImg() {
            return answerImg;
        }

        public void setAnswerImg(String answerImg) {
            this.answerImg = answerImg;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleImg() {
            return titleImg;
        }

        public void setTitleImg(String titleImg) {
            this.titleImg = titleImg;
        }

        public String getCreateTime() {
            return createTime;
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

        public String getScore() {
            return score;
        }
    }
}
