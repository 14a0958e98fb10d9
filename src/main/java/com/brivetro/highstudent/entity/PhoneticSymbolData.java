/*
 * Holds one phonetic symbol and the micro lecture video that teaches it as a mutable bean, set and
 * read through setters and getters with no checks.
 */
package com.brivetro.highstudent.entity;

/**
 * One phonetic symbol with its micro lecture video.
 */
public class PhoneticSymbolData {
    /**
     * phoneticType and audioType are plain ints that are 0 until set, and this class gives no
     * meaning to their values.
     */
    private int phoneticType;
    private int audioType;
    /**
     * microId is the int id of the lecture and is 0 until set. fileName and md5 are strings that
     * stay null until set.
     */
    private int microId;
    private String fileName;
    private String tags;
    private String md5;
    private String phonetic;

    public int getPhoneticType() {
        return phoneticType;
    }

    public void setPhoneticType(int phoneticType) {
        this.phoneticType = phoneticType;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public int getMicroId() {
        return microId;
    }

    public void setMicroId(int microId) {
        this.microId = microId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }
}
