/*
 * Mutable, Serializable state of one question during a test, filled through setters. It holds ids
 * and type numbers, content texts, per-step timing controls, scores and levels, and spoken word
 * results. The class has no logic of its own, and each getter returns the stored reference, so the
 * lists, the map and the score array are shared with whoever reads them. Serialization works only
 * while every list and map it holds is itself serializable.
 */
package com.brivetro.highstudent.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One question of a running test with its content, scores and the user's results.
 */
public class TestInfo implements Serializable {
    private String testId;
    private int typeId;
    private int subType;
    private int qsNum;
    private String qsContent;
    private String hint;
    private String mainIdea;
    /**
     * TestResultInfo is a separate type. This list is null until setResultList is called.
     */
    private List<TestResultInfo> resultList;
    /**
     * score is a single float beside scoreList, which holds Float values. Nothing here keeps the
     * two in step, so the caller must update both.
     */
    private float score;
    /**
     * A List<Float> holds boxed values, so an element may be null, and unboxing a null element
     * throws NullPointerException.
     */
    private List<Float> scoreList;
    /**
     * This is a raw List with no element type. Elements come back as Object and the caller must
     * cast them, so a wrong cast fails only at run time.
     */
    private List levelList;
    private int questionIndex;
    /**
     * The getter returns this array itself, so writing into it changes the stored scores. An empty
     * array and null differ for any caller that reads its length.
     */
    private float[] spokenEachScore;
    private String title;
    /**
     * This starts at 0, like questionIndex, so 0 means both the first index and unset.
     */
    private int totalQuestionIndex;
    private String questionDescribe;
    private String subDes;
    /**
     * Each TestCtrlInfos carries an action type and a wait time as Strings, so the caller parses
     * the wait time before timing a step.
     */
    private List<TestCtrlInfos> testCtrlInfos;
    /**
     * store is false until setStore(true) is called.
     */
    private boolean store;
    private int level;
    /**
     * A map of String to String. The getter returns the same map, so entries a caller puts into it
     * change this object.
     */
    private Map<String, String> zzzwMap;
    private String removeStr;
    /**
     * An int that stays 0 until setSliderHeight is called.
     */
    private int sliderHeight;
    /**
     * Nested lists of word results of the SpeakResultBean word type. Each inner list holds word
     * entries that carry content and a score as Strings.
     */
    private List<List<SpeakResultBean.resultBean.textBean.wordBean>> spokenWorldsLevelInfo;

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getQsNum() {
        return qsNum;
    }

    public void setQsNum(int qsNum) {
        this.qsNum = qsNum;
    }

    public String getQsContent() {
        return qsContent;
    }

    public void setQsContent(String qsContent) {
        this.qsContent = qsContent;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getMainIdea() {
        return mainIdea;
    }

    public void setMainIdea(String mainIdea) {
        this.mainIdea = mainIdea;
    }

    public List<TestResultInfo> getResultList() {
        return resultList;
    }

    public void setResultList(List<TestResultInfo> resultList) {
        this.resultList = resultList;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public List<Float> getScoreList() {
        return scoreList;
    }

    public void setScoreList(List<Float> scoreList) {
        this.scoreList = scoreList;
    }

    public List getLevelList() {
        return levelList;
    }

    public void setLevelList(List levelList) {
        this.levelList = levelList;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }

    public float[] getSpokenEachScore() {
        return spokenEachScore;
    }

    public void setSpokenEachScore(float[] spokenEachScore) {
        this.spokenEachScore = spokenEachScore;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalQuestionIndex(int totalQuestionIndex) {
        this.totalQuestionIndex = totalQuestionIndex;
    }

    public String getQuestionDescribe() {
        return questionDescribe;
    }

    public void setQuestionDescribe(String questionDescribe) {
        this.questionDescribe = questionDescribe;
    }

    public String getSubDes() {
        return subDes;
    }

    public void setSubDes(String subDes) {
        this.subDes = subDes;
    }

    public List<TestCtrlInfos> getTestCtrlInfos() {
        return testCtrlInfos;
    }

    public void setTestCtrlInfos(List<TestCtrlInfos> testCtrlInfos) {
        this.testCtrlInfos = testCtrlInfos;
    }

    public boolean isStore() {
        return store;
    }

    public void setStore(boolean store) {
        this.store = store;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Map<String, String> getZzzwMap() {
        return zzzwMap;
    }

    public void setZzzwMap(Map<String, String> zzzwMap) {
        this.zzzwMap = zzzwMap;
    }

    public String getRemoveStr() {
        return removeStr;
    }

    public int getSliderHeight() {
        return sliderHeight;
    }

    public void setSliderHeight(int sliderHeight) {
        this.sliderHeight = sliderHeight;
    }

    public List<List<SpeakResultBean.resultBean.textBean.wordBean>> getSpokenWorldsLevelInfo() {
        return spokenWorldsLevelInfo;
    }

    public void setSpokenWorldsLevelInfo(List<List<SpeakResultBean.resultBean.textBean.wordBean>> spokenWorldsLevelInfo) {
        this.spokenWorldsLevelInfo = spokenWorldsLevelInfo;
    }
}
