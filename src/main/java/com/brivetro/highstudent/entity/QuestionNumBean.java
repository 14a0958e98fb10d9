package com.brivetro.highstudent.entity;

/**
 * Number of wrong questions for one time range of the wrong question bank.
 */
public class QuestionNumBean {
    private String id;
    private String num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
