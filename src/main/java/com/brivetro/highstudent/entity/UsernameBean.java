/*
 * Holds status, username and name as Strings; status and username have getters and setters, while
 * name can be set but not read back.
 */
package com.brivetro.highstudent.entity;

/**
 * The user's name and account name.
 */
public class UsernameBean {
    private String status;
    private String username;
    private String name;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setName(String name) {
        this.name = name;
    }
}
