/*
 * Serializable bean for one list row: a title, an integer type id, two float scores, an int array
 * noted as answer indexes and a list of integers in smartIndexList. Values are set and read only
 * through plain accessors, with no checks and no copying.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;
import java.util.List;

public class ListViewInfo implements Serializable{

    private String title;

    private int typeId;

    private float score;

    /**
     * setIndex stores the caller's array reference itself, so later writes to that array show
     * through getIndex and the reverse.
     */
    private int[] index;        //对应答案的索引

    private List<Integer> smartIndexList;

    private float aScore;

    public int[] getIndex() {
        return index;
    }

    public float getScore() {
        return score;
    }


    public List<Integer> getSmartIndexList() {
        return smartIndexList;
    }

    public String getTitle() {
        return title;
    }

    public int getTypeId() {
        return typeId;
    }

    public float getaScore() {
        return aScore;
    }

    public void setIndex(int[] index) {
        this.index = index;
    }

    public void setScore(float score) {
        this.score = score;
    }


    public void setSmartIndexList(List<Integer> smartIndexList) {
        this.smartIndexList = smartIndexList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setaScore(float aScore) {
        this.aScore = aScore;
    }
}
