/*
 * Holds the parts of one listening question named in its comment: a list of option contents, an
 * integer option style and the question text in timu, each set and read through plain accessors.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

public class ListenHtmlInfo {
    /*参数有：选项样式、内容；题目*/
    private List<String> optionList;
    private int optionStyle;
    private String timu;

    public List<String> getOptionList() {
        return optionList;
    }

    public int getOptionStyle() {
        return optionStyle;
    }

    public String getTimu() {
        return timu;
    }

    public void setOptionList(List<String> optionList) {
        this.optionList = optionList;
    }

    public void setOptionStyle(int optionStyle) {
        this.optionStyle = optionStyle;
    }

    public void setTimu(String timu) {
        this.timu = timu;
    }
}
