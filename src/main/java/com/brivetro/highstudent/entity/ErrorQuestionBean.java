package com.brivetro.highstudent.entity;

/**
 * One knowledge point the user got wrong in a homework, under its question number and question type
 * title.
 */
public class ErrorQuestionBean {

    private int qsNum;
    private String testId;
    private String knowledgeText;
    private String mainTypeTitle;

    public int getQsNum() {
        return qsNum;
    }

    public void setQsNum(int qsNum) {
        this.qsNum = qsNum;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getKnowledgeText() {
        return knowledgeText;
    }

    public void setKnowledgeText(String knowledgeText) {
        this.knowledgeText = knowledgeText;
    }

    public String getMainTypeTitle() {
        return mainTypeTitle;
    }

    public void setMainTypeTitle(String mainTypeTitle) {
        this.mainTypeTitle = mainTypeTitle;
    }
}
