/*
 * Lists resource packages to insert into or update in a local resource table, along with the
 * resource update time. insertBean and updateBean hold the same fourteen fields: id, grade_id,
 * real_grade_id, version_id, unit_id, package and school type, zip and unzip sizes, url, type,
 * creation time, and download and zip status. insertBean has setters as well as getters, while
 * updateBean has getters only.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Downloadable resource packages to insert or update in the local resource table.
 */
public class ResourceBean {
    /**
     * The update time is kept as the String received; nothing here parses or compares it.
     */
    private String resource_update_time;
    private List<insertBean> insert;
    private List<updateBean> update;

    public String getResource_update_time() {
        return resource_update_time;
    }

    public List<insertBean> getInsert() {
        return insert;
    }

    public List<updateBean> getUpdate() {
        return update;
    }

    /**
     * insertBean is a non-static inner class, so each instance holds a reference to an enclosing
     * ResourceBean and can only be created as outer.new insertBean(). updateBean below is static
     * and needs no outer object, so code that builds entries by hand must treat the two
     * differently.
     */
    public class insertBean {
        private int grade_id;
        private int version_id;
        /**
         * unit_id is a String while the other ids are ints, so unit ids must be compared with
         * equals, not ==.
         */
        private String unit_id;
        /**
         * unzip_size is a long but zip_size is an int, which tops out at 2,147,483,647 bytes
         * (about 2 GB); only the unzipped size can go beyond that range.
         */
        private long unzip_size;
        /**
         * download_status and zip_status have setters on insertBean, so its entries can be changed
         * after filling; updateBean entries cannot be changed through their class.
         */
        private int download_status;
        private String url;
        private int id;
        private int package_type;
        private int school_type;
        private int real_grade_id;
        private int zip_size;
        private int type;
        private String create_time;
        private int zip_status;

        public int getGrade_id() {
            return grade_id;
        }

        public void setGrade_id(int grade_id) {
            this.grade_id = grade_id;
        }

        public int getVersion_id() {
            return version_id;
        }

        public void setVersion_id(int version_id) {
            this.version_id = version_id;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public void setUnit_id(String unit_id) {
            this.unit_id = unit_id;
        }

        public long getUnzip_size() {
            return unzip_size;
        }

        public void setUnzip_size(long unzip_size) {
            this.unzip_size = unzip_size;
        }

        public int getDownload_status() {
            return download_status;
        }

        public void setDownload_status(int download_status) {
            this.download_status = download_status;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPackage_type() {
            return package_type;
        }

        public void setPackage_type(int package_type) {
            this.package_type = package_type;
        }

        public int getSchool_type() {
            return school_type;
        }

        public void setSchool_type(int school_type) {
            this.school_type = school_type;
        }

        public int getReal_grade_id() {
            return real_grade_id;
        }

        public void setReal_grade_id(int real_grade_id) {
            this.real_grade_id = real_grade_id;
        }

        public int getZip_size() {
            return zip_size;
        }

        public void setZip_size(int zip_size) {
            this.zip_size = zip_size;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getZip_status() {
            return zip_status;
        }

        public void setZip_status(int zip_status) {
            this.zip_status = zip_status;
        }
    }

    /**
     * Static nested class with the same fourteen fields as insertBean in a different declaration
     * order and with getters only; its values are read but never changed through this class.
     */
    public static class updateBean {
        private int id;
        private int package_type;
        private int school_type;
        private int real_grade_id;
        private int version_id;
        private int grade_id;
        private String unit_id;
        /**
         * Uses the same size types as insertBean, zip_size int and unzip_size long, so code that
         * copies either bean into one row can treat the sizes alike.
         */
        private int zip_size;
        private long unzip_size;
        private String url;
        private int type;
        private String create_time;
        private int download_status;
        private int zip_status;

        public int getId() {
            return id;
        }

        public int getPackage_type() {
            return package_type;
        }

        public int getSchool_type() {
            return school_type;
        }

        public int getReal_grade_id() {
            return real_grade_id;
        }

        public int getVersion_id() {
            return version_id;
        }

        public int getGrade_id() {
            return grade_id;
        }

        public String getUnit_id() {
            return unit_id;
        }

        public int getZip_size() {
            return zip_size;
        }

        public long getUnzip_size() {
            return unzip_size;
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }

        public String getCreate_time() {
            return create_time;
        }

        public int getDownload_status() {
            return download_status;
        }

        public int getZip_status() {
            return zip_status;
        }
    }
}
