/*
 * Carries the user's profile as a mutable bean. Location is held twice, as province, city and zone
 * ids and as their names, and grade and class are likewise held as ids and as names. Setting one
 * form leaves the other as it was. Some fields have getters only, so they keep whatever a parser
 * filled in and cannot be changed through this class.
 */
package com.brivetro.highstudent.entity;

/**
 * The user's profile as edited on the personal information pages and sent back to the server.
 */
public class PersonInfo {
    /**
     * Every field is a String, ids included, so an unset id is null rather than 0.
     */
    private String user_id;
    /**
     * These location ids pair with provinceName, cityName and zoneName below, and each of the six
     * has its own setter.
     */
    private String provinceId;
    private String cityId;
    private String zoneId;
    /**
     * schoolId, school and school_store_state are three independent strings, each set on its own.
     */
    private String schoolId;
    private String school;
    private String school_store_state;
    /**
     * The grade is held in grade and gradeName, and the class in classId, mClass and class_name;
     * each has its own setter, and none updates the others.
     */
    private String grade;
    private String classId;
    /**
     * Its accessors are named getmClass and setmClass, keeping the m of the field name.
     */
    private String mClass;
    private String book_version_id;
    private String username;
    /**
     * password has a getter but no setter, so it only carries what was filled in when the object
     * was built by reflection.
     */
    private String password;
    private String name;
    private String email;
    /**
     * qq, weixin, register_type, register_time, login_time and status likewise have only getters.
     */
    private String qq;
    private String weixin;
    private String blog;
    private String register_type;
    private String register_time;
    private String login_time;
    private String status;
    private String education;
    private String gradeName;
    private String area;
    private String provinceName;
    private String cityName;
    private String zoneName;
    /**
     * typeId, class_name and phone are plain strings with setters and no checks, so any text,
     * empty or null, is accepted.
     */
    private String typeId;
    private String class_name;
    private String phone;
    private String id;
    private String id2;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSchool_store_state() {
        return school_store_state;
    }

    public void setSchool_store_state(String school_store_state) {
        this.school_store_state = school_store_state;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getmClass() {
        return mClass;
    }

    public void setmClass(String mClass) {
        this.mClass = mClass;
    }

    public String getBook_version_id() {
        return book_version_id;
    }

    public void setBook_version_id(String book_version_id) {
        this.book_version_id = book_version_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getBlog() {
        return blog;
    }

    public void setBlog(String blog) {
        this.blog = blog;
    }

    public String getRegister_type() {
        return register_type;
    }

    public String getRegister_time() {
        return register_time;
    }

    public String getLogin_time() {
        return login_time;
    }

    public String getStatus() {
        return status;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }
}
