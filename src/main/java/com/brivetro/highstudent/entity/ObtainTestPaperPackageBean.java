/*
 * Maps the JSON answer listing paper packages into a list of beans, each giving a package's name,
 * id, paper count, practice count, kind and type through getters only.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Paper packages offered to the user, as returned by getPaperPackage.
 */
public class ObtainTestPaperPackageBean {
    private List<PackageListBean> packageList;

    public List<PackageListBean> getPackageList() {
        return packageList;
    }

    public static class PackageListBean {
        private String name;
        private String paperNum;
        /**
         * practiceNum and is_new_package are boxed Integers, so a missing key leaves null and
         * unboxing to int throws NullPointerException. paperNum, by contrast, is a string.
         */
        private Integer practiceNum;
        private String id;
        private Integer is_new_package;
        private String kind;
        private String type;

        public String getName() {
            return name;
        }

        public String getPaperNum() {
            return paperNum;
        }

        public Integer getPracticeNum() {
            return practiceNum;
        }

        public String getId() {
            return id;
        }

        public Integer getIs_new_package() {
            return is_new_package;
        }

        public String getKind() {
            return kind;
        }

        public String getType() {
            return type;
        }
    }
}
