package com.brivetro.highstudent.entity;

/**
 * One row of the local avatar table. imageUrl is not a URL but the drawable id of the bundled
 * portrait for this avatar id.
 */
public class AvatarBean {

    private int id;
    private String url;
    private String oss_name;
    private String update_time;
    private int size;
    private int imageUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOss_name(String oss_name) {
        this.oss_name = oss_name;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(int imageUrl) {
        this.imageUrl = imageUrl;
    }
}
