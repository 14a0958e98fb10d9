/*
 * Groups phonetic symbols under one heading: tip holds the heading text and the list holds the
 * symbols, both stored and returned as given.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * A group of phonetic symbols under one heading (vowels, voiceless consonants ...).
 */
public class PhoneticSymbolListData {
    private String tip;
    /**
     * The list is stored by reference, not copied, so later changes made to it by the caller show
     * here. It is null until set.
     */
    private List<PhoneticSymbolData> phoneticSymbolData;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public List<PhoneticSymbolData> getPhoneticSymbolData() {
        return phoneticSymbolData;
    }

    public void setPhoneticSymbolData(List<PhoneticSymbolData> phoneticSymbolData) {
        this.phoneticSymbolData = phoneticSymbolData;
    }
}
