/*
 * Holds four parallel six-slot arrays: personal, class and average scores and the question-type
 * labels. Each getter swaps a null array for six zeros or six empty strings and stores it, so
 * later reads return that same array.
 */
package com.brivetro.highstudent.entity;

public class ViewSpiderBean {

    Integer[] personageScores;  // 个人能力分数
    Integer[] classScores;  //班级能力分数
    Integer[] gradeScores; //平均能力分数
    String[] QuestionNames;  //题型

    /**
     * Returns the stored array itself, so writes into it change this bean; setting null brings
     * back a fresh default on the next get.
     */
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

}
