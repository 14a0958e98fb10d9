/*
 * Holds the user's profile reply as one nested UserInfo object with many String fields, plus a
 * list of SnsBean entries that each hold a userId and an sn value. All classes here have getters
 * only, so values must be written straight into the fields, for example by a reflection-based JSON
 * mapper. Every UserInfo field except sns is a String, ids included, so ids must be compared with
 * equals and parsed before any numeric use.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * The user's account, school, class and book details.
 */
public class UserDetailInfoBean {
    /**
     * userInfo is null until filled, so the result of getUserInfo() must be checked before any
     * nested value is read.
     */
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {
        private String picUrl;
        private String username;
        private String sname;
        private String gname;
        private String czname;
        /**
         * bookId, versionId, gradeId and unitId are separate Strings, and the class does not check
         * that they belong together.
         */
        private String bookId;
        private String versionId;
        private String gradeId;
        private String unitId;
        private String versionSchoolType;
        private String versionAliasId;
        private String pid;
        private String cid;
        private String zid;
        /**
         * sns is null if never filled, and each SnsBean carries its own userId, which this class
         * does not compare with the outer userId.
         */
        private List<SnsBean> sns;
        private String userId;
        private String name;
        private String stuId;
        private String sid;
        private String state;
        private String czid;
        private String status;
        /**
         * mobile, state and status are kept as raw text with no format check.
         */
        private String mobile;
        private String gid;
        private String pname;
        private String cname;
        private String zname;
        private String picId;
        private String vaname;

        public String getPicUrl() {
            return picUrl;
        }

        public String getUsername() {
            return username;
        }

        public String getSname() {
            return sname;
        }

        public String getGname() {
            return gname;
        }

        public String getCzname() {
            return czname;
        }

        public String getBookId() {
            return bookId;
        }

        public String getVersionId() {
            return versionId;
        }

        public String getGradeId() {
            return gradeId;
        }

        public String getUnitId() {
            return unitId;
        }

        public String getVersionSchoolType() {
            return versionSchoolType;
        }

        public String getVersionAliasId() {
            return versionAliasId;
        }

        public String getPid() {
            return pid;
        }

        public String getCid() {
            return cid;
        }

        public String getZid() {
            return zid;
        }

        public List<SnsBean> getSns() {
            return sns;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getStuId() {
            return stuId;
        }

        public String getSid() {
            return sid;
        }

        public String getState() {
            return state;
        }

        public String getCzid() {
            return czid;
        }

        public String getStatus() {
            return status;
        }

        public String getMobile() {
            return mobile;
        }

        public String getGid() {
            return gid;
        }

        public String getPname() {
            return pname;
        }

        public String getCname() {
            return cname;
        }

        public String getZname() {
            return zname;
        }

        public String getPicId() {
            return picId;
        }

        public String getVaname() {
            return vaname;
        }

        public static class SnsBean {
            private String userId;
            private String sn;

            public String getUserId() {
                return userId;
            }

            public String getSn() {
                return sn;
            }
        }
    }
}
