/*
 * Holds four parallel arrays of personal, class and average scores and question-type labels, plus
 * a toString. Each getter replaces a null array with six zeros or six empty strings and keeps it,
 * so reads through the getters never return null.
 */
package com.brivetro.highstudent.entity;

import java.util.Arrays;

public class ViewSpiderImageBean {

    Integer[] personageScores;  // 个人能力分数
    Integer[] classScores;  //班级能力分数
    Integer[] gradeScores; //平均能力分数
    String[] QuestionNames;  //题型

    public Integer[] getClassScores() {
        if(classScores == null){
            classScores = new Integer[] {0,0,0,0,0,0};
        }
        return classScores;
    }

    public Integer[] getGradeScores() {
        if(gradeScores == null){
            gradeScores = new Integer[] {0,0,0,0,0,0};
        }
        return gradeScores;
    }

    public Integer[] getPersonageScores() {
        if(personageScores == null){
            personageScores = new Integer[] {0,0,0,0,0,0};
        }
        return personageScores;
    }

    /**
     * The default labels are six empty strings, one per default score slot, so indexing 0 to 5 on
     * a default never meets null.
     */
    public String[] getQuestionNames() {
        if(QuestionNames == null){
            QuestionNames = new String[] {"","","","","",""};
        }
        return QuestionNames;
    }

    public void setClassScores(Integer[] classScores) {
        this.classScores = classScores;
    }

    public void setGradeScores(Integer[] gradeScores) {
        this.gradeScores = gradeScores;
    }

    public void setPersonageScores(Integer[] personageScores) {
        this.personageScores = personageScores;
    }

    public void setQuestionNames(String[] questionNames) {
        this.QuestionNames = questionNames;
    }

    /**
     * Reads the fields directly rather than through the getters, so an array never fetched or set
     * prints as null, e.g. QuestionNames=null, and no defaults are created.
     */
    @Override
    public String toString() {
        return "ViewSpiderImageBean{" +
                "QuestionNames=" + Arrays.toString(QuestionNames) +
                ", personageScores=" + Arrays.toString(personageScores) +
                ", classScores=" + Arrays.toString(classScores) +
                ", gradeScores=" + Arrays.toString(gradeScores) +
                '}';
    }
}
