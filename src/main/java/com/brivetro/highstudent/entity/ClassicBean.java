package com.brivetro.highstudent.entity;

/**
 * One classic text read from the content database: its title, audio path, test id and index.
 */
public class ClassicBean {

    private String title;
    private String httpPath;
    private String testId;
    private int index;

    public ClassicBean(String title, String httpPath, String testId, int index) {
        this.title = title;
        this.httpPath = httpPath;
        this.testId = testId;
        this.index = index;
    }

    public String getTestId() {
        return testId;
    }
}
