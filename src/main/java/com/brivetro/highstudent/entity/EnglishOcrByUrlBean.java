package com.brivetro.highstudent.entity;

/**
 * Text recognised in a composition image given by URL. lastCount is how many recognitions the user
 * has left ("0" when none); message explains a failure.
 */
public class EnglishOcrByUrlBean {

    private String text;
    private String lastCount;
    private String message;

    public String getText() {
        return text;
    }

    public String getLastCount() {
        return lastCount;
    }

    public String getMessage() {
        return message;
    }
}
