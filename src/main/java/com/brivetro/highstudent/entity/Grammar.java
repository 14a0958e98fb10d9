/*
 * Carries one grammar item as four strings: it is built empty and filled by setters, or filled at
 * once by the four-argument constructor.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;

/**
 * One grammar item: its id, name, page link and the learner's mastery level.
 */
public class Grammar implements Serializable {

    private String grammarId;
    private String grammarStr;
    private String grammarLink;
    /**
     * Mastery is held as text rather than a number, so comparing two levels needs parsing by the
     * caller.
     */
    private String grammarMaster;

    /**
     * Leaves every field null until its setter runs.
     */
    public Grammar() {
    }

    /**
     * Arguments go to the fields in the order id, name, link, mastery; all four are Strings, so
     * swapping two still compiles.
     */
    public Grammar(String grammarId, String grammarStr, String grammarLink, String grammarMaster) {
        this.grammarId = grammarId;
        this.grammarStr = grammarStr;
        this.grammarLink = grammarLink;
        this.grammarMaster = grammarMaster;
    }

    public String getGrammarId() {
        return grammarId;
    }

    public void setGrammarId(String grammarId) {
        this.grammarId = grammarId;
    }

    public String getGrammarStr() {
        return grammarStr;
    }

    public void setGrammarStr(String grammarStr) {
        this.grammarStr = grammarStr;
    }

    public void setGrammarLink(String grammarLink) {
        this.grammarLink = grammarLink;
    }

    public String getGrammarMaster() {
        return grammarMaster;
    }

    public void setGrammarMaster(String grammarMaster) {
        this.grammarMaster = grammarMaster;
    }
}
