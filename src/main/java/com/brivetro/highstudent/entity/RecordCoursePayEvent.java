package com.brivetro.highstudent.entity;

/**
 * EventBus event posted after a recorded course has been paid for.
 */
public class RecordCoursePayEvent {
    private int payType;

    public RecordCoursePayEvent(int payType) {
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }
}
