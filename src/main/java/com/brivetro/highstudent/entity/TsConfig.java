/*
 * Holds configuration values for a client: several update timestamps, version and data-version
 * strings, province, city and zone ids, a group, and a show_account value. Every field is a String
 * with a plain getter and setter. Comparing times or versions is left to the caller to parse, and
 * nothing here checks format or null.
 */
package com.brivetro.highstudent.entity;

public class TsConfig {

    /**
     * Timestamps are strings, and comparing them as text orders correctly only when both share one
     * fixed-width format; otherwise "9" sorts after "10".
     */
    private String update_time;
    private String city_id;
    /**
     * Compared as text, version puts "1.10" before "1.9"; to order correctly, split it and compare
     * the parts as numbers.
     */
    private String version;
    private String last_update_time;
    private String config_update_time;
    private String class_update_time;
    /**
     * show_account is a String, not a boolean, so the caller must parse any flag meaning.
     */
    private String show_account;
    private String group;
    /**
     * importantUpdateTime and dataVersion use camelCase while the other fields use snake_case, so
     * a name-based mapper expects keys spelled both ways.
     */
    private String importantUpdateTime;
    private String dataVersion;
    private String resource_update_time;
    private String start_update_time;
    private String province_id;
    private String zone_id;

    public String getCity_id() {
        return city_id;
    }

    public String getClass_update_time() {
        return class_update_time;
    }

    public String getConfig_update_time() {
        return config_update_time;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public String getGroup() {
        return group;
    }

    public String getImportantUpdateTime() {
        return importantUpdateTime;
    }

    public String getLast_update_time() {
        return last_update_time;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getResource_update_time() {
        return resource_update_time;
    }

    public String getShow_account() {
        return show_account;
    }

    public String getStart_update_time() {
        return start_update_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public String getVersion() {
        return version;
    }

    public String getZone_id() {
        return zone_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setClass_update_time(String class_update_time) {
        this.class_update_time = class_update_time;
    }

    public void setConfig_update_time(String config_update_time) {
        this.config_update_time = config_update_time;
    }

    public void setDataVersion(String dataVersion) {
        this.dataVersion = dataVersion;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setImportantUpdateTime(String importantUpdateTime) {
        this.importantUpdateTime = importantUpdateTime;
    }

    public void setLast_update_time(String last_update_time) {
        this.last_update_time = last_update_time;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public void setResource_update_time(String resource_update_time) {
        this.resource_update_time = resource_update_time;
    }

    public void setShow_account(String show_account) {
        this.show_account = show_account;
    }

    public void setStart_update_time(String start_update_time) {
        this.start_update_time = start_update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }
}
