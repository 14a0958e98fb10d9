/*
 * Holds one word's text, meaning, both phonetics, voice path, old and new levels, the answer
 * choices and the user's answer. wordId, questionoldLevel and voicepath have setters but no
 * getters, so this class gives no way to read them back.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * A word of the listen-and-repeat drill with the user's answer and level.
 */
public class ReciteWord {
    private String wordId;
    private String wordText;
    private String meaningtext;
    private String phoneticEn;
    private String phoneticAm;
    /**
     * Both levels are floats and read 0.0 when unset.
     */
    private float questionoldLevel;
    private String voicepath;
    private float questionLevel;
    /**
     * setInterAnswerList stores the list it is given, and getInterAnswerList returns that same
     * list, so changes made on either side show up in this word.
     */
    private List<String> interAnswerList;
    /**
     * useranswer stays null until setUseranswer is called.
     */
    private String useranswer;

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getWordText() {
        return wordText;
    }

    public void setWordText(String wordText) {
        this.wordText = wordText;
    }

    public String getMeaningtext() {
        return meaningtext;
    }

    public void setMeaningtext(String meaningtext) {
        this.meaningtext = meaningtext;
    }

    public String getPhoneticEn() {
        return phoneticEn;
    }

    public void setPhoneticEn(String phoneticEn) {
        this.phoneticEn = phoneticEn;
    }

    public String getPhoneticAm() {
        return phoneticAm;
    }

    public void setPhoneticAm(String phoneticAm) {
        this.phoneticAm = phoneticAm;
    }

    public void setQuestionoldLevel(float questionoldLevel) {
        this.questionoldLevel = questionoldLevel;
    }

    public void setVoicepath(String voicepath) {
        this.voicepath = voicepath;
    }

    public float getQuestionLevel() {
        return questionLevel;
    }

    public void setQuestionLevel(float questionLevel) {
        this.questionLevel = questionLevel;
    }

    public List<String> getInterAnswerList() {
        return interAnswerList;
    }

    public void setInterAnswerList(List<String> interAnswerList) {
        this.interAnswerList = interAnswerList;
    }

    public String getUseranswer() {
        return useranswer;
    }

    public void setUseranswer(String useranswer) {
        this.useranswer = useranswer;
    }
}
