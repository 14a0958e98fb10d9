/*
 * One question read from an answer. All fields are read-only except haved, which is the only field
 * with a setter.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * One question of a classroom test.
 */
public class TestChildBean {
    private String id;
    private String mainType;
    private String subType;
    private String questionContent;
    /**
     * questionNum is a String, so it is null when absent and must be parsed before any arithmetic.
     */
    private String questionNum;
    private String hint;
    private String mainIdea;
    private String stem;
    /**
     * score is a list of Strings, so reading its size and parsing the entries is left to the
     * caller. It is null when absent.
     */
    private List<String> score;
    /**
     * haved is false by default and is the one value that code sets, through setHaved.
     */
    private boolean haved;
    private String mainTypeName;

    public String getId() {
        return id;
    }

    public String getMainType() {
        return mainType;
    }

    public String getSubType() {
        return subType;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public String getHint() {
        return hint;
    }

    public String getMainIdea() {
        return mainIdea;
    }

    public String getStem() {
        return stem;
    }

    public List<String> getScore() {
        return score;
    }

    public boolean isHaved() {
        return haved;
    }

    public void setHaved(boolean haved) {
        this.haved = haved;
    }

    public String getMainTypeName() {
        return mainTypeName;
    }
}
