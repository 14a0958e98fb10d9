package com.brivetro.highstudent.entity;

/**
 * Body of a pushed notification: its text and the extra block with an image url.
 */
public class NotificationRootBean {
    private String content;
    private ExtraBean extra;

    public String getContent() {
        return content;
    }

    public ExtraBean getExtra() {
        return extra;
    }

    public static class ExtraBean {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
