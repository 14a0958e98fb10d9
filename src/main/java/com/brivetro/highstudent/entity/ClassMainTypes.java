package com.brivetro.highstudent.entity;

/**
 * Average score of the class for one question type (main_type) of a paper.
 */
public class ClassMainTypes {

    private String main_type;
    private String average_score;

    public String getMain_type() {
        return main_type;
    }

    public String getAverage_score() {
        return average_score;
    }
}
