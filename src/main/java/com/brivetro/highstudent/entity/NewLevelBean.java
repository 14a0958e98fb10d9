package com.brivetro.highstudent.entity;

/**
 * Vocabulary growth point (word test id and level) kept as JSON in the preferences.
 */
public class NewLevelBean {
    private int level;
    private int test_id;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTest_id(int test_id) {
        this.test_id = test_id;
    }
}
