/*
 * Holds one composition's correction report as a tree of read-only beans. The top level carries
 * the essay text, total score and evaluation state, and links to sub-scores, comments, statistics,
 * per-paragraph details and evaluations. No field has a setter or is assigned in this code, so
 * values arrive only by reflective filling, such as a JSON mapper or Java deserialization, and
 * anything left out stays null or 0. Every nested class implements Serializable too; Java
 * serialization writes the whole tree with the top object, and any member that did not implement
 * it would make writing throw NotSerializableException.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Correction report of one composition: the normalized essay with the issues found per paragraph
 * and sentence, scores, comments, word and sentence statistics, and the user's evaluation of the
 * report.
 */
public class CompositionDetailBean implements Serializable {

    /**
     * A primitive int, so a report without an id reads as 0 rather than null.
     */
    private int id;
    private String essay_normalized;
    private String mainIdea;
    private String answerImg;
    /**
     * A primitive int, so a missing score reads as 0, exactly like a real score of 0; this field
     * alone cannot tell the two apart.
     */
    private int score;
    /**
     * Kept as text, unlike score, so a caller that needs a number must parse it and handle null
     * first.
     */
    private String surpass_rate;
    private SubScoreBean subScore;
    private CommentsBean comments;
    private StatisticsBean statistics;
    /**
     * Paragraphs in list order; each holds its sentences and each sentence its issues, so reaching
     * every issue takes three nested loops: this list, then getSentences, then getQuestions. Any
     * of the three levels may be null when the report leaves it out.
     */
    private List<DetailsBean> details;
    /**
     * Ids are held as strings, not ints, so comparing them needs equals rather than ==.
     */
    private List<String> allWordIdArr;
    // "0" before the user has evaluated the report, "1" after
    private String hasEvaluate;
    /**
     * Read together with hasEvaluate, but nothing in this class keeps the two fields in step; a
     * caller should not assume the list is empty or null just because hasEvaluate is "0".
     */
    private List<EvaluateInfoBean> evaluateInfo;
    private String status2;
    private String fileName;
    private String fileId;
    private String fileImgUrl;
    private String md5;

    public int getId() {
        return id;
    }

    public String getEssay_normalized() {
        return essay_normalized;
    }

    public String getMainIdea() {
        return mainIdea;
    }

    public String getAnswerImg() {
        return answerImg;
    }

    public int getScore() {
        return score;
    }

    public String getSurpass_rate() {
        return surpass_rate;
    }

    public SubScoreBean getSubScore() {
        return subScore;
    }

    public CommentsBean getComments() {
        return comments;
    }

    public StatisticsBean getStatistics() {
        return statistics;
    }

    /**
     * Returns the list itself, not a copy, so adding or removing items through it changes this
     * report for every other holder.
     */
    public List<DetailsBean> getDetails() {
        return details;
    }

    public List<String> getAllWordIdArr() {
        return allWordIdArr;
    }

    public String getHasEvaluate() {
        return hasEvaluate;
    }

    public List<EvaluateInfoBean> getEvaluateInfo() {
        return evaluateInfo;
    }

    public String getStatus2() {
        return status2;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileImgUrl() {
        return fileImgUrl;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * Scores of the four parts of the composition.
     */
    public static class SubScoreBean implements Serializable {

        /**
         * Four part scores as ints, each 0 when its part is absent; nothing in this class checks
         * that they add up to the total score.
         */
        private int word;
        private int grammar;
        private int structure;
        private int topic;

        public int getWord() {
            return word;
        }

        public int getGrammar() {
            return grammar;
        }

        public int getStructure() {
            return structure;
        }

        public int getTopic() {
            return topic;
        }
    }

    /**
     * Summary comment and the URL of its spoken version.
     */
    public static class CommentsBean implements Serializable {

        private String summary;
        /**
         * A plain string; it is neither parsed nor checked as a URL here, so a caller must handle
         * null or an empty value before playing it.
         */
        private String speech_url;

        public String getSummary() {
            return summary;
        }

        public String getSpeech_url() {
            return speech_url;
        }
    }

    /**
     * Word and sentence statistics: counts by word class, word length, sentence length and type and
     * vocabulary grade, and the words or sentences of each.
     */
    public static class StatisticsBean implements Serializable {

        /**
         * Counts are ints and default to 0 when absent, so a 0 here may mean either none found or
         * not sent.
         */
        private int word_count;
        /**
         * Averages are doubles so fractional values survive; for example, 90 letters over 20 words
         * gives 4.5, which an int would cut to 4.
         */
        private double avg_word_len;
        private int sentence_count;
        private double avg_sentence_len;
        private int noun_count;
        private int pron_count;
        private int adj_count;
        private int adv_count;
        private int verb_count;
        private int num_count;
        private int art_count;
        private int prep_count;
        private int conj_count;
        private int interj_count;
        /**
         * Each *_list pairs with the *_count of the same word class above; nothing here checks
         * that a count equals the size of its list, so show whichever one the screen needs.
         */
        private List<String> noun_list;
        private List<String> pron_list;
        private List<String> adj_list;
        private List<String> adv_list;
        private List<String> verb_list;
        private List<String> num_list;
        private List<String> art_list;
        private List<String> prep_list;
        private List<String> conj_list;
        private List<String> interj_list;
        private List<String> conjunction_word_count;
        private List<String> conjunction_word_list;
        private int stopwords_count;
        private List<String> stopwords_list;
        private int foreign_count;
        private List<String> foreign_list;
        /**
         * Nine sentence-length buckets by word count, named from 51 and more down to 1 to 5; read
         * by name, a 28-word sentence falls in sentence_word_26to30.
         */
        private int sentence_word_51more;
        private int sentence_word_41to50;
        private int sentence_word_31to40;
        private int sentence_word_26to30;
        private int sentence_word_21to25;
        private int sentence_word_16to20;
        private int sentence_word_11to15;
        private int sentence_word_6to10;
        private int sentence_word_1to5;
        /**
         * Four sentence types, each as a count plus a list of its sentences, following the same
         * pairing as the word classes above.
         */
        private int sentence_simple_count;
        private List<String> sentence_simple_list;
        private int sentence_complex_count;
        private List<String> sentence_complex_list;
        private int sentence_compound_count;
        private List<String> sentence_compound_list;
        private int sentence_compound_complex_count;
        private List<String> sentence_compound_complex_list;
        /**
         * Word-length buckets named from 16 and more down to 4less; like the other counts they are
         * 0 when absent.
         */
        private int long_word_16more;
        private int long_word_11to15;
        private int long_word_7to10;
        private int long_word_4to6;
        private int long_word_4less;
        /**
         * Vocabulary grade buckets by name: below 7, grades 7, 8 and 9, and above 9.
         */
        private int lower_7_count;
        private int grade_7_count;
        private int grade_8_count;
        private int grade_9_count;
        private int higher_9_count;

        public int getWord_count() {
            return word_count;
        }

        public double getAvg_word_len() {
            return avg_word_len;
        }

        public int getSentence_count() {
            return sentence_count;
        }

        public double getAvg_sentence_len() {
            return avg_sentence_len;
        }

        public int getNoun_count() {
            return noun_count;
        }

        public int getPron_count() {
            return pron_count;
        }

        public int getAdj_count() {
            return adj_count;
        }

        public int getAdv_count() {
            return adv_count;
        }

        public int getVerb_count() {
            return verb_count;
        }

        public int getNum_count() {
            return num_count;
        }

        public int getArt_count() {
            return art_count;
        }

        public int getPrep_count() {
            return prep_count;
        }

        public int getConj_count() {
            return conj_count;
        }

        public int getInterj_count() {
            return interj_count;
        }

        public List<String> getNoun_list() {
            return noun_list;
        }

        public List<String> getPron_list() {
            return pron_list;
        }

        public List<String> getAdj_list() {
            return adj_list;
        }

        public List<String> getAdv_list() {
            return adv_list;
        }

        public List<String> getVerb_list() {
            return verb_list;
        }

        public List<String> getNum_list() {
            return num_list;
        }

        public List<String> getArt_list() {
            return art_list;
        }

        public List<String> getPrep_list() {
            return prep_list;
        }

        public List<String> getConj_list() {
            return conj_list;
        }

        public List<String> getInterj_list() {
            return interj_list;
        }

        public List<String> getConjunction_word_count() {
            return conjunction_word_count;
        }

        public List<String> getConjunction_word_list() {
            return conjunction_word_list;
        }

        public int getStopwords_count() {
            return stopwords_count;
        }

        public List<String> getStopwords_list() {
            return stopwords_list;
        }

        public int getForeign_count() {
            return foreign_count;
        }

        public List<String> getForeign_list() {
            return foreign_list;
        }

        public int getSentence_word_51more() {
            return sentence_word_51more;
        }

        public int getSentence_word_41to50() {
            return sentence_word_41to50;
        }

        public int getSentence_word_31to40() {
            return sentence_word_31to40;
        }

        public int getSentence_word_26to30() {
            return sentence_word_26to30;
        }

        public int getSentence_word_21to25() {
            return sentence_word_21to25;
        }

        public int getSentence_word_16to20() {
            return sentence_word_16to20;
        }

        public int getSentence_word_11to15() {
            return sentence_word_11to15;
        }

        public int getSentence_word_6to10() {
            return sentence_word_6to10;
        }

        public int getSentence_word_1to5() {
            return sentence_word_1to5;
        }

        public int getSentence_simple_count() {
            return sentence_simple_count;
        }

        public List<String> getSentence_simple_list() {
            return sentence_simple_list;
        }

        public int getSentence_complex_count() {
            return sentence_complex_count;
        }

        public List<String> getSentence_complex_list() {
            return sentence_complex_list;
        }

        public int getSentence_compound_count() {
            return sentence_compound_count;
        }

        public List<String> getSentence_compound_list() {
            return sentence_compound_list;
        }

        public int getSentence_compound_complex_count() {
            return sentence_compound_complex_count;
        }

        public List<String> getSentence_compound_complex_list() {
            return sentence_compound_complex_list;
        }

        public int getLong_word_16more() {
            return long_word_16more;
        }

        public int getLong_word_11to15() {
            return long_word_11to15;
        }

        public int getLong_word_7to10() {
            return long_word_7to10;
        }

        public int getLong_word_4to6() {
            return long_word_4to6;
        }

        public int getLong_word_4less() {
            return long_word_4less;
        }

        public int getLower_7_count() {
            return lower_7_count;
        }

        public int getGrade_7_count() {
            return grade_7_count;
        }

        public int getGrade_8_count() {
            return grade_8_count;
        }

        public int getGrade_9_count() {
            return grade_9_count;
        }

        public int getHigher_9_count() {
            return higher_9_count;
        }
    }

    /**
     * One paragraph (pid) and its sentences.
     */
    public static class DetailsBean implements Serializable {

        /**
         * Held as text, so comparing two pids as strings puts "10" before "2"; the list order is
         * not the same as a sort on pid.
         */
        private String pid;
        private List<SentencesBean> sentences;

        public String getPid() {
            return pid;
        }

        public List<SentencesBean> getSentences() {
            return sentences;
        }

        /**
         * One sentence and the issues found in it.
         */
        public static class SentencesBean implements Serializable {

            private String sentence;
            private List<QuestionsBean> questions;

            public String getSentence() {
                return sentence;
            }

            public List<QuestionsBean> getQuestions() {
                return questions;
            }

            /**
             * One issue: its kind (a bonus or a deduction), its place in the essay as offset and
             * length, and the explanation.
             */
            public static class QuestionsBean implements Serializable {

                private String issueType;
                /**
                 * offset and length are ints and 0 when absent. The marked span runs from offset
                 * up to, but not including, offset + length; offset 12 with length 5 covers
                 * positions 12 to 16.
                 */
                private int offset;
                private int length;
                /**
                 * Free text shown to the user; it may be null when an issue carries no
                 * explanation.
                 */
                private String message;

                public String getIssueType() {
                    return issueType;
                }

                public int getOffset() {
                    return offset;
                }

                public int getLength() {
                    return length;
                }

                public String getMessage() {
                    return message;
                }
            }
        }
    }

    /**
     * The user's evaluation of the report: its rating level and its text.
     */
    public static class EvaluateInfoBean implements Serializable {

        /**
         * Both fields are strings and null when absent, so the level is compared as text, not as a
         * number.
         */
        private String level;
        private String text;

        public String getLevel() {
            return level;
        }

        public String getText() {
            return text;
        }
    }
}
