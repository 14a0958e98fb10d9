/*
 * Gson model of the unit level answer. data holds a list of per-item entries plus a main type
 * entry whose only value is a level. All fields are read-only, so Gson fills them through
 * reflection.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's levels in the six study items of a unit.
 */
public class SixUserUnitLevelsBean {
    /**
     * This is null when the answer carries no data object.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private List<SixItemsDTO> sixItems;
        private MainTypeBean mainType;

        public List<SixItemsDTO> getSixItems() {
            return sixItems;
        }

        public MainTypeBean getMainType() {
            return mainType;
        }

        public static class SixItemsDTO {
            private String name;
            private int type;
            private int masterCount;
            private int level;
            /**
             * count is a String while masterCount is an int, so the two cannot be compared without
             * parsing.
             */
            private String count;
            /**
             * The JSON key "class" is a Java keyword, so Gson maps it onto classX through this
             * annotation. Without the annotation classX stays 0.
             */
            @SerializedName("class")
            private int classX;
            private int grade;

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }

            public int getMasterCount() {
                return masterCount;
            }

            public int getLevel() {
                return level;
            }

            public String getCount() {
                return count;
            }

            public int getClassX() {
                return classX;
            }

            public int getGrade() {
                return grade;
            }
        }

        public static class MainTypeBean {
            private int level;

            public int getLevel() {
                return level;
            }
        }
    }
}
