/*
 * Plain holder for one practice result row: practice and user ids, score, average score and test
 * time all as strings, and mainType as an int.
 */
package com.brivetro.highstudent.entity;

/**
 * 用户号数
 */
public class UserTypeInfo {
	private String practiceId;
	private String userId;
	/**
	 * score is text, so callers parse it when they need a number.
	 */
	private String score;
	/**
	 * mainType is the only primitive, so an unset instance reports 0 for it but null for every
	 * string field.
	 */
	private int mainType;
	private String averageScore;
	private String testPracticeTime;
	
	public String getAverageScore() {
		return averageScore;
	}
	public int getMainType() {
		return mainType;
	}
	public String getPracticeId() {
		return practiceId;
	}
	public String getScore() {
		return score;
	}
	public String getTestPracticeTime() {
		return testPracticeTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setAverageScore(String averageScore) {
		this.averageScore = averageScore;
	}
	public void setMainType(int mainType) {
		this.mainType = mainType;
	}
	public void setPracticeId(String practiceId) {
		this.practiceId = practiceId;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setTestPracticeTime(String testPracticeTime) {
		this.testPracticeTime = testPracticeTime;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
	
}
