/*
 * Holds one selectable district entry in public mutable fields, which callers read and change
 * directly, for example by flipping isSelected.
 */
package com.brivetro.highstudent.entity;

public class ItemVersionDistrictSelectItemBean {
    public int id;
    public String name;
    public boolean isSelected;
    public int versionId;

    public int shoolType;
    public boolean isVip;


    /**
     * Leaves isVip at Java's default false; use the six-argument constructor when the entry needs
     * it set.
     */
    public ItemVersionDistrictSelectItemBean(int id, String name, boolean isSelected,int versionId,int shoolType) {
        this.id = id;
        this.name = name;
        this.isSelected = isSelected;
        this.versionId = versionId;
        this.shoolType = shoolType;
    }

    public ItemVersionDistrictSelectItemBean(int id, String name, boolean isSelected,int versionId,int shoolType,boolean isVip) {
        this.id = id;
        this.name = name;
        this.isSelected = isSelected;
        this.versionId = versionId;
        this.shoolType = shoolType;
        this.isVip = isVip;
    }
}
