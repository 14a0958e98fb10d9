/*
 * Wraps a list of version records together with two String fields, _ip and _server. Each
 * versionBean has ids for the version, book version, province, city and zone, along with a name,
 * alias, press, school type and status. All of these are Strings, so any numeric comparison means
 * the caller has to parse them first. getVersionAlias returns the stored list itself, not a copy.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

public class DistrictVersionsBean {

    private String _ip;
    private String _server;
    private List<versionBean> versionAlias;

    public List<versionBean> getVersionAlias() {
        return versionAlias;
    }

    public String get_ip() {
        return _ip;
    }

    public String get_server() {
        return _server;
    }

    public void setVersionAlias(List<versionBean> versionAlias) {
        this.versionAlias = versionAlias;
    }

    public void set_ip(String _ip) {
        this._ip = _ip;
    }

    public void set_server(String _server) {
        this._server = _server;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing DistrictVersionsBean and
     * its constructor implicitly takes that instance; plain Java code has to write outer.new
     * versionBean().
     */
    public class versionBean {

        private String alias;
        private String book_version_id;
        private String city_id;
        private String id;
        private String name;
        private String press;
        private String province_id;
        private String school_type;
        /**
         * status is a String here, while other beans in this package keep status as an int, so the
         * values cannot be used in place of one another without conversion.
         */
        private String status;
        private String zone_id;

        public String getAlias() {
            return alias;
        }

        public String getBook_version_id() {
            return book_version_id;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPress() {
            return press;
        }

        public String getProvince_id() {
            return province_id;
        }

        public String getSchool_type() {
            return school_type;
        }

        public String getStatus() {
            return status;
        }

        public String getZone_id() {
            return zone_id;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setBook_version_id(String book_version_id) {
            this.book_version_id = book_version_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPress(String press) {
            this.press = press;
        }

        public void setProvince_id(String province_id) {
            this.province_id = province_id;
        }

        public void setSchool_type(String school_type) {
            this.school_type = school_type;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setZone_id(String zone_id) {
            this.zone_id = zone_id;
        }
    }
}
