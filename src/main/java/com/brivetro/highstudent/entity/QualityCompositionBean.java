package com.brivetro.highstudent.entity;

/**
 * The sample composition banner (image and link) shown after a composition practice.
 */
public class QualityCompositionBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String imgMobile;
        private String urlMobile;

        public String getImgMobile() {
            return imgMobile;
        }

        public String getUrlMobile() {
            return urlMobile;
        }
    }
}
