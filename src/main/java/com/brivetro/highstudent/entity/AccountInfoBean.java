package com.brivetro.highstudent.entity;

/**
 * Account found for a phone number or an outside account; parsed by name from the backend JSON.
 * Only the user name is read.
 */
public class AccountInfoBean {

    private String username;

    public String getUsername() {
        return username;
    }
}
