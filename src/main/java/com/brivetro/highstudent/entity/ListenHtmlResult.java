/*
 * Holds one listening answer as three strings: the answer label, the correct answer text and a
 * further string in answerExtStr; every field starts null and holds exactly what its setter is
 * given.
 */
package com.brivetro.highstudent.entity;

public class ListenHtmlResult {

    private String answerExtStr;
    private String answerNo;    //答案标号
    private String answerStr;     //正确答案的文本

    public String getAnswerExtStr() {
        return answerExtStr;
    }

    public String getAnswerNo() {
        return answerNo;
    }

    public String getAnswerStr() {
        return answerStr;
    }

    public void setAnswerExtStr(String answerExtStr) {
        this.answerExtStr = answerExtStr;
    }

    public void setAnswerNo(String answerNo) {
        this.answerNo = answerNo;
    }

    public void setAnswerStr(String answerStr) {
        this.answerStr = answerStr;
    }
}
