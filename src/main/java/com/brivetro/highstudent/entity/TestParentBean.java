/*
 * A serializable record of one test group: its id, structure id, name, structure order and the
 * child tests under it. Each @SerializedName key ties a field to a snake_case JSON key. Renaming a
 * Java field keeps parsing working, but changing a key string stops that value from binding.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TestParentBean implements Serializable{

    @SerializedName("id")
    private String id;
    @SerializedName("struct_id")
    private String structId;
    @SerializedName("name")
    private String name;
    @SerializedName("struct_order")
    private String structOrder;
    /**
     * Gson fills this from the JSON array under tests. It is null when that key is absent and an
     * empty list when the array is empty.
     */
    @SerializedName("tests")
    private List<TestChildBean> childTestList;

    public List<TestChildBean> getChildTestList() {
        return childTestList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStructId() {
        return structId;
    }

    public String getStructOrder() {
        return structOrder;
    }

    public void setChildTestList(List<TestChildBean> childTestList) {
        this.childTestList = childTestList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStructId(String structId) {
        this.structId = structId;
    }

    public void setStructOrder(String structOrder) {
        this.structOrder = structOrder;
    }


}
