/*
 * A read-only result tree. result holds a count, an overall score and a text list. Each text entry
 * holds its own score and a word list, and each word holds content and a score. mp3 sits beside
 * result.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Speech evaluation result: overall score and per sentence and per word scores.
 */
public class SpeakResultBean implements Serializable {
    /**
     * Every nested class is Serializable as well, because Java serialization of this object walks
     * into result and into each list element.
     */
    private resultBean result;
    private String mp3;

    public resultBean getResult() {
        return result;
    }

    public String getMp3() {
        return mp3;
    }

    public static class resultBean implements Serializable {
        private String count;
        /**
         * Scores at every level are Strings, so callers must parse them, and a missing score is
         * null.
         */
        private String score;
        private List<textBean> text;

        public String getCount() {
            return count;
        }

        public String getScore() {
            return score;
        }

        public List<textBean> getText() {
            return text;
        }

        public static class textBean implements Serializable {
            private List<wordBean> word;
            private String score;

            public List<wordBean> getWord() {
                return word;
            }

            public String getScore() {
                return score;
            }

            public static class wordBean implements Serializable {
                private String content;
                private String score;

                public String getContent() {
                    return content;
                }

                public String getScore() {
                    return score;
                }
            }
        }
    }
}
