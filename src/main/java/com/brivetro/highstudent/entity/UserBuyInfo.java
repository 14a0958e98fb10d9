package com.brivetro.highstudent.entity;

import java.io.Serializable;

/**
 * The user's purchase state (trial, payment prompt).
 * Passed between screens as a Serializable extra.
 */
public class UserBuyInfo implements Serializable {
    private boolean trail;
    private boolean needPayPrompt;
    private String appAfterSummerTimeMsg;

    public boolean isTrail() {
        return trail;
    }

    public boolean isNeedPayPrompt() {
        return needPayPrompt;
    }

    public String getAppAfterSummerTimeMsg() {
        return appAfterSummerTimeMsg;
    }
}
