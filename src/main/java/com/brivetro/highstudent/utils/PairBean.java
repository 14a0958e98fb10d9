/*
 * Serializable pair of two string fields, first and second, written through setters; nothing in
 * the class reads them.
 */
package com.brivetro.highstudent.utils;

import java.io.Serializable;

public class PairBean implements Serializable {

    private String first;
    private String second;

    public void reserved(int visibleCount) {
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
