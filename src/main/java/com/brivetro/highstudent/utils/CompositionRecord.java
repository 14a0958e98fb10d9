/*
 * Mutable, serializable holder for one composition entry: text content, score, line and word
 * counts, a duration, grade, title, subject, note and student name, plus keyword and sentence
 * lists built up one item at a time. Values arrive only through the setters and the two add
 * methods, and note and studentName can be set but have no getter here.
 */
package com.brivetro.highstudent.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompositionRecord implements Serializable {
    private int duration;
    private String content;
    private int score;
    /**
     * Package-visible and null until addKeyword first runs, so code in this package that reads it
     * directly must allow for null; sentences follows the same rule with addSentence.
     */
    List<String> keywords;
    List<String> sentences;
    private int lineCount;
    private int wordCount;
    private String grade;
    private String title;
    private String subject;
    private String note;
    private String studentName;

    public int getDuration() {
        return duration;
    }

    public String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public int getLineCount() {
        return lineCount;
    }

    public int getWordCount() {
        return wordCount;
    }

    public String getGrade() {
        return grade;
    }

    public String getTitle() {
        return title;
    }
    public String getSubject(){
        return subject;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setContent(String text) {
        this.content = text;
    }

    public void setScore(int value) {
        this.score = value;
    }

    /**
     * Creates the list on first use, then appends; duplicates and nulls are kept in call order, so
     * adding "a" twice gives [a, a].
     */
    public void addKeyword(String keyword) {
        if (keywords == null) keywords = new ArrayList<>();
        keywords.add(keyword);
    }

    public void addSentence(String sentence) {
        if (sentences == null) sentences = new ArrayList<>();
        sentences.add(sentence);
    }

    public void setLineCount(int count) {
        lineCount = count;
    }

    public void setWordCount(int count) {
        wordCount = count;
    }

    public void setStudentName(String name) {
        this.studentName = name;
    }

    public void setTitle(String assigntitle) {
        this.title = assigntitle;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setRank(int value) {
    }
}
