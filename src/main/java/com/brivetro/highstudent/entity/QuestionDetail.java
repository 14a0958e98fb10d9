package com.brivetro.highstudent.entity;

/**
 * One question of the local question bank list.
 */
public class QuestionDetail {
    private String testId;

    public String getTestId() {
        return testId;
    }
}
