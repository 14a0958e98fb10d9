/*
 * Holds one question's state as plain fields with getters and setters, with no validation or logic
 * between them. The string fields (rAnswers, rSelect1 to rSelect3, rAnswert, rQuestion, wordId,
 * wordtext) start null and are kept as given; the int fields (rstatus, practicetime, righttime,
 * tlevel, rstyle, startlevel) start at 0, and rAnswer starts false.
 */
package com.brivetro.highstudent.entity;

/**
 * One generated recite-words question with its options, the right answer and the user's answer.
 */
public class Recite_Question {
    private String rAnswers;
    private int rstatus;
    /**
     * Counts are plain ints set by the caller; nothing here increments them or checks that they
     * stay non-negative.
     */
    private int practicetime;
    /**
     * Boolean flag read through isrAnswer; it stays false until setrAnswer(true) is called.
     */
    private boolean rAnswer;
    private int righttime;
    private int tlevel;
    private int rstyle;
    /**
     * The three rSelect strings are declared in the order 2, 3, 1, but each has its own getter and
     * setter, so the order of declaration has no effect.
     */
    private String rSelect2;
    private String rSelect3;
    private String rSelect1;
    private String rAnswert;
    private String rQuestion;
    /**
     * wordId and wordtext are kept separately; nothing here ties one to the other or checks that
     * they match.
     */
    private String wordId;
    private String wordtext;
    private int startlevel;

    public String getrAnswers() {
        return rAnswers;
    }

    public void setrAnswers(String rAnswers) {
        this.rAnswers = rAnswers;
    }

    public int getRstatus() {
        return rstatus;
    }

    public void setRstatus(int rstatus) {
        this.rstatus = rstatus;
    }

    public int getPracticetime() {
        return practicetime;
    }

    public void setPracticetime(int practicetime) {
        this.practicetime = practicetime;
    }

    public boolean isrAnswer() {
        return rAnswer;
    }

    public void setrAnswer(boolean rAnswer) {
        this.rAnswer = rAnswer;
    }

    public int getRighttime() {
        return righttime;
    }

    public void setRighttime(int righttime) {
        this.righttime = righttime;
    }

    public int getTlevel() {
        return tlevel;
    }

    public void setTlevel(int tlevel) {
        this.tlevel = tlevel;
    }

    public int getRstyle() {
        return rstyle;
    }

    public void setRstyle(int rstyle) {
        this.rstyle = rstyle;
    }

    public String getrSelect2() {
        return rSelect2;
    }

    public void setrSelect2(String rSelect2) {
        this.rSelect2 = rSelect2;
    }

    public String getrSelect3() {
        return rSelect3;
    }

    public void setrSelect3(String rSelect3) {
        this.rSelect3 = rSelect3;
    }

    public String getrSelect1() {
        return rSelect1;
    }

    public void setrSelect1(String rSelect1) {
        this.rSelect1 = rSelect1;
    }

    public String getrAnswert() {
        return rAnswert;
    }

    public void setrAnswert(String rAnswert) {
        this.rAnswert = rAnswert;
    }

    public String getrQuestion() {
        return rQuestion;
    }

    public void setrQuestion(String rQuestion) {
        this.rQuestion = rQuestion;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public String getWordtext() {
        return wordtext;
    }

    public void setWordtext(String wordtext) {
        this.wordtext = wordtext;
    }

    /**
     * Stores the value only; changing startlevel has no effect on tlevel or any other field.
     */
    public void setStartlevel(int startlevel) {
        this.startlevel = startlevel;
    }
}
