/*
 * Carries an answer's text, an image String and a practice record id, all Strings stored as given.
 * It implements Serializable, and since every field is a String the whole object serializes
 * directly.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;

public class EditAnswerCompositionBean implements Serializable{

    private String answer_text;
    private String practice_record_id;
    private String answer_img;

    public String getAnswer_img() {
        return answer_img;
    }

    public String getAnswer_text() {
        return answer_text;
    }

    public String getPractice_record_id() {
        return practice_record_id;
    }

    public void setAnswer_img(String answer_img) {
        this.answer_img = answer_img;
    }

    public void setAnswer_text(String answer_text) {
        this.answer_text = answer_text;
    }

    public void setPractice_record_id(String practice_record_id) {
        this.practice_record_id = practice_record_id;
    }
}
