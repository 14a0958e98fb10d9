package com.brivetro.highstudent.entity;

/**
 * Whether the user has monthly reports: dataFlag 1 when there are, for the year given.
 */
public class MonthCountReportBean {

    private String year;
    private int dataFlag;

    public String getYear() {
        return year;
    }

    public int getDataFlag() {
        return dataFlag;
    }
}
