/*
 * Wraps a status string, an error text and a nested Info holding version, patch_note and url, each
 * reached through plain getters and setters.
 */
package com.brivetro.highstudent.entity;

public class AppUpdatePatchBean {

    private String status;
    /**
     * Null until set, so check it before chaining a call such as getInfo().getUrl().
     */
    private Info info;
    private String errorInfo;

    public String getErrorInfo() {
        return errorInfo;
    }

    public Info getInfo() {
        return info;
    }

    public String getStatus() {
        return status;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * A non-static inner class, so outside code creates it as outer.new Info() and each Info keeps
     * a reference to its AppUpdatePatchBean.
     */
    public class Info {

        private String version;
        private String patch_note;
        private String url;

        public String getPatch_note() {
            return patch_note;
        }

        public String getUrl() {
            return url;
        }

        public String getVersion() {
            return version;
        }

        public void setPatch_note(String patch_note) {
            this.patch_note = patch_note;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
