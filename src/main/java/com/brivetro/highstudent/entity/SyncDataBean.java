/*
 * A read-only holder of five row lists: ccData, bvaData, cData, cbData and ucs. Each is a list of
 * a nested DTO whose fields are all Strings. The class itself neither merges nor checks anything;
 * the caller reads each list and writes its rows, so any list may be null and must be checked
 * first. Ids, prices, counts and times all stay text, so comparing update times or prices needs
 * parsing.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Course, book and version rows to merge into the local course tables.
 */
public class SyncDataBean {
    /**
     * The five lists are independent. Nothing here ties a cbData row to its cData course except
     * matching id strings, which the caller compares.
     */
    private List<CcDataDTO> ccData;
    private List<BvaDataDTO> bvaData;
    private List<CDataDTO> cData;
    private List<CbDataDTO> cbData;
    /**
     * ucs rows carry a userId and a courseId, so linking them to cData rows also rests on equal id
     * strings.
     */
    private List<UcsDTO> ucs;

    public List<CcDataDTO> getCcData() {
        return ccData;
    }

    public List<BvaDataDTO> getBvaData() {
        return bvaData;
    }

    public List<CDataDTO> getCData() {
        return cData;
    }

    public List<CbDataDTO> getCbData() {
        return cbData;
    }

    public List<UcsDTO> getUcs() {
        return ucs;
    }

    /**
     * A row keyed by id. It ties book_version_id to a province, city and zone, a school_type, an
     * alias and a status, with created_at and updated_at times.
     */
    public static class BvaDataDTO {
        private String id;
        /**
         * Snake case names are kept, unlike the camel case names of CDataDTO and CbDataDTO, so
         * each DTO matches its own key style.
         */
        private String province_id;
        private String city_id;
        private String zone_id;
        private String book_version_id;
        private String school_type;
        private String alias;
        private String status;
        private String created_at;
        private String updated_at;

        public String getId() {
            return id;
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

        public String getBook_version_id() {
            return book_version_id;
        }

        public String getSchool_type() {
            return school_type;
        }

        public String getAlias() {
            return alias;
        }

        public String getStatus() {
            return status;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getUpdated_at() {
            return updated_at;
        }
    }

    /**
     * A course row holding a name, types, a version, limits, book and term counts, grade fields,
     * next and same course ids, a description, a sales version and an update time.
     */
    public static class CDataDTO {
        private String id;
        private String name;
        private String courseType;
        private String schoolType;
        private String versionId;
        /**
         * yingkao is kept under its own name with no conversion.
         */
        private String yingkao;
        private String courseLimit;
        private String bookCount;
        private String termCount;
        private String gradeType;
        private String maxGrade;
        private String nextGrade;
        private String nextCourse;
        private String sameCourse;
        private String description;
        private String salesVersion;
        private String balanceTitleId;
        /**
         * updateTime is a String, so ordering rows by it needs the caller to parse the text or
         * compare it in a fixed format.
         */
        private String updateTime;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCourseType() {
            return courseType;
        }

        public String getSchoolType() {
            return schoolType;
        }

        public String getVersionId() {
            return versionId;
        }

        public String getYingkao() {
            return yingkao;
        }

        public String getCourseLimit() {
            return courseLimit;
        }

        public String getBookCount() {
            return bookCount;
        }

        public String getTermCount() {
            return termCount;
        }

        public String getGradeType() {
            return gradeType;
        }

        public String getMaxGrade() {
            return maxGrade;
        }

        public String getNextGrade() {
            return nextGrade;
        }

        public String getNextCourse() {
            return nextCourse;
        }

        public String getSameCourse() {
            return sameCourse;
        }

        public String getDescription() {
            return description;
        }

        public String getSalesVersion() {
            return salesVersion;
        }

        public String getBalanceTitleId() {
            return balanceTitleId;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }

    /**
     * Ties a course to a version, a gradeId, a realGradeId, a book and a school type, with an
     * update time.
     */
    public static class CbDataDTO {
        private String id;
        private String courseId;
        private String versionId;
        private String gradeId;
        /**
         * gradeId and realGradeId are separate fields, so code must choose which one it reads.
         */
        private String realGradeId;
        private String bookId;
        private String schoolType;
        private String updateTime;

        public String getId() {
            return id;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getVersionId() {
            return versionId;
        }

        public String getGradeId() {
            return gradeId;
        }

        public String getRealGradeId() {
            return realGradeId;
        }

        public String getBookId() {
            return bookId;
        }

        public String getSchoolType() {
            return schoolType;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }

    /**
     * A course row for a region. It holds course_id, course_type, course_name, price, the
     * province, city and zone ids, status, alias and updated_at.
     */
    public static class CcDataDTO {
        private String id;
        private String course_id;
        private String course_type;
        /**
         * price is a String, so sums or comparisons need parsing, and a missing price is null
         * rather than 0.
         */
        private String price;
        private String province_id;
        private String city_id;
        private String zone_id;
        private String status;
        private String course_name;
        private String updated_at;
        private String alias;

        public String getId() {
            return id;
        }

        public String getCourse_id() {
            return course_id;
        }

        public String getCourse_type() {
            return course_type;
        }

        public String getPrice() {
            return price;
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

        public String getStatus() {
            return status;
        }

        public String getCourse_name() {
            return course_name;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getAlias() {
            return alias;
        }
    }

    /**
     * A user course row with start, active and end times and a status, all held as Strings.
     */
    public static class UcsDTO {
        private String id;
        private String userId;
        private String courseId;
        private String courseType;
        private String startTime;
        private String activeTime;
        /**
         * endTime is text, like startTime and activeTime, so deciding whether a course has ended
         * means parsing it.
         */
        private String endTime;
        private String status;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getCourseId() {
            return courseId;
        }

        public String getCourseType() {
            return courseType;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getActiveTime() {
            return activeTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStatus() {
            return status;
        }
    }
}
