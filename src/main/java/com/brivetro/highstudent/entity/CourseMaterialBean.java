/*
 * Describes one course material by id, name, URL and property, all Strings stored as given with no
 * validation. DoubleTeacherCourse.DoubleCourseBean holds a list of these, and its toString prints
 * each one through the toString here.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;

/**
 * Serializable, and every field is a String, so the whole object serializes field by field.
 */
public class CourseMaterialBean implements Serializable{

    private String id;
    private String materialName;
    private String materialUrl;
    private String materialProperty;



    public String getId() {
        return id;
    }

    public String getMaterialName() {
        return materialName;
    }

    public String getMaterialProperty() {
        return materialProperty;
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialProperty(String materialProperty) {
        this.materialProperty = materialProperty;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    /**
     * Quotes each field, so a null value prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "CourseMaterialBean{" +
                "id='" + id + '\'' +
                ", materialName='" + materialName + '\'' +
                ", materialUrl='" + materialUrl + '\'' +
                ", materialProperty='" + materialProperty + '\'' +
                '}';
    }
}
