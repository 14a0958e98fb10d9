package com.brivetro.highstudent.entity;

/**
 * Link of the "see more" micro lecture page.
 */
public class SeeMoreMicroBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
