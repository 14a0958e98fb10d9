/*
 * Holds level values for the user. The class has only getters and no constructor, so its private
 * fields stay at their defaults unless reflection fills them, as a JSON parser does.
 */
package com.brivetro.highstudent.entity;

/**
 * The user's levels in the senior smart study modules.
 */
public class SeniorSmartLevelsBean {
    /**
     * This field is an Integer, not an int, so a missing value reads as null while the int fields
     * read as 0. Callers must check coreWordSelf and coreWordTest for null before unboxing them.
     */
    private Integer coreWordSelf;
    private int grammerExamination;
    private int wordSelf;
    private Integer coreWordTest;
    private int xzw;
    private int tl;
    private int ydb;
    private int questionWrong;

    public Integer getCoreWordSelf() {
        return coreWordSelf;
    }

    public int getGrammerExamination() {
        return grammerExamination;
    }

    public int getWordSelf() {
        return wordSelf;
    }

    public Integer getCoreWordTest() {
        return coreWordTest;
    }

    public int getXzw() {
        return xzw;
    }

    public int getTl() {
        return tl;
    }

    public int getYdb() {
        return ydb;
    }

    public int getQuestionWrong() {
        return questionWrong;
    }
}
