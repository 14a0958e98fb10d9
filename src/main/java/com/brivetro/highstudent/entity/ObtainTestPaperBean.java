/*
 * Maps the JSON answer for one paper package with Gson into a list of papers and the package they
 * belong to. There are only getters, so the values come from Gson filling the fields by
 * reflection.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Papers of one paper package, as returned by getPaperByPackage.
 */
public class ObtainTestPaperBean {
    private List<PaperListBean> paperList;
    @SerializedName("package")
    private PackageBean packageX;

    public List<PaperListBean> getPaperList() {
        return paperList;
    }

    public PackageBean getPackageX() {
        return packageX;
    }

    public static class PackageBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class PaperListBean {
        /**
         * Ids, scores, levels and grade ids arrive as strings, and callers parse them when they
         * need numbers.
         */
        private String id;
        private String name;
        private String score;
        private String level;
        private String gradeId;
        /**
         * hasAuth is a boxed Integer rather than an int, so it stays null when the key is absent,
         * and unboxing it without a null check throws NullPointerException.
         */
        private Integer hasAuth;
        private String type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getScore() {
            return score;
        }

        public String getLevel() {
            return level;
        }

        public String getGradeId() {
            return gradeId;
        }

        public Integer getHasAuth() {
            return hasAuth;
        }

        public String getType() {
            return type;
        }
    }
}
