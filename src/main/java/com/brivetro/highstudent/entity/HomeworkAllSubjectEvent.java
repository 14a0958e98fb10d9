package com.brivetro.highstudent.entity;

/**
 * Posted through EventBus when an answer of the homework hid has been saved, so that the homework
 * lists update that row.
 */
public class HomeworkAllSubjectEvent {

    private String hid;

    public HomeworkAllSubjectEvent(String hid) {
        this.hid = hid;
    }

    public String getHid() {
        return hid;
    }
}
