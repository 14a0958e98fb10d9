/*
 * Public-field holder for a version-by-district row: location ids, book version, school type,
 * alias, status and timestamps kept as strings.
 */
package com.brivetro.highstudent.entity;

public class VersionDistrictDataBean {


    public int province_id;
    public int city_id;
    public int zone_id;
    public int book_version_id;
    public int school_type;
    public String alias;
    public int id;
    public int status;
    public String created_at;
    public String updated_at;

}
