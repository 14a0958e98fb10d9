/*
 * Read-only answer of the check, holding a code, messages, rule flags and two remaining counts.
 */
package com.brivetro.highstudent.entity;

/**
 * Answer of the check before a composition is submitted for correction.
 */
public class SubmitCompositionCheckBean {
    /**
     * lastNum and imgLastNum are ints that read 0 when missing, which looks the same as a real
     * count of zero.
     */
    private int lastNum;
    private int code;
    private String msg;
    private String msgNum;
    /**
     * isReadRule and onlyOne are Strings, not booleans, so checks on them compare text and a
     * missing value is null.
     */
    private String isReadRule;
    private String msgRule;
    private int imgLastNum;
    private String onlyOne;

    public int getLastNum() {
        return lastNum;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgNum() {
        return msgNum;
    }

    public String getIsReadRule() {
        return isReadRule;
    }

    public String getMsgRule() {
        return msgRule;
    }

    public int getImgLastNum() {
        return imgLastNum;
    }

    public String getOnlyOne() {
        return onlyOne;
    }
}
