/*
 * Holds a list of knowledge points, each with an id, text, meaning, category label, level and a
 * list of weikes. Only the show flag has a setter, so it is the one field this code lets callers
 * change after the object is built.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Knowledge points covered by one practice, with the user's level on each.
 */
public class PracticeKnowledgesBean {
    private List<KnowledgesBean> knowledges;

    public List<KnowledgesBean> getKnowledges() {
        return knowledges;
    }

    public static class KnowledgesBean {
        /**
         * level is a boxed Integer, so it may be null, and unboxing it into an int then throws
         * NullPointerException.
         */
        private Integer level;
        private boolean show;
        private String id;
        private String text;
        private String meaning;
        private String categoryText;
        private List<Object> weikes;

        public Integer getLevel() {
            return level;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getMeaning() {
            return meaning;
        }

        public String getCategoryText() {
            return categoryText;
        }

        public List<Object> getWeikes() {
            return weikes;
        }
    }
}
