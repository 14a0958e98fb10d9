/*
 * Models one practice as a tree. info splits into auth, which holds the user's rights and course
 * offers, and tests, which holds the questions grouped by type in testParentList; each group is a
 * list of TestChild questions with their play steps and knowledge ids, alongside a words map,
 * config, resources and paper data. Every nested class implements Serializable, so the whole tree
 * can be written out together; a nested type that did not would make serialization fail with
 * NotSerializableException. No class declares serialVersionUID, so the default one is computed
 * from each class's shape and changes when its fields change.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A practice with its questions (grouped by question type), resources, config and the user's access rights.
 * Passed between screens as a Serializable extra.
 */
public class PracticeTestsBean implements Serializable {
    /**
     * Reaching a question means going through info, tests, testParentList and testChildList, and
     * any of these may be null, so each step needs a check.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean implements Serializable {
        /**
         * auth and tests are separate branches, and either one may be null whatever the other
         * holds.
         */
        private AuthBean auth;
        private TestsBean tests;

        public AuthBean getAuth() {
            return auth;
        }

        public TestsBean getTests() {
            return tests;
        }

        public static class AuthBean implements Serializable {
            /**
             * isFreeUser, status, userPracticeTimes and practiceTimes are boxed Integers that may
             * be null. Comparing two of them with == checks identity rather than value, and
             * unboxing a null one throws NullPointerException.
             */
            private Integer isFreeUser;
            private Integer status;
            private Integer userPracticeTimes;
            /**
             * The courses list is returned as held, not copied, so changes a caller makes to it
             * show up in this object.
             */
            private List<CoursesBean> courses;
            private String code;
            private Integer practiceTimes;
            /**
             * isCanVip is a primitive boolean, read through getIsCanVip rather than an is-prefixed
             * getter, and is false when unset.
             */
            private boolean isCanVip;
            private String weixin_url;

            public Integer getIsFreeUser() {
                return isFreeUser;
            }

            public Integer getStatus() {
                return status;
            }

            public Integer getUserPracticeTimes() {
                return userPracticeTimes;
            }

            public List<CoursesBean> getCourses() {
                return courses;
            }

            public String getCode() {
                return code;
            }

            public Integer getPracticeTimes() {
                return practiceTimes;
            }

            public boolean getIsCanVip() {
                return isCanVip;
            }

            public String getWeixin_url() {
                return weixin_url;
            }
        }

        public static class CoursesBean implements Serializable {
            private String content;
            /**
             * The price is text, so any arithmetic on it needs parsing first.
             */
            private String price;

            public String getContent() {
                return content;
            }

            public String getPrice() {
                return price;
            }
        }

        public static class TestsBean implements Serializable {
            /**
             * words is keyed by strings, and each WordsBean holds a testId and a wordOrder as
             * text. Ordering by wordOrder therefore needs parsing first, since in string order
             * "10" comes before "9".
             */
            private Map<String,WordsBean> words;
            /**
             * The fields are declared as the List and Map interfaces, so for the tree to
             * serialize, the objects actually stored must themselves be serializable, as ArrayList
             * and HashMap are.
             */
            private List<TestParent> testParentList;
            private ConfigBean config;
            private List<Resources> resources;
            private PaperBean paper;

            public Map<String,WordsBean> getWords() {
                return words;
            }

            public List<TestParent> getTestParentList() {
                return testParentList;
            }

            public ConfigBean getConfig() {
                return config;
            }

            public List<Resources> getResources() {
                return resources;
            }

            public PaperBean getPaper() {
                return paper;
            }

            public static class ConfigBean implements Serializable {
                /**
                 * isFreeModeWholeScore and isExamModeWholeScore are boxed and may be null, unlike
                 * isWritten, which is an int and reads 0 when unset.
                 */
                private Integer isFreeModeWholeScore;
                private Integer isExamModeWholeScore;
                private String compositionScore;
                private int isWritten;

                public Integer getIsFreeModeWholeScore() {
                    return isFreeModeWholeScore;
                }

                public Integer getIsExamModeWholeScore() {
                    return isExamModeWholeScore;
                }

                public String getCompositionScore() {
                    return compositionScore;
                }

                public int getIsWritten() {
                    return isWritten;
                }
            }

            public static class Resources implements Serializable {
                private String fileName;
                private String fileType;
                private String origin;

                public String getFileName() {
                    return fileName;
                }

                public String getFileType() {
                    return fileType;
                }

                public String getOrigin() {
                    return origin;
                }
            }

            public static class TestParent implements Serializable {
                /**
                 * typeText labels a group, and the questions of that group are in testChildList,
                 * in list order.
                 */
                private String typeText;
                private List<TestChild> testChildList;

                public String getTypeText() {
                    return typeText;
                }

                public List<TestChild> getTestChildList() {
                    return testChildList;
                }

                public static class TestChild implements Serializable {
                    private String testId;
                    /**
                     * The title, main idea and hint each come as a text plus an image path, a type
                     * and a has-flag, and all of these are strings.
                     */
                    private String title;
                    private String titleImg;
                    private String mainIdea;
                    private String mainIdeaImg;
                    private String hint;
                    private String hintImg;
                    private String titleType;
                    /**
                     * hasTitle, hasMainIdea and hasHint are strings, not booleans, so they must be
                     * compared as text.
                     */
                    private String hasTitle;
                    private String mainIdeaType;
                    private String hasMainIdea;
                    private String hintType;
                    private String hasHint;
                    /**
                     * ctrl lists the steps for a question, each with an action type, a wait time
                     * held as text and an mp3 path.
                     */
                    private List<Ctrl> ctrl;
                    /**
                     * mainType, subType, questionNum and level are ints and read 0 when unset, so
                     * a real 0 cannot be told apart from a missing value.
                     */
                    private int mainType;
                    private int subType;
                    private String questionContent;
                    private int questionNum;
                    private String stem;
                    /**
                     * isStore is a boxed Integer and may be null, and unboxing it then throws
                     * NullPointerException.
                     */
                    private Integer isStore;
                    /**
                     * score holds several strings rather than one number. Summing them needs each
                     * one parsed first; for example, "2" and "3" give 5 only after parsing.
                     */
                    private List<String> score;
                    private int level;
                    /**
                     * Each Knowledges entry carries only an id.
                     */
                    private List<Knowledges> knowledges;
                    private String lastTime;

                    public String getTestId() {
                        return testId;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public String getTitleImg() {
                        return titleImg;
                    }

                    public String getMainIdea() {
                        return mainIdea;
                    }

                    public String getMainIdeaImg() {
                        return mainIdeaImg;
                    }

                    public String getHint() {
                        return hint;
                    }

                    public String getHintImg() {
                        return hintImg;
                    }

                    public String getTitleType() {
                        return titleType;
                    }

                    public String getHasTitle() {
                        return hasTitle;
                    }

                    public String getMainIdeaType() {
                        return mainIdeaType;
                    }

                    public String getHasMainIdea() {
                        return hasMainIdea;
                    }

                    public String getHintType() {
                        return hintType;
                    }

                    public String getHasHint() {
                        return hasHint;
                    }

                    public List<Ctrl> getCtrl() {
                        return ctrl;
                    }

                    public int getMainType() {
                        return mainType;
                    }

                    public int getSubType() {
                        return subType;
                    }

                    public String getQuestionContent() {
                        return questionContent;
                    }

                    public int getQuestionNum() {
                        return questionNum;
                    }

                    public String getStem() {
                        return stem;
                    }

                    public Integer getIsStore() {
                        return isStore;
                    }

                    public List<String> getScore() {
                        return score;
                    }

                    public int getLevel() {
                        return level;
                    }

                    public List<Knowledges> getKnowledges() {
                        return knowledges;
                    }

                    public String getLastTime() {
                        return lastTime;
                    }

                    public static class Ctrl implements Serializable {
                        private String actType;
                        /**
                         * waitTime is held as a string, so it must be parsed to a number before it
                         * can be used as a delay.
                         */
                        private String waitTime;
                        private String mp3Path;

                        public String getActType() {
                            return actType;
                        }

                        public String getWaitTime() {
                            return waitTime;
                        }

                        public String getMp3Path() {
                            return mp3Path;
                        }
                    }

                    public static class Knowledges implements Serializable {
                        private String id;

                        public String getId() {
                            return id;
                        }
                    }
                }
            }

            public static class WordsBean implements Serializable {
                private String testId;
                private String wordOrder;

                public String getTestId() {
                    return testId;
                }

                public String getWordOrder() {
                    return wordOrder;
                }
            }

            public static class PaperBean implements Serializable {
                private String name;
                /**
                 * The paper score is text, like the scores of each question.
                 */
                private String score;

                public String getName() {
                    return name;
                }

                public String getScore() {
                    return score;
                }
            }
        }
    }
}
