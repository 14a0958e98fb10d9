/*
 * Gson target for a response holding a server string, an IP string and two lists of main-type
 * levels, one for the class and one for the user. The two nested types share the same three fields
 * and key names but remain separate classes, so a list of one cannot be assigned to the other
 * without copying each element.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainTypeLevelsBean {

    /**
     * The annotation reads the JSON key _ip into ip; the field name drops the underscore the key
     * keeps.
     */
    @SerializedName("_ip")
    private String ip;
    @SerializedName("_server")
    private String server;
    /**
     * If the JSON lacks class_main_types, Gson leaves this list null rather than empty, so callers
     * check for null before looping; user_main_types behaves the same.
     */
    @SerializedName("class_main_types")
    private List<ClassMainTypesBean> classMainTypes;
    @SerializedName("user_main_types")
    private List<UserMainTypesBean> userMainTypes;

    public List<ClassMainTypesBean> getClassMainTypes() {
        return classMainTypes;
    }

    public String getIp() {
        return ip;
    }

    public String getServer() {
        return server;
    }

    public List<UserMainTypesBean> getUserMainTypes() {
        return userMainTypes;
    }

    public void setClassMainTypes(List<ClassMainTypesBean> classMainTypes) {
        this.classMainTypes = classMainTypes;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setUserMainTypes(List<UserMainTypesBean> userMainTypes) {
        this.userMainTypes = userMainTypes;
    }

    public static class ClassMainTypesBean {

        /**
         * level is an Integer rather than an int, so a missing or null level stays null, and
         * unboxing it into an int throws NullPointerException.
         */
        @SerializedName("level")
        private Integer level;
        @SerializedName("main_type")
        private String mainType;
        @SerializedName("name")
        private String name;

        public Integer getLevel() {
            return level;
        }

        public String getMainType() {
            return mainType;
        }

        public String getName() {
            return name;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        public void setMainType(String mainType) {
            this.mainType = mainType;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class UserMainTypesBean {

        /**
         * As in ClassMainTypesBean, a missing level stays null and throws NullPointerException
         * when unboxed.
         */
        @SerializedName("level")
        private Integer level;
        @SerializedName("main_type")
        private String mainType;
        @SerializedName("name")
        private String name;

        public Integer getLevel() {
            return level;
        }

        public String getMainType() {
            return mainType;
        }

        public String getName() {
            return name;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        public void setMainType(String mainType) {
            this.mainType = mainType;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
