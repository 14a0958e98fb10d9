package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * The courses used in the cities of the user's area.
 */
public class CourseCityAliasBean {

    private List<courseCityAliasBean> courseCityAlias;

    public List<courseCityAliasBean> getCourseCityAlias() {
        return courseCityAlias;
    }

    /**
     * One course and the province, city and zone that use it.
     */
    public static class courseCityAliasBean {

        private String course_id;
        private String province_id;
        private String city_id;
        private String zone_id;

        public String getCourse_id() {
            return course_id;
        }

        public String getProvince_id() {
            return province_id;
        }

        public String getCity_id() {
            return city_id;
        }

        public String getZone_id() {
            return zone_id;
        }
    }
}
