/*
 * Holds four text values for one history entry (num, totalScore, percentScore and dataTime). They
 * are set either one by one through setters after the no-argument constructor, or all at once
 * through the four-argument constructor, and toString prints them.
 */
package com.brivetro.highstudent.entity;

public class HistoryRecordList {
    private String num;
    private String totalScore;
    private String percentScore;
    private String dataTime;

    public HistoryRecordList() {
    }

    public String getDataTime() {
        return dataTime;
    }
    public String getNum() {

        return num;
    }
    public String getPercentScore() {
        return percentScore;
    }
    public String getTotalScore() {
        return totalScore;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }
    public void setNum(String num) {
        this.num = num;
    }
    public void setPercentScore(String percentScore) {
        this.percentScore = percentScore;
    }
    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    @Override
    public String toString() {
        return "HistoryRecordList [num=" + num + ", totalScore="
                + totalScore + ", percentScore=" + percentScore
                + ", dataTime=" + dataTime + "]";
    }

    /**
     * Arguments are assigned in the order num, totalScore, percentScore, dataTime. All four are
     * String, so swapped arguments still compile and land in the wrong fields.
     */
    public HistoryRecordList(String num, String totalScore,
                             String percentScore, String dataTime) {
        super();
        this.num = num;
        this.totalScore = totalScore;
        this.percentScore = percentScore;
        this.dataTime = dataTime;
    }


}
