/*
 * Groups one sentence with the questions found in it. Unlike most beans here it has setters, so
 * code can build one by setting pid, list and sentenceBean in any order.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * A sentence of a corrected composition with the problems found in it.
 */
public class SentencesCorrectBean {
    private String pid;
    /**
     * The getter returns this same list reference, so a change made through it is seen by every
     * holder of this bean.
     */
    private List<CompositionDetailBean.DetailsBean.SentencesBean.QuestionsBean> list;
    /**
     * This is a plain String, not a bean type, and it is null until setSentenceBean is called.
     */
    private String sentenceBean;

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public void setList(List<CompositionDetailBean.DetailsBean.SentencesBean.QuestionsBean> list) {
        this.list = list;
    }

    public List<CompositionDetailBean.DetailsBean.SentencesBean.QuestionsBean> getList() {
        return list;
    }

    public void setSentenceBean(String sentenceBean) {
        this.sentenceBean = sentenceBean;
    }

    public String getSentenceBean() {
        return sentenceBean;
    }
}
