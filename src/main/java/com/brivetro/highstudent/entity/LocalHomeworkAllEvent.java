package com.brivetro.highstudent.entity;

/**
 * Posted through EventBus to switch the homework page to a tab; eventType is the tab number from 1,
 * and 0 leaves the tab as it is.
 */
public class LocalHomeworkAllEvent {

    private int eventType;

    public LocalHomeworkAllEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
