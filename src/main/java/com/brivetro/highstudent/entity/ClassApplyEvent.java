package com.brivetro.highstudent.entity;

/**
 * Posted through EventBus when a class application changes; id -1 tells the receivers that the
 * change has been handled.
 */
public class ClassApplyEvent {

    public int id;
}
