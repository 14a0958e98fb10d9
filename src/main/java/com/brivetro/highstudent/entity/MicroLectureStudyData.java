/*
 * Holds one micro lecture for the list screens as a plain mutable bean. Callers fill it through
 * the setters and read it back through the getters, with no checks, so unset strings stay null and
 * unset ints stay 0.
 */
package com.brivetro.highstudent.entity;

/**
 * One micro lecture as shown in the lists: id, title, tags, video md5, thumbnail, introduction and
 * the flags word frequency (0 none, 1 or 2), core, difficult and freeWeike (1 when free).
 */
public class MicroLectureStudyData {

    private int id;
    private String title;
    /**
     * Tags are kept as one string exactly as set, not split into parts.
     */
    private String tags;
    private String md5;
    private String imageUrl;
    /**
     * image is an int kept apart from the imageUrl string, and nothing in this class links the
     * two.
     */
    private int image;
    private String number;
    private String introduction;
    /**
     * These four int flags take Java's default 0 until set, so a bean whose flags were never set
     * reads, by the class comment, as having no word frequency and as not free.
     */
    private int wordFrequency;
    private int core;
    private int difficult;
    private int freeWeike;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getWordFrequency() {
        return wordFrequency;
    }

    public void setWordFrequency(int wordFrequency) {
        this.wordFrequency = wordFrequency;
    }

    public int getCore() {
        return core;
    }

    public void setCore(int core) {
        this.core = core;
    }

    public int getDifficult() {
        return difficult;
    }

    public void setDifficult(int difficult) {
        this.difficult = difficult;
    }

    public int getFreeWeike() {
        return freeWeike;
    }

    public void setFreeWeike(int freeWeike) {
        this.freeWeike = freeWeike;
    }
}
