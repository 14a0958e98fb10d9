/*
 * Gathers the fields of one knowledge point through setters and hands them back through getters.
 * Every field is a String that stays null until its setter runs, and no method checks or converts
 * a value.
 */
package com.brivetro.highstudent.entity;

/**
 * One knowledge point read from tsgz_knowledge_basic: its text, word class, meaning, original
 * sentence, explanation, extension and audio.
 */
public class KnowledgeBean {

    private String testId;
    private String typeId;
    private String name;
    private String knowledgeMp3;
    /**
     * The spelling categroy is part of the accessor names, so callers must use getCategroy and
     * setCategroy as written.
     */
    private String categroy;
    private String meaning;
    private String original;
    /**
     * explain and expand are separate texts, the explanation and the extension, with one getter
     * and one setter each.
     */
    private String explain;
    private String expand;

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKnowledgeMp3() {
        return knowledgeMp3;
    }

    public void setKnowledgeMp3(String knowledgeMp3) {
        this.knowledgeMp3 = knowledgeMp3;
    }

    public String getCategroy() {
        return categroy;
    }

    public void setCategroy(String categroy) {
        this.categroy = categroy;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }
}
