package com.brivetro.highstudent.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Tests of a classroom record, grouped by parent test.
 */
public class ClassroomTeststBean implements Serializable {

    private List<TestParentBean> tests;

    public List<TestParentBean> getTests() {
        return tests;
    }
}
