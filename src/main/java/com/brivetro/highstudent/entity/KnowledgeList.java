package com.brivetro.highstudent.entity;

/**
 * One knowledge item of a listening page: the item, its word class and its translation.
 */
public class KnowledgeList {

    private String knowledge;
    private String knowledge_attribute;
    private String knowledge_translate;

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public void setKnowledge_attribute(String knowledge_attribute) {
        this.knowledge_attribute = knowledge_attribute;
    }

    public void setKnowledge_translate(String knowledge_translate) {
        this.knowledge_translate = knowledge_translate;
    }
}
