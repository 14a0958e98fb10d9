/*
 * Wraps a list of district entries as one recommend row. type() hands the row to
 * DistrictItemMeasure.measureRecommend, so the measure picks its int result by row kind.
 */
package com.brivetro.highstudent.entity;

import com.brivetro.highstudent.html.DistrictItemMeasure;

import java.util.List;

public class ItemVersionDistrictRecommendBean {
    private List<ItemVersionDistrictSelectItemBean> datas;
    public ItemVersionDistrictRecommendBean(List<ItemVersionDistrictSelectItemBean> datas) {
        this.datas = datas;
    }

    public List<ItemVersionDistrictSelectItemBean> getDatas() {
        return datas;
    }

    public void setDatas(List<ItemVersionDistrictSelectItemBean> datas) {
        this.datas = datas;
    }
    public int type(DistrictItemMeasure districtItemMeasure){
        return districtItemMeasure.measureRecommend(this);
    }
    /**
     * Always -1, unlike ItemVersionDistrictTitleBean, whose tag is its version id.
     */
    public int getTag(){
        return -1;
    }

    public void setSelected(boolean isSelected) {

    }
}
