package com.brivetro.highstudent.entity;

/**
 * One problem found in a sentence: its type, the wrong text and the suggestion.
 */
public class SentencesCorrectQuestionBean {
    private String issueType;
    private String errorText;
    private String suggestion;

    public String getIssueType() {
        return issueType;
    }

    public String getErrorText() {
        return errorText;
    }

    public String getSuggestion() {
        return suggestion;
    }
}
