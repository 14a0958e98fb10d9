/*
 * Pairs a searched word with its meaning, both plain Strings with getters and setters and no
 * checks.
 */
package com.brivetro.highstudent.entity;

/**
 * A word search history entry.
 */
public class WordSearch {
    private String word;
    private String meaning;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
}
