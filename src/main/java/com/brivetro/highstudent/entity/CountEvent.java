package com.brivetro.highstudent.entity;

/**
 * Posted through EventBus to tell screens that statistics changed; count tells the subscribers
 * which statistics changed. It is a separate type from utils.CountEvent2 so that each reaches only
 * its own subscribers.
 */
public class CountEvent {

    private int count;

    public CountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
