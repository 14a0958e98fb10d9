package com.brivetro.highstudent.entity;

/**
 * QR codes of the class group and customer service shown after applying to a class.
 */
public class UserClassApplyQrcodeBean {
    private GroupBean group;

    public GroupBean getGroup() {
        return group;
    }

    public static class GroupBean {
        private String qrUrl;
        private String name;
        private String kfUrl;

        public String getQrUrl() {
            return qrUrl;
        }

        public String getName() {
            return name;
        }

        public String getKfUrl() {
            return kfUrl;
        }
    }
}
