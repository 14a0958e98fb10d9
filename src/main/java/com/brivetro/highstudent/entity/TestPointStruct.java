/*
 * Holds one knowledge point's id, name, an int type and a mastery degree as a double, with plain
 * accessors and no logic.
 */
package com.brivetro.highstudent.entity;

public class TestPointStruct {
    /**
     * These fields begin with capitals, and any reflection-based mapping sees those capitalized
     * names exactly as written.
     */
    private double MasterDegree; //掌握程度
    private String PointId; //知识点id
    private String PointName; //知识点名字
    private int Type;

    public double getMasterDegree() {
        return MasterDegree;
    }

    public String getPointId() {
        return PointId;
    }

    public String getPointName() {
        return PointName;
    }

    public int getType() {
        return Type;
    }

    public void setMasterDegree(double masterDegree) {
        MasterDegree = masterDegree;
    }

    public void setPointId(String pointId) {
        PointId = pointId;
    }

    public void setPointName(String pointName) {
        PointName = pointName;
    }

    public void setType(int type) {
        Type = type;
    }
}
