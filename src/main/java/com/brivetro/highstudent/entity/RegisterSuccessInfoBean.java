package com.brivetro.highstudent.entity;

/**
 * Answer of phone registration: the new account and an optional QR code to join a group.
 */
public class RegisterSuccessInfoBean {
    private String limitType;
    private String qrUrl;
    private UserBean user;

    public String getLimitType() {
        return limitType;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String id;
        private String username;
        private String name;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getName() {
            return name;
        }
    }
}
