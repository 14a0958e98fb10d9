package com.brivetro.highstudent.entity;

/**
 * Login answer: the steps still to complete.
 */
public class UserLoginBean {
    private String[] base_steps;

    public String[] getBase_steps() {
        return base_steps;
    }
}
