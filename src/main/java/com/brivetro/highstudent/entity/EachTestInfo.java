/*
 * Holds one question's data: its index, a stored flag, several text parts (type text, main idea,
 * sub description, question description and hint) and a TestType value. Each has a getter and
 * setter that store and return the value unchanged.
 */
package com.brivetro.highstudent.entity;

public class EachTestInfo {
    private int questionIndex;
    /**
     * Paired with isStore() and setStore(boolean), so under JavaBeans naming the property is
     * called store.
     */
    private boolean isStore;
    private String typeText;
    private String mainIdea;
    private String subDes;
    private String questionDescribe;
    private TestType testType;

    public int getQuestionIndex() {
        return questionIndex;
    }

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    /**
     * Declared among the methods instead of with the other fields, but it is an ordinary instance
     * field that starts as null.
     */
    private String hintText;

    public boolean isStore() {
        return isStore;
    }

    public void setStore(boolean store) {
        isStore = store;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public String getMainIdea() {
        return mainIdea;
    }

    public void setMainIdea(String mainIdea) {
        this.mainIdea = mainIdea;
    }

    public String getSubDes() {
        return subDes;
    }

    public void setSubDes(String subDes) {
        this.subDes = subDes;
    }

    public String getQuestionDescribe() {
        return questionDescribe;
    }

    public void setQuestionDescribe(String questionDescribe) {
        this.questionDescribe = questionDescribe;
    }

    public TestType getTestType() {
        return testType;
    }

    public void setTestType(TestType testType) {
        this.testType = testType;
    }

    public void setQuestionIndex(int questionIndex) {
        this.questionIndex = questionIndex;
    }
}
