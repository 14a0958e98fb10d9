/*
 * Records the outcome of one answered question: whether it was right, the float score it earned
 * and the user's answer text. It is Serializable, so instances can go through Java serialization.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;

public class TestResultInfo implements Serializable {
    private boolean isTrue;
    /**
     * The score is a float, so fractional marks such as 0.5 are kept exactly as set.
     */
    private float questiobScore;
    private String userAnswer;

    public float getQuestiobScore() {
        return questiobScore;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public boolean isTrue() {
        return isTrue;
    }

    public void setQuestiobScore(float questiobScore) {
        this.questiobScore = questiobScore;
    }

    public void setTrue(boolean aTrue) {
        isTrue = aTrue;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
}
