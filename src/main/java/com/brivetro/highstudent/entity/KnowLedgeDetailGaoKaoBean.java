/*
 * Serves as the Gson target for a knowledge detail response: testdata arrives as one string, and
 * menudata arrives as a menu tree exactly three levels deep. MenudataDTO holds the top entries,
 * each with SecondChildrenDTO children, and each of those holds ThirdChildrenDTO leaves. Every
 * level carries the same id, item_id, level, name and title keys, and callers walk down through
 * getChildren() at the first two levels.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KnowLedgeDetailGaoKaoBean {

    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;
    /**
     * Declared as String, so Gson accepts a JSON string, number or boolean here, but an object or
     * array under testdata makes the whole parse fail.
     */
    @SerializedName("testdata")
    private String testdata;
    /**
     * Null rather than an empty list when the key is absent, so callers test for null before
     * looping.
     */
    @SerializedName("menudata")
    private List<MenudataDTO> menudata;

    public String getIp() {
        return ip;
    }

    public List<MenudataDTO> getMenudata() {
        return menudata;
    }

    public String getServer() {
        return server;
    }

    public String getTestdata() {
        return testdata;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMenudata(List<MenudataDTO> menudata) {
        this.menudata = menudata;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setTestdata(String testdata) {
        this.testdata = testdata;
    }

    /**
     * Static nested, so Gson can build it without an outer instance; the same holds for both
     * deeper levels.
     */
    public static class MenudataDTO {

        @SerializedName("id")
        private String id;
        @SerializedName("item_id")
        private String itemId;
        /**
         * level is a String at every depth, so sorting by it orders text, which puts "10" before
         * "9".
         */
        @SerializedName("level")
        private String level;
        @SerializedName("name")
        private String name;
        @SerializedName("title")
        private String title;
        /**
         * Typed as SecondChildrenDTO, so Gson builds the second level from this field's generic
         * type; nothing checks a node's ids against its children's.
         */
        @SerializedName("children")
        private List<SecondChildrenDTO> children;

        public List<SecondChildrenDTO> getChildren() {
            return children;
        }

        public String getId() {
            return id;
        }

        public String getItemId() {
            return itemId;
        }

        public String getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public void setChildren(List<SecondChildrenDTO> children) {
            this.children = children;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Has the same five keys as its parent, plus its own children list.
         */
        public static class SecondChildrenDTO {

            @SerializedName("id")
            private String id;
            @SerializedName("item_id")
            private String itemId;
            @SerializedName("level")
            private String level;
            @SerializedName("name")
            private String name;
            @SerializedName("title")
            private String title;
            /**
             * The children here are ThirdChildrenDTO, which has no children field, so the tree
             * stops at three levels.
             */
            @SerializedName("children")
            private List<ThirdChildrenDTO> children;

            public List<ThirdChildrenDTO> getChildren() {
                return children;
            }

            public String getId() {
                return id;
            }

            public String getItemId() {
                return itemId;
            }

            public String getLevel() {
                return level;
            }

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public void setChildren(List<ThirdChildrenDTO> children) {
                this.children = children;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public void setLevel(String level) {
                this.level = level;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            /**
             * Leaf level: Gson skips any children key found at this depth, so anything nested
             * below the third level is dropped without error.
             */
            public static class ThirdChildrenDTO {

                @SerializedName("id")
                private String id;
                @SerializedName("item_id")
                private String itemId;
                @SerializedName("level")
                private String level;
                @SerializedName("name")
                private String name;
                @SerializedName("title")
                private String title;

                public String getId() {
                    return id;
                }

                public String getItemId() {
                    return itemId;
                }

                public String getLevel() {
                    return level;
                }

                public String getName() {
                    return name;
                }

                public String getTitle() {
                    return title;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setItemId(String itemId) {
                    this.itemId = itemId;
                }

                public void setLevel(String level) {
                    this.level = level;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }
}
