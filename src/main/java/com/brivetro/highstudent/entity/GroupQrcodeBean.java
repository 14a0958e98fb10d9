package com.brivetro.highstudent.entity;

/**
 * The service and group QR codes shown to the user.
 */
public class GroupQrcodeBean {

    private GroupBean group;

    public GroupBean getGroup() {
        return group;
    }

    /**
     * URLs of the customer-service and group QR code images.
     */
    public static class GroupBean {

        private String kf_url;
        private String qr_url;

        public String getKf_url() {
            return kf_url;
        }

        public String getQr_url() {
            return qr_url;
        }
    }
}
