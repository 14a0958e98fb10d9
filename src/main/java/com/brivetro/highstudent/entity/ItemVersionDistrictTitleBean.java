/*
 * Marks a title row that stores a version id as its id and tag, and answers a DistrictItemMeasure
 * through measureTitle.
 */
package com.brivetro.highstudent.entity;

import com.brivetro.highstudent.html.DistrictItemMeasure;

public class ItemVersionDistrictTitleBean {
    public int id;
    public String title;

    /**
     * The arguments land crosswise: name becomes title and versionId becomes id, so a bean built
     * with versionId 7 returns 7 from getTag().
     */
    public ItemVersionDistrictTitleBean(String name,int versionId) {
        this.id = versionId;
        this.title = name;
    }

    public int getTag(){
        return id;
    }

    public int type(DistrictItemMeasure districtItemMeasure){
        return districtItemMeasure.measureTitle(this);
    }

    public void setSelected(boolean isSelected) {

    }
}
