package com.brivetro.highstudent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Correction states of the compositions of some practice records.
 */
public class CompositionStatusBean implements Serializable {

    private List<StatusListBean> status_list;

    public List<StatusListBean> getStatus_list() {
        return status_list;
    }

    /**
     * The tests of one practice record; each test has three states in this order: system analysis,
     * AI correction and expert correction.
     */
    public static class StatusListBean implements Serializable {

        private List<List<TestListBean>> test_list;

        public List<List<TestListBean>> getTest_list() {
            return test_list;
        }

        /**
         * One state: "0" not applied, "2" in progress, "1" done.
         */
        public static class TestListBean implements Serializable {

            private String test_record_id;
            private String status;

            public String getTest_record_id() {
                return test_record_id;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
