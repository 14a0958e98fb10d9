/*
 * Plain holder for four practice figures, with a toString that lists them and two constructors,
 * one filling every field and one leaving all four at zero.
 */
package com.brivetro.highstudent.entity;

/** 用户详细信息  */
public class UserPractices {
	
	private int main_type;
	private int test_practice_time;
	private float ascore;
	private float average_score;  //平均分
	
	
	public float getAscore() {
		return ascore;
	}

	public float getAverage_score() {
		return average_score;
	}

	public int getMain_type() {
		return main_type;
	}

	public int getTest_practice_time() {
		return test_practice_time;
	}

	public void setAscore(float ascore) {
		this.ascore = ascore;
	}

	public void setAverage_score(float average_score) {
		this.average_score = average_score;
	}

	public void setMain_type(int main_type) {
		this.main_type = main_type;
	}

	public void setTest_practice_time(int test_practice_time) {
		this.test_practice_time = test_practice_time;
	}

	

	/**
	 * Prints the fields in declaration order, e.g. UserPractices [main_type=1,
	 * test_practice_time=3, ascore=90.0, average_score=85.0].
	 */
	@Override
	public String toString() {
		return "UserPractices [main_type=" + main_type
				+ ", test_practice_time=" + test_practice_time + ", ascore="
				+ ascore + ", average_score=" + average_score + "]";
	}

	/**
	 * averageScore arrives as an int and widens to the float field, so 85 is stored as 85.0; a
	 * fractional average has to go through setAverage_score.
	 */
	public UserPractices(int main_type, int test_practice_time, float ascore, int averageScore) {
		this.main_type = main_type;
		this.test_practice_time = test_practice_time;
		this.ascore = ascore;
		this.average_score = averageScore;
	}

	public UserPractices() {
	}
	
		
}
