/*
 * Holds one practice question for a word: its text, answer choices, answer and explanation. It is
 * built either empty and filled by setters, or all at once through the four-argument constructor.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * 单词例题bean
 *
 */
public class WordExampleBean {
    /** 题目 */
    private String name;
    /** 选项 */
    private List<String> select;
    /** 答案 */
    private String answer;
    /** 题目分析 */
    private String analysis;

    /**
     * Leaves all four fields null for setters or reflection to fill.
     */
    public WordExampleBean() {
        super();
    }

    public String getAnalysis() {
        return analysis;
    }

    public String getAnswer() {
        return answer;
    }

    public String getName() {
        return name;
    }

    public List<String> getSelect() {
        return select;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(List<String> select) {
        this.select = select;
    }

    public WordExampleBean(String name, List<String> select, String answer,
            String analysis) {
        super();
        this.name = name;
        // Keeps the caller's list object itself, so later edits to that list also change this
        // question's options.
        this.select = select;
        this.answer = answer;
        this.analysis = analysis;
    }

}
