package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * The knowledge points of a unit.
 */
public class KnowledgeByUnitBean {

    private List<KnowledgesBean> knowledges;

    public List<KnowledgesBean> getKnowledges() {
        return knowledges;
    }

    /**
     * One knowledge point: its id, the word it stands for (knowledgeId), its text and the learner's
     * level.
     */
    public static class KnowledgesBean {

        private String id;
        private String knowledgeId;
        private String text;
        private String level;

        public String getId() {
            return id;
        }

        public String getKnowledgeId() {
            return knowledgeId;
        }

        public String getText() {
            return text;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }
    }
}
