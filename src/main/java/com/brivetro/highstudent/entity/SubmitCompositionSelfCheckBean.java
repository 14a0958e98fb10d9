/*
 * A read-only answer with the same eight fields and types as SubmitCompositionCheckBean, in a
 * different order. The two classes share no supertype, so code that handles both must read each
 * one separately.
 */
package com.brivetro.highstudent.entity;

/**
 * Answer of the check before a self-submitted composition is corrected.
 */
public class SubmitCompositionSelfCheckBean {
    /**
     * lastNum and imgLastNum read 0 when absent, which is the same as a real count of zero.
     */
    private int lastNum;
    private int imgLastNum;
    private String isReadRule;
    private String msgRule;
    private String msg;
    private String onlyOne;
    private int code;
    private String msgNum;

    public int getLastNum() {
        return lastNum;
    }

    public int getImgLastNum() {
        return imgLastNum;
    }

    public String getIsReadRule() {
        return isReadRule;
    }

    public String getMsgRule() {
        return msgRule;
    }

    public String getMsg() {
        return msg;
    }

    public String getOnlyOne() {
        return onlyOne;
    }

    public int getCode() {
        return code;
    }

    public String getMsgNum() {
        return msgNum;
    }
}
