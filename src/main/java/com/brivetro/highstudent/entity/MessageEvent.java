package com.brivetro.highstudent.entity;

/**
 * Posted through EventBus by the message screens; eventType says what happened (for example 10 a
 * failed and 11 a finished load of the message list).
 */
public class MessageEvent {

    private int eventType;

    public MessageEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
