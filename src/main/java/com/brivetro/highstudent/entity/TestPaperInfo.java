/*
 * Carries the descriptive data of one test paper: its id and name, score figures, estimated time,
 * practice count, knowledge-point count, type codes, display and vip flags, a left-button label, a
 * grade id, and lists of class, grade and user type entries. The class only stores and returns
 * what callers set, and no field is checked or derived. Until set, the ints read 0, the booleans
 * false, and the strings and lists null. toString gathers every field into one line for logging.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

public class TestPaperInfo {
    private int allScore; //试卷总分
    private int application; // 应用类型
    private int averageScore; //平均得分
    private int knowledgeNumber; //知识点数量
    private int paperType; //试卷类型
    private int practiceTimes; //练习次数
    private int predictTime; //预估时间
    /**
     * These classification lists stay null until their setters run, so readers should allow for
     * null rather than assume an empty list.
     */
    private List<ClassTypeInfo> classTypeInfoList;
    private List<GradeTypeInfo> gradeTypeInfoList;
    private List<UserTypeInfo> userTypeInfoList;
    private String leftButton; //左边按钮
    private String paperId; //试卷ID
    private String paperName; //试卷名字
    /**
     * The grade id is kept as a String, unlike the int type codes above.
     */
    private String gradeId;
    private boolean isShow; //是否显示
    private boolean isVip; //是否是vip

    public int getAllScore() {
        return allScore;
    }

    public int getApplication() {
        return application;
    }

    public int getAverageScore() {
        return averageScore;
    }

    public List<ClassTypeInfo> getClassTypeInfoList() {
        return classTypeInfoList;
    }

    public String getGradeId() {
        return gradeId;
    }

    public List<GradeTypeInfo> getGradeTypeInfoList() { return gradeTypeInfoList; }

    public int getKnowledgeNumber() {
        return knowledgeNumber;
    }

    public String getLeftButton() {
        return leftButton;
    }

    public String getPaperId() { return paperId; }

    public String getPaperName() {
        return paperName;
    }

    public int getPaperType() {
        return paperType;
    }

    public int getPracticeTimes() {
        return practiceTimes;
    }

    public int getPredictTime() {
        return predictTime;
    }

    public List<UserTypeInfo> getUserTypeInfoList() {
        return userTypeInfoList;
    }

    /**
     * The getter follows the boolean isX style, so bean-convention tools see a property named
     * show, not isShow.
     */
    public boolean isShow() {
        return isShow;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setAllScore(int allScore) {
        this.allScore = allScore;
    }

    public void setApplication(int application) {
        this.application = application;
    }

    public void setAverageScore(int averageScore) {
        this.averageScore = averageScore;
    }

    public void setClassTypeInfoList(List<ClassTypeInfo> classTypeInfoList) {
        this.classTypeInfoList = classTypeInfoList;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setGradeTypeInfoList(List<GradeTypeInfo> gradeTypeInfoList) {
        this.gradeTypeInfoList = gradeTypeInfoList;
    }

    public void setKnowledgeNumber(int knowledgeNumber) {
        this.knowledgeNumber = knowledgeNumber;
    }

    public void setLeftButton(String leftButton) {
        this.leftButton = leftButton;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public void setPaperName(String paperName) {
        this.paperName = paperName;
    }

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public void setPracticeTimes(int practiceTimes) {
        this.practiceTimes = practiceTimes;
    }

    public void setPredictTime(int predictTime) {
        this.predictTime = predictTime;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setUserTypeInfoList(List<UserTypeInfo> userTypeInfoList) {
        this.userTypeInfoList = userTypeInfoList;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    public String toString() {
        // Fields are printed in a different order from their declarations. Lists print through
        // their elements' toString, and any unset string or list appears as the word null.
        return "TestPaperInfo{" +
                "paperId=" + paperId +
                ", paperName='" + paperName +
                ", application=" + application +
                ", isShow=" + isShow +
                ", allScore=" + allScore +
                ", predictTime=" + predictTime +
                ", practiceTimes=" + practiceTimes +
                ", knowledgeNumber=" + knowledgeNumber +
                ", averageScore=" + averageScore +
                ", paperType=" + paperType +
                ", leftButton='" + leftButton +
                ", isVip=" + isVip +
                ", gradeId='" + gradeId +
                ", userTypeInfoList=" + userTypeInfoList +
                ", classTypeInfoList=" + classTypeInfoList +
                ", gradeTypeInfoList=" + gradeTypeInfoList +
                '}';
    }
}
