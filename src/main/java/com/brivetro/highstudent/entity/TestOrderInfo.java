/*
 * Groups three lists into one holder: list-view entries, smart tests and tests. There is no logic,
 * so each getter returns the list its setter last stored, or null if that setter was never called.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

public class TestOrderInfo {
    private List<ListViewInfo> mlistList;
    private List<SmartTestInfo> smartTestList;
    private List<TestInfo> testList;

    public List<ListViewInfo> getMlistList() {
        return mlistList;
    }

    public List<SmartTestInfo> getSmartTestList() {
        return smartTestList;
    }

    public List<TestInfo> getTestList() {
        return testList;
    }

    public void setMlistList(List<ListViewInfo> mlistList) {
        this.mlistList = mlistList;
    }

    public void setSmartTestList(List<SmartTestInfo> smartTestList) {
        this.smartTestList = smartTestList;
    }

    public void setTestList(List<TestInfo> testList) {
        this.testList = testList;
    }
}
