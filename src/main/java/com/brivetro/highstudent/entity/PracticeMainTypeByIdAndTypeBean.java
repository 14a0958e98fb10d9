package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * Average scores per question type for the user, the class and the grade.
 */
public class PracticeMainTypeByIdAndTypeBean {
    private List<UserMainTypes> userMainTypes;
    private List<ClassMainTypes> classMainTypes;
    private List<GradeMainTypes> gradeMainTypes;

    public List<UserMainTypes> getUserMainTypes() {
        return userMainTypes;
    }

    public List<ClassMainTypes> getClassMainTypes() {
        return classMainTypes;
    }

    public List<GradeMainTypes> getGradeMainTypes() {
        return gradeMainTypes;
    }
}
