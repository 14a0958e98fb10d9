/*
 * Holds version-update data: a description, a new version, a stable version and a download url,
 * all plain Strings with matching getters and setters and no comparison or checks.
 */
package com.brivetro.highstudent.entity;

/**
 * 版本更新数据
 */
public class UpdateVersionInfo {
    private String description;
    private String newVersion;
    private String stableVersion;
    private String url;

    public String getDescription() {
        return this.description;
    }

    public String getNewVersion() {
        return this.newVersion;
    }

    public String getStableVersion() {
        return this.stableVersion;
    }

    public String getUrl() {
        return this.url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setStableVersion(String stableVersion) {
        this.stableVersion = stableVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
