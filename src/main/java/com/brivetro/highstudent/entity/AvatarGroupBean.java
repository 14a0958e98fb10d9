package com.brivetro.highstudent.entity;

/**
 * One row of the local avatar group table. group_image is the drawable id shown for the group.
 */
public class AvatarGroupBean {

    private int id;
    private String group_name;
    private int group_image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getGroup_image() {
        return group_image;
    }

    public void setGroup_image(int group_image) {
        this.group_image = group_image;
    }
}
