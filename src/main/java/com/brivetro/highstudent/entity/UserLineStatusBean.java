package com.brivetro.highstudent.entity;

/**
 * Whether the user is in an online class.
 */
public class UserLineStatusBean {
    private Integer isOnlineClass;

    public Integer getIsOnlineClass() {
        return isOnlineClass;
    }
}
