/*
 * Holds one word row of the list, handing tag and selected state to the ListEntry base and keeping
 * id, word and meaning itself.
 */
package com.brivetro.highstudent.entity;

import com.brivetro.highstudent.utils.CallbackHolder;

/**
 * A word row of the word list; its tag is 1.
 */
public class ItemWord extends CallbackHolder.ListEntry {

    private String id;
    private String word;
    private String meaning;

    /**
     * Here the tag comes first, while ItemTitle takes it last, so callers must mind the argument
     * order.
     */
    public ItemWord(int tag, String id, String word, String meaning, boolean selected) {
        super(tag, selected);
        this.id = id;
        this.word = word;
        this.meaning = meaning;
    }

    public String getWord() {
        return word;
    }

    public String getMeaning() {
        return meaning;
    }
}
