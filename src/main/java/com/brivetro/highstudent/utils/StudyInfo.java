package com.brivetro.highstudent.utils;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable bean. Default serialization succeeds only if the items and tags lists and their
 * PairBean and CompositionRecord elements are serializable too. Until set, int fields read 0 and
 * String and List fields read null. subject can be set here but has no getter, so its value is
 * reachable only through serialization.
 */
public class StudyInfo implements Serializable{

    private int order;
    private int total;
    private String title;
    private String code;
    private String remark;
    private String cover;
    private String summary;
    private String status;
    private int score;
    private String author;
    private int count;
    private int level;
    private String subject;
    private List<PairBean> items;
    private List<CompositionRecord>tags;

    public void setCount(int count) {
        this.count = count;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public void setItems(List<PairBean> items) {
        this.items = items;
    }
    public void setTags(List<CompositionRecord> tags) {
        this.tags = tags;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getOrder() {
        return order;
    }
    public int getTotal() {
        return total;
    }

    public String getTitle() {
        return title;
    }
    public String getCode() {
        return code;
    }
    public String getCover() {
        return cover;
    }
    public String getSummary() {
        return summary;
    }
    public String getRemark() {
        return remark;
    }
    public String getStatus() {
        return status;
    }
    public int getScore() {
        return score;
    }
    public String getAuthor() {
        return author;
    }
    public int getCount() {
        return count;
    }
    public int getLevel() {
        return level;
    }
    public List<PairBean> getItems() {
        return items;
    }
    public List<CompositionRecord> getTags() {
        return tags;
    }

    public void setOrder(int order) {
        this.order = order;
    }
    public void setTotal(int total) {
        this.total = total;
    }

    // The value is not stored.
    public void discardValue(int value){

    }

    // The value is not stored.
    public void discardOtherValue(int value){

    }


    public void setTitle(String title) {
        this.title = title;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void setCover(String cover) {
        this.cover = cover;
    }
    public void setSummary(String summary) {
        this.summary = summary;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setScore(int score) {
        this.score = score;
    }
}
