/*
 * A mutable record of one answer card cell, set field by field through its setters. Because it is
 * Serializable, the whole record can be written with Java serialization.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;

/**
 * Answer-card state of one sub-question: index, right or wrong, marked.
 */
public class SmartTestInfo implements Serializable {
    private boolean test;
    /**
     * bigIndex and questionIndex are int positions that both stay 0 until set, so index 0 is also
     * the unset value.
     */
    private int bigIndex;
    /**
     * The boolean field named isTrue gets the accessor pair isTrue() and setTrue(boolean), which
     * follows the JavaBeans pattern for booleans.
     */
    private boolean isTrue;
    private int questionIndex;
    private boolean sign;

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public int getBigIndex() {
        return bigIndex;
    }

    public void setBigIndex(int bigIndex) {
        this.bigIndex = bigIndex;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setTrue(boolean isTrue) {
        this.isTrue = isTrue;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }
}
