/*
 * Holds one paper row of a paper list and is Serializable, so a row can be saved or passed as one
 * object. Each setter for a basic field returns this paper, so a row can be built in one chain.
 * hasAuth and the three score lists for each question type use plain void setters instead.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One paper of a paper list, built from the paper list of a package. The score fields and the
 * class, grade and user scores per question type (maps of the detail answer) are filled when the
 * row is expanded. The setters that return the paper can be chained.
 */
public class ClassPaperInfomation implements Serializable {

    private String paperId;
    private String paperName;
    private String gradeId;
    private int paperType;
    /**
     * allScore is the only score field that is a float; averageScore, predictTime and the counts
     * are ints.
     */
    private float allScore;
    private int averageScore;
    private int predictTime;
    private int practiceTimes;
    private int knowledgeNumber;
    private String leftButton;
    private int level;
    private boolean show;
    // 0 shows the authorisation icon of the row
    private Integer hasAuth;
    /**
     * These lists are stored as given. For the row to serialize, the List and Map objects inside
     * must also be serializable classes.
     */
    private List<Map<String, String>> classMainTypes;
    private List<Map<String, String>> gradeMainTypes;
    private List<Map<String, String>> userMainTypes;

    /**
     * Returns this paper so that calls can be chained, for example new
     * ClassPaperInfomation().setPaperId(id).setPaperName(name).setLevel(2).
     */
    public ClassPaperInfomation setPaperId(String paperId) {
        this.paperId = paperId;
        return this;
    }

    public ClassPaperInfomation setPaperName(String paperName) {
        this.paperName = paperName;
        return this;
    }

    public ClassPaperInfomation setGradeId(String gradeId) {
        this.gradeId = gradeId;
        return this;
    }

    public ClassPaperInfomation setPaperType(int paperType) {
        this.paperType = paperType;
        return this;
    }

    public ClassPaperInfomation setAllScore(float allScore) {
        this.allScore = allScore;
        return this;
    }

    public ClassPaperInfomation setAverageScore(int averageScore) {
        this.averageScore = averageScore;
        return this;
    }

    public ClassPaperInfomation setPredictTime(int predictTime) {
        this.predictTime = predictTime;
        return this;
    }

    public ClassPaperInfomation setPracticeTimes(int practiceTimes) {
        this.practiceTimes = practiceTimes;
        return this;
    }

    public ClassPaperInfomation setKnowledgeNumber(int knowledgeNumber) {
        this.knowledgeNumber = knowledgeNumber;
        return this;
    }

    public ClassPaperInfomation setLeftButton(String leftButton) {
        this.leftButton = leftButton;
        return this;
    }

    public ClassPaperInfomation setLevel(int level) {
        this.level = level;
        return this;
    }

    public ClassPaperInfomation setShow(boolean show) {
        this.show = show;
        return this;
    }

    public String getPaperId() {
        return paperId;
    }

    public String getPaperName() {
        return paperName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public int getPaperType() {
        return paperType;
    }

    public float getAllScore() {
        return allScore;
    }

    public int getLevel() {
        return level;
    }

    public boolean isShow() {
        return show;
    }

    /**
     * May return null, which is different from 0, the value that shows the authorisation icon.
     */
    public Integer getHasAuth() {
        return hasAuth;
    }

    /**
     * This setter and the three list setters below return void, so a chain of calls stops at them.
     */
    public void setHasAuth(Integer hasAuth) {
        this.hasAuth = hasAuth;
    }

    public void setClassMainTypes(List<Map<String, String>> classMainTypes) {
        this.classMainTypes = classMainTypes;
    }

    public void setGradeMainTypes(List<Map<String, String>> gradeMainTypes) {
        this.gradeMainTypes = gradeMainTypes;
    }

    public void setUserMainTypes(List<Map<String, String>> userMainTypes) {
        this.userMainTypes = userMainTypes;
    }
}
