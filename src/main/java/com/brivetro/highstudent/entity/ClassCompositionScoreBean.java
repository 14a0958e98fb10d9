package com.brivetro.highstudent.entity;

/**
 * Average and highest composition score of the class for one homework.
 */
public class ClassCompositionScoreBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * The two scores; a score of 0 is drawn as an empty bar.
     */
    public static class DataBean {

        private double averageScore;
        private double highestScore;

        public double getAverageScore() {
            return averageScore;
        }

        public double getHighestScore() {
            return highestScore;
        }
    }
}
