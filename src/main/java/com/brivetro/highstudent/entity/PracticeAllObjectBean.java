/*
 * Maps the JSON answer for one paper-based practice into nested beans. The top level holds the
 * paper's file, title, submit state and a practice_info summary, and test_arr lists the question
 * groups, each with its questions in test_list. Most fields have getters only and come from
 * parsing. local_pdf and the three local fields of a question also have setters, so app code can
 * write into the same objects after parsing. Numbers and flags such as test_num, is_submit and the
 * scores are kept as strings.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * A paper-based (all subjects) practice: its PDF, question groups and the user's answers.
 */
public class PracticeAllObjectBean {
    private String test_num;
    private String file_url;
    /**
     * local_pdf is the only top-level field with a setter. It stays null after parsing unless the
     * JSON has that key, until setLocal_pdf is called.
     */
    private String local_pdf;
    /**
     * The list is returned as stored, so changes made through the getter change this object. Each
     * group carries its own score, the user's score for it and its questions.
     */
    private List<TestArrBean> test_arr;
    private String practice_time;
    private String config;
    private String is_submit;
    private Practice_infoBean practice_info;
    private String title;

    public String getTest_num() {
        return test_num;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getLocal_pdf() {
        return local_pdf;
    }

    public void setLocal_pdf(String local_pdf) {
        this.local_pdf = local_pdf;
    }

    public List<TestArrBean> getTest_arr() {
        return test_arr;
    }

    public String getPractice_time() {
        return practice_time;
    }

    public String getConfig() {
        return config;
    }

    public String getIs_submit() {
        return is_submit;
    }

    public Practice_infoBean getPractice_info() {
        return practice_info;
    }

    public String getTitle() {
        return title;
    }

    public static class TestArrBean {
        private String remark_title;
        /**
         * big_score and user_big_score are strings, so comparing them, for example 8 out of 10,
         * needs both parsed first.
         */
        private String big_score;
        private String user_big_score;
        private List<TestListBean> test_list;
        private String type;
        private String remark_score;

        public String getRemark_title() {
            return remark_title;
        }

        public String getBig_score() {
            return big_score;
        }

        public String getUser_big_score() {
            return user_big_score;
        }

        public List<TestListBean> getTest_list() {
            return test_list;
        }

        public String getType() {
            return type;
        }

        public String getRemark_score() {
            return remark_score;
        }

        public static class TestListBean {
            /**
             * localType, localUserAnswer and localAnswerMode are the only question fields with
             * setters. They start as 0 or null unless the JSON has those keys, and app code writes
             * them afterwards.
             */
            private int localType;
            /**
             * The array is stored and returned by reference, so editing an element of the returned
             * array changes the bean. It is null until set.
             */
            private String[] localUserAnswer;
            private String id;
            private String answer_type;
            private String localAnswerMode;
            /**
             * num is the only int among the parsed question fields and is 0 when the key is
             * absent; option_num, score and user_score are strings.
             */
            private int num;
            private String big_test_id;
            private String option_num;
            private String score;
            private String user_score;
            private String answer_photo;
            private String user_answer_photo;
            private String answer_text;
            private String user_answer_text;
            private String user_answer_type;

            public int getLocalType() {
                return localType;
            }

            public void setLocalType(int localType) {
                this.localType = localType;
            }

            public String[] getLocalUserAnswer() {
                return localUserAnswer;
            }

            public void setLocalUserAnswer(String[] localUserAnswer) {
                this.localUserAnswer = localUserAnswer;
            }

            public String getId() {
                return id;
            }

            public String getAnswer_type() {
                return answer_type;
            }

            public String getLocalAnswerMode() {
                return localAnswerMode;
            }

            public void setLocalAnswerMode(String localAnswerMode) {
                this.localAnswerMode = localAnswerMode;
            }

            public int getNum() {
                return num;
            }

            public String getBig_test_id() {
                return big_test_id;
            }

            public String getOption_num() {
                return option_num;
            }

            public String getScore() {
                return score;
            }

            public String getUser_score() {
                return user_score;
            }

            public String getAnswer_photo() {
                return answer_photo;
            }

            public String getUser_answer_photo() {
                return user_answer_photo;
            }

            public String getAnswer_text() {
                return answer_text;
            }

            public String getUser_answer_text() {
                return user_answer_text;
            }

            public String getUser_answer_type() {
                return user_answer_type;
            }
        }
    }

    /**
     * All fields of the practice summary are strings as received and are null when a key is
     * absent, so a caller parses total_score and score before comparing them.
     */
    public static class Practice_infoBean {
        private String is_comment;
        private String total_score;
        private String duration_time;
        private String score;

        public String getIs_comment() {
            return is_comment;
        }

        public String getTotal_score() {
            return total_score;
        }

        public String getDuration_time() {
            return duration_time;
        }

        public String getScore() {
            return score;
        }
    }
}
