package com.brivetro.highstudent.entity;

/**
 * A micro lecture opened as a preview: its id, title and thumbnail.
 */
public class MicroLecturePreviewData {

    private int id;
    private String title;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
