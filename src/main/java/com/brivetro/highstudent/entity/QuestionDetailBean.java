/*
 * Holds the item order, whether the answer was right, the new and old levels, and a work id. The
 * levels and the work id have setters only, so this class gives no way to read them back.
 */
package com.brivetro.highstudent.entity;

/**
 * Result of one listen-and-repeat question: answer, level before and after.
 */
public class QuestionDetailBean {
    private String item_order;
    /**
     * is_right is an int and reads 0 when unset.
     */
    private int is_right;
    private float questionLevel;
    private float questionoldLevel;
    private String workId;

    public String getItem_order() {
        return item_order;
    }

    public void setItem_order(String item_order) {
        this.item_order = item_order;
    }

    public int getIs_right() {
        return is_right;
    }

    public void setIs_right(int is_right) {
        this.is_right = is_right;
    }

    public void setQuestionLevel(float questionLevel) {
        this.questionLevel = questionLevel;
    }

    public void setQuestionoldLevel(float questionoldLevel) {
        this.questionoldLevel = questionoldLevel;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }
}
