/*
 * Holds one short-dialogue practice item as four strings: question number, test name, the sentence
 * holding the correct part and the sentence with a blank. It is built empty and filled by setters,
 * or filled at once by the four-argument constructor.
 */
package com.brivetro.highstudent.entity;

public class ListenShortDialogueList {
    private  String num;  //题号
    private  String testIdName;  //对应试题名
    private  String testIdCorrectNum;  //正确的句子包含
    private  String testIdToPractice;  //空题的句子
    /**
     * Leaves all four strings null until the setters are called.
     */
    public ListenShortDialogueList() {
        super();
    }
    public String getNum() {
        return num;
    }
    public String getTestIdCorrectNum() {
        return testIdCorrectNum;
    }
    public String getTestIdName() {
        return testIdName;
    }
    public String getTestIdToPractice() {
        return testIdToPractice;
    }
    public void setNum(String num) {
        this.num = num;
    }
    public void setTestIdCorrectNum(String testIdCorrectNum) {
        this.testIdCorrectNum = testIdCorrectNum;
    }
    public void setTestIdName(String testIdName) {
        this.testIdName = testIdName;
    }
    public void setTestIdToPractice(String testIdToPractice) {
        this.testIdToPractice = testIdToPractice;
    }
    @Override
    public String toString() {
        return "ListenShortDialogueList [num=" + num + ", testIdName=" + testIdName + ", testIdCorrectNum="
                + testIdCorrectNum + ", testIdToPractice=" + testIdToPractice + "]";
    }
    /**
     * Takes arguments in the order number, name, correct sentence, blank sentence; all four are
     * Strings, so a swap still compiles and only shows up as wrong data.
     */
    public ListenShortDialogueList(String num, String testIdName, String testIdCorrectNum,
                                   String testIdToPractice) {
        super();
        this.num = num;
        this.testIdName = testIdName;
        this.testIdCorrectNum = testIdCorrectNum;
        this.testIdToPractice = testIdToPractice;
    }
}
