/*
 * Holds one question's text, a label, its index and three answer lists: offered options, the
 * user's choices and the correct ones. The getters return the lists held in the fields. The add
 * methods append to those same lists.
 */
package com.brivetro.highstudent.utils;

import java.util.List;

public class AnswerRecord {
        private String text;
        private String label;
        private int index;
        /**
         * The three lists are package-private with no setters and start out null, so code in this
         * package must assign them before any add method is called.
         */
        List<String> answers;
        List<String> userAnswers;
        List<String> correctAnswers;

        public String getText() {
            return text;
        }

        public String getLabel() {
            return label;
        }

        public int getIndex() {
            return index;
        }

        public List<String> getAnswers() {
            return answers;
        }

        public List<String> getCorrectAnswers() {
            return correctAnswers;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void addAnswer(String answer) {
            this.answers.add(answer);
        }

        public void addUserAnswer(String answer) {
            this.userAnswers.add(answer);
        }

        public void addCorrectAnswer(String answer) {
            this.correctAnswers.add(answer);
        }
    }
