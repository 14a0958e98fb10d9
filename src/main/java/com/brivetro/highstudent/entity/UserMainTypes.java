package com.brivetro.highstudent.entity;

/**
 * Average score of one question type.
 */
public class UserMainTypes {
    private String average_score;
    private String main_type;

    public String getAverage_score() {
        return average_score;
    }

    public String getMain_type() {
        return main_type;
    }
}
