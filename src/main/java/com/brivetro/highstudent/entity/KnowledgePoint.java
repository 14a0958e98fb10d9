package com.brivetro.highstudent.entity;

/**
 * One knowledge point of a homework: its type and id, the text shown and the learner's level.
 */
public class KnowledgePoint {

    private int knowledgeType;
    private String knowledgeId;
    private String content;
    private int level;

    public void setKnowledgeType(int knowledgeType) {
        this.knowledgeType = knowledgeType;
    }

    public void setKnowledgeId(String knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
