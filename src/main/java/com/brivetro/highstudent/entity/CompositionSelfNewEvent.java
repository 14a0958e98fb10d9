package com.brivetro.highstudent.entity;

/**
 * Posted through EventBus when a self-set composition has been created; the record list reloads.
 */
public class CompositionSelfNewEvent {

    private String id;

    public CompositionSelfNewEvent(String id) {
        this.id = id;
    }
}
