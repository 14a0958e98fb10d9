/*
 * Plain holder for one word's text and media fields. It is filled through setters or reflection
 * and read back through getters, and every field is a String that stays null until set.
 */
package com.brivetro.highstudent.entity;

public class WordBean {

    private String name;
    private String names;
    private String id;
    private String img;
    private String meaning;
    private String phonetic;
    private String video;

    @Override
    public String toString() {
        // Prints only id and name, each in single quotes, so the other five fields never appear in
        // log output. A null value prints as the text null.
        return "AccountInfoBean{"
                + "id='" + id + '\''
                + ", name='" + name + '\''
                + '}';
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getName() {
        return name;
    }

    public String getNames() {
        return names;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public String getVideo() {
        return video;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
