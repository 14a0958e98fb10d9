package com.brivetro.highstudent.entity;

/**
 * The phone number bound to the account.
 */
public class MobileInfoBean {

    private MobileBean mobile;

    public MobileBean getMobile() {
        return mobile;
    }

    /**
     * The number; an 11-digit mobile number when one is bound.
     */
    public static class MobileBean {

        private String mobile;

        public String getMobile() {
            return mobile;
        }
    }
}
