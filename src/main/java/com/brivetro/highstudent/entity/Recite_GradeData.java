package com.brivetro.highstudent.entity;

/**
 * A grade of the current book version, for the recite-words grade picker.
 */
public class Recite_GradeData {
    private String gradeId;
    private String gradeText;
    private String gradeName;

    public Recite_GradeData(String gradeId, String gradeText, String gradeName) {
        this.gradeId = gradeId;
        this.gradeText = gradeText;
        this.gradeName = gradeName;
    }

    public String getGradeId() {
        return gradeId;
    }
}
