package com.brivetro.highstudent.entity;

/**
 * Posted through EventBus when a self-set composition has been submitted for correction; the record
 * list reloads.
 */
public class CompositionSelfSubmitEvent {

    private String type;

    public CompositionSelfSubmitEvent(String type) {
        this.type = type;
    }
}
