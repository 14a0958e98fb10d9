package com.brivetro.highstudent.entity;

/**
 * Posted through EventBus when a self-set composition has been edited; position is the row of the
 * record list to update.
 */
public class CompositionSelfEditEvent {

    private String id;
    private String title;
    private String title_img;
    private String answer;
    private String answer_img;
    private int position;

    public CompositionSelfEditEvent(String id, String title, String title_img, String answer, String answer_img, int position) {
        this.id = id;
        this.title = title;
        this.title_img = title_img;
        this.answer = answer;
        this.answer_img = answer_img;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_img() {
        return title_img;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswer_img() {
        return answer_img;
    }

    public int getPosition() {
        return position;
    }
}
