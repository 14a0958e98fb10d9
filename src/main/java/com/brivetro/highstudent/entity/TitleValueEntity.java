package com.brivetro.highstudent.entity;

/**
 * A labelled value, e.g. one axis of the spider chart.
 */
public class TitleValueEntity {
    private String title;
    private float value;

    public TitleValueEntity(String title, float value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public float getValue() {
        return value;
    }
}
