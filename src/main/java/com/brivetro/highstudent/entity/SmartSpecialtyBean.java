/*
 * A read-only tree of practice items. Each item has an id, a name, the ids of its main types, a
 * test count and the user's level. Each item also has a list of weike entries, each with a file
 * name, a vip flag, an md5 and an id.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Smart specialty practice items with their micro lectures.
 */
public class SmartSpecialtyBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private List<WeikesBean> weikes;
        private String id;
        private String name;
        private List<String> mainTypeIds;
        /**
         * testCount and userLevel arrive as Strings, so callers parse them before doing
         * arithmetic. A missing value is null, not 0.
         */
        private String testCount;
        private String userLevel;

        public List<WeikesBean> getWeikes() {
            return weikes;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<String> getMainTypeIds() {
            return mainTypeIds;
        }

        public String getTestCount() {
            return testCount;
        }

        public String getUserLevel() {
            return userLevel;
        }

        public static class WeikesBean {
            private String fileName;
            /**
             * isvip is a String, not a boolean, so any check on it compares text.
             */
            private String isvip;
            /**
             * md5 is kept as given, and this class does no hashing or checking of the file itself.
             */
            private String md5;
            private String id;

            public String getFileName() {
                return fileName;
            }

            public String getIsvip() {
                return isvip;
            }

            public String getMd5() {
                return md5;
            }

            public String getId() {
                return id;
            }
        }
    }
}
