package com.brivetro.highstudent.entity;

/**
 * Province, city and zone ids of an area with the version id of the course it uses.
 */
public class CourseCityAreaInfo {

    public int provinceId;
    public int cityId;
    public int zoneId;
    public int versionId;
}
