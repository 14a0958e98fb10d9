package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * One page of the knowledge points of the selected grades with the learner's level in each.
 */
public class KnowledgeByKDTJBean {

    private int totalPage;
    private List<KnowledgesBean> knowledges;

    public int getTotalPage() {
        return totalPage;
    }

    public List<KnowledgesBean> getKnowledges() {
        return knowledges;
    }

    /**
     * One knowledge point: its text, level, the micro lectures (weikes) that teach it and, for a
     * word (knowledgeType 1), its word class and meaning. show marks the row expanded.
     */
    public static class KnowledgesBean {

        private String id;
        private String knowledgeId;
        private String text;
        private int knowledgeType;
        private String category;
        private String meaning;
        private String level;
        private List<WeikesBean> weikes;
        private boolean show;

        public String getId() {
            return id;
        }

        public String getKnowledgeId() {
            return knowledgeId;
        }

        public String getText() {
            return text;
        }

        public int getKnowledgeType() {
            return knowledgeType;
        }

        public String getCategory() {
            return category;
        }

        public String getMeaning() {
            return meaning;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public List<WeikesBean> getWeikes() {
            return weikes;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        /**
         * One micro lecture: its id, video md5, tags, introduction, and the "0"/"1" flags word
         * frequency, core, difficult and free.
         */
        public static class WeikesBean {

            private String id;
            private String md5;
            private String tags;
            private String introduction;
            private String wordFrequency;
            private String core;
            private String difficult;
            private String freeWeike;

            public String getId() {
                return id;
            }

            public String getMd5() {
                return md5;
            }

            public String getTags() {
                return tags;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getWordFrequency() {
                return wordFrequency;
            }

            public String getCore() {
                return core;
            }

            public String getDifficult() {
                return difficult;
            }

            public String getFreeWeike() {
                return freeWeike;
            }
        }
    }
}
