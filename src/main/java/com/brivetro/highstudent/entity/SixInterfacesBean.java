/*
 * Wraps a data list of items, each holding a test id, a kind and a title as read-only Strings.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Writing items (写作文) of the study module.
 */
public class SixInterfacesBean {
    /**
     * This stays null if the answer has no data list, so callers should check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String testId;
        private String kindInfo;
        private String title;

        public String getTestId() {
            return testId;
        }

        public String getKindInfo() {
            return kindInfo;
        }

        public String getTitle() {
            return title;
        }
    }
}
