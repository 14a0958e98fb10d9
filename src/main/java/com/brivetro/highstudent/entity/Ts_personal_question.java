/*
 * Holds one entry of a user's personal question bank: which question it is (testid, type), why and
 * when it was saved, and the unit and grade it was saved under. Every field is a String with a
 * plain getter and setter and no check, except temp2 and temp3, which can be set but not read back
 * through the class.
 */
package com.brivetro.highstudent.entity;

/**
 * One ts_personal_question row: a question saved in the personal question bank.
 */
public class Ts_personal_question {
    /**
     * Apart from temp2 and temp3, the field names match WrongQuestionBankBean.QuestionsBean except
     * user_id, which that class names userId, so copying between the two needs that one rename.
     */
    private String id;
    private String type;
    private String testid;
    /**
     * savetime is kept as text and the class never parses it, so sorting by this field compares
     * strings, not times.
     */
    private String savereason;
    private String savetime;
    private String saveUnit;
    private String saveGrade;
    private String user_id;
    private String practiceType;
    private String mainType;
    private String temp2;
    private String temp3;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTestid() {
        return testid;
    }

    public void setTestid(String testid) {
        this.testid = testid;
    }

    public String getSavereason() {
        return savereason;
    }

    public void setSavereason(String savereason) {
        this.savereason = savereason;
    }

    public String getSavetime() {
        return savetime;
    }

    public void setSavetime(String savetime) {
        this.savetime = savetime;
    }

    public String getSaveUnit() {
        return saveUnit;
    }

    public void setSaveUnit(String saveUnit) {
        this.saveUnit = saveUnit;
    }

    public String getSaveGrade() {
        return saveGrade;
    }

    public void setSaveGrade(String saveGrade) {
        this.saveGrade = saveGrade;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPracticeType() {
        return practiceType;
    }

    public void setPracticeType(String practiceType) {
        this.practiceType = practiceType;
    }

    public String getMainType() {
        return mainType;
    }

    public void setMainType(String mainType) {
        this.mainType = mainType;
    }

    public void setTemp2(String temp2) {
        this.temp2 = temp2;
    }

    public void setTemp3(String temp3) {
        this.temp3 = temp3;
    }
}
