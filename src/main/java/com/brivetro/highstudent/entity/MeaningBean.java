package com.brivetro.highstudent.entity;

/**
 * One meaning of a word (its word class in name) or one example sentence (English in name, Chinese
 * in meaning).
 */
public class MeaningBean {

    private String name;
    private String meaning;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
}
