package com.brivetro.highstudent.entity;

/**
 * Latest app version from the backend. force_update is "1" when the update is required and "0" when
 * it is optional.
 */
public class CheckVersionBean {

    private String version;
    private String url;
    private String release_note;
    private String force_update;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getRelease_note() {
        return release_note;
    }

    public String getForce_update() {
        return force_update;
    }
}
