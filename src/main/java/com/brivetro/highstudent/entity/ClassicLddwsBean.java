package com.brivetro.highstudent.entity;

import java.io.Serializable;

/**
 * List of classic texts offered for spoken practice.
 */
public class ClassicLddwsBean {

    /**
     * One classic text: the test that practises it and the origin shown in the list.
     */
    public static class DataBean implements Serializable {

        private String testId;
        private String origin;

        public String getTestId() {
            return testId;
        }

        public String getOrigin() {
            return origin;
        }
    }
}
