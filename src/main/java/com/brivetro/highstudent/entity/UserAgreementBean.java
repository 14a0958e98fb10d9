package com.brivetro.highstudent.entity;

/**
 * Version, date and url of the user agreement or privacy policy.
 */
public class UserAgreementBean {
    private String versionId;
    private String createTime;
    private String url;

    public String getVersionId() {
        return versionId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUrl() {
        return url;
    }
}
