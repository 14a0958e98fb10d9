/*
 * Stores the attributes of one paper as plain fields: identity, name, grade, type, timing and
 * score figures, three lists of related types, and display and vip flags. Most setters return this
 * so calls can be chained. The three list setters and setVip return void, so a chain must stop
 * before any of them. No field is validated, and lists are stored and returned by reference.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

public class GaokaoPaperInfo {
    // 试卷Id
    private String paperId;
    // 试卷名字
    private String paperName;
    // 年级id
    private String gradeId;
    // 试题分类
    private int paperType;
    // 试卷时间
    private int PredictTime;
    // 考察知识点
    private int KnowledgeNumber;
    // 练习次数
    private int PracticeTimes;
    // 平均分数
    private int AverageScore;
    /**
     * Has no note of its own. Like the capitalised fields above, it is assigned in its setter
     * without this., which works because the lower-case parameter name does not hide it.
     */
    private String LeftButton;
    // 卷面分
    private float allScore;
    private int application;
    private List<ClassMainTypes> classMainTypes;
    private List<GradeMainTypes> gradeMainTypes;
    private List<UserMainTypes> userMainTypes;
    private boolean isShow;
    // 是否是vip试卷
    private boolean isVip;

    /**
     * Explicit no-argument constructor. Numbers start at zero, flags at false, and strings and
     * lists at null until set.
     */
    public GaokaoPaperInfo() {
    }

    public float getAllScore() {
        return allScore;
    }

    public int getApplication() {
        return application;
    }

    public int getAverageScore() {
        return AverageScore;
    }

    public List<ClassMainTypes> getClassMainTypes() {
        return classMainTypes;
    }

    public String getGradeId() {
        return gradeId;
    }

    public List<GradeMainTypes> getGradeMainTypes() {
        return gradeMainTypes;
    }

    public int getKnowledgeNumber() {
        return KnowledgeNumber;
    }

    public String getLeftButton() {
        return LeftButton;
    }

    public String getPaperId() {
        return paperId;
    }

    public String getPaperName() {
        return paperName;
    }

    public int getPaperType() {
        return paperType;
    }

    public int getPracticeTimes() {
        return PracticeTimes;
    }

    public int getPredictTime() {
        return PredictTime;
    }

    public List<UserMainTypes> getUserMainTypes() {
        return userMainTypes;
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isVip() {
        return isVip;
    }

    /**
     * Chaining example: new GaokaoPaperInfo().setPaperId("p1").setAllScore(150f).setShow(true)
     * sets three fields and yields the same object. setVip(true) must then be called as a separate
     * statement.
     */
    public GaokaoPaperInfo setAllScore(float allScore) {
        this.allScore = allScore;
        return this;
    }

    public GaokaoPaperInfo setApplication(int application) {
        this.application = application;
        return this;
    }

    public GaokaoPaperInfo setAverageScore(int averageScore) {
        AverageScore = averageScore;
        return this;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit in the middle of a chain.
     */
    public void setClassMainTypes(List<ClassMainTypes> classMainTypes) {
        this.classMainTypes = classMainTypes;
    }

    public GaokaoPaperInfo setGradeId(String gradeId) {
        this.gradeId = gradeId;
        return this;
    }

    public void setGradeMainTypes(List<GradeMainTypes> gradeMainTypes) {
        this.gradeMainTypes = gradeMainTypes;
    }

    public GaokaoPaperInfo setKnowledgeNumber(int knowledgeNumber) {
        KnowledgeNumber = knowledgeNumber;
        return this;
    }

    public GaokaoPaperInfo setLeftButton(String leftButton) {
        LeftButton = leftButton;
        return this;
    }

    public GaokaoPaperInfo setPaperId(String paperId) {
        this.paperId = paperId;
        return this;
    }

    public GaokaoPaperInfo setPaperName(String paperName) {
        this.paperName = paperName;
        return this;
    }

    public GaokaoPaperInfo setPaperType(int paperType) {
        this.paperType = paperType;
        return this;
    }

    public GaokaoPaperInfo setPracticeTimes(int practiceTimes) {
        PracticeTimes = practiceTimes;
        return this;
    }

    public GaokaoPaperInfo setPredictTime(int predictTime) {
        PredictTime = predictTime;
        return this;
    }

    /**
     * Writes isShow and returns this. setVip below writes isVip and returns void, so the two flags
     * are set in different ways.
     */
    public GaokaoPaperInfo setShow(boolean show) {
        isShow = show;
        return this;
    }

    public void setUserMainTypes(List<UserMainTypes> userMainTypes) {
        this.userMainTypes = userMainTypes;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }
}
