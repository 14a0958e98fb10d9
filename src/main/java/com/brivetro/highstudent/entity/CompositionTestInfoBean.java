package com.brivetro.highstudent.entity;

import java.io.Serializable;

/**
 * A self-set composition: its title and answer, each as text or image URL.
 */
public class CompositionTestInfoBean implements Serializable {

    private String id;
    private String title;
    private String titleImg;
    private String answer;
    private String answerImg;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerImg() {
        return answerImg;
    }
}
