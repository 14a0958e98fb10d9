/*
 * Maps the JSON answer for one paper's practice report into nested beans. paperInfo holds the
 * paper summary and mainTypes, and mainTypes holds three lists of average scores per main type,
 * one each for the user, the class and the grade. The three element classes have the same two
 * fields but are distinct types, so a method that takes one of them cannot take the others. Every
 * number arrives as a string, and any nested level is null when its key is missing.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * A paper with the user's practice summary and the per question-type averages of user, class and grade.
 */
public class PaperPracticeInfoBean {
    private PaperInfoBean paperInfo;

    public PaperInfoBean getPaperInfo() {
        return paperInfo;
    }

    public static class PaperInfoBean {
        private PaperBean paper;
        private MainTypesBean mainTypes;

        public PaperBean getPaper() {
            return paper;
        }

        public MainTypesBean getMainTypes() {
            return mainTypes;
        }

        /**
         * Nothing here ties the lengths or orders of these three lists together, so entries for
         * the same main type can only be paired through their mainType strings.
         */
        public static class MainTypesBean {
            private List<UserMainTypesBean> userMainTypes;
            private List<ClassMainTypesBean> classMainTypes;
            private List<GradeMainTypesBean> gradeMainTypes;

            public List<UserMainTypesBean> getUserMainTypes() {
                return userMainTypes;
            }

            public List<ClassMainTypesBean> getClassMainTypes() {
                return classMainTypes;
            }

            public List<GradeMainTypesBean> getGradeMainTypes() {
                return gradeMainTypes;
            }

            /**
             * This class has the same shape as UserMainTypesBean and GradeMainTypesBean: an
             * averageScore string and the mainType it belongs to, for example "85.5" under one
             * type.
             */
            public static class ClassMainTypesBean {
                private String averageScore;
                private String mainType;

                public String getAverageScore() {
                    return averageScore;
                }

                public String getMainType() {
                    return mainType;
                }
            }

            public static class GradeMainTypesBean {
                private String averageScore;
                private String mainType;

                public String getAverageScore() {
                    return averageScore;
                }

                public String getMainType() {
                    return mainType;
                }
            }

            public static class UserMainTypesBean {
                private String averageScore;
                private String mainType;

                public String getAverageScore() {
                    return averageScore;
                }

                public String getMainType() {
                    return mainType;
                }
            }
        }

        /**
         * This is the user's practice summary for the paper. Scores, counts and times are strings
         * as received, so a caller computing, say, averageScore against score parses both first,
         * and a null or non-numeric value makes the parse fail.
         */
        public static class PaperBean {
            private String score;
            private String testNum;
            private String practiceTimes;
            private String knowledgeNum;
            private String averageScore;
            private String low_knowledge_level_num;
            private String low_main_type_num;
            private String practiceTime;

            public String getScore() {
                return score;
            }

            public String getTestNum() {
                return testNum;
            }

            public String getPracticeTimes() {
                return practiceTimes;
            }

            public String getKnowledgeNum() {
                return knowledgeNum;
            }

            public String getAverageScore() {
                return averageScore;
            }

            public String getLow_knowledge_level_num() {
                return low_knowledge_level_num;
            }

            public String getLow_main_type_num() {
                return low_main_type_num;
            }

            public String getPracticeTime() {
                return practiceTime;
            }
        }
    }
}
