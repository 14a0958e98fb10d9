/*
 * Holds practice lists grouped three ways (per user, per class, per grade), along with the server
 * and IP strings that came with them and two separate ints for the user and class practice
 * numbers. Every field is plain mutable state: getters return the stored list references and
 * setters replace them, with no copying or checks. Nothing here keeps userPracticeNum or
 * classPracticeNum equal to the size of any list, so each is only what was last set.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

public class MainTypeMessage {
	private String _server;
	private String _ip;
	private List<UserPractices> userPractices;
	private List<ClassPractices> classPractices;
	private List<GradePractices> gradePractices;
	private int userPracticeNum;
	private int classPracticeNum;
	public int getClassPracticeNum() {
		return classPracticeNum;
	}
	public List<ClassPractices> getClassPractices() {
		return classPractices;
	}
	public List<GradePractices> getGradePractices() {
		return gradePractices;
	}
	public int getUserPracticeNum() {
		return userPracticeNum;
	}
	public List<UserPractices> getUserPractices() {
		return userPractices;
	}
	public String get_ip() {
		return _ip;
	}
	public String get_server() {
		return _server;
	}
	public void setClassPracticeNum(int classPracticeNum) {
		this.classPracticeNum = classPracticeNum;
	}
	public void setClassPractices(List<ClassPractices> classPractices) {
		this.classPractices = classPractices;
	}
	public void setGradePractices(List<GradePractices> gradePractices) {
		this.gradePractices = gradePractices;
	}
	public void setUserPracticeNum(int userPracticeNum) {
		this.userPracticeNum = userPracticeNum;
	}
	public void setUserPractices(List<UserPractices> userPractices) {
		this.userPractices = userPractices;
	}
	public void set_ip(String _ip) {
		this._ip = _ip;
	}
	public void set_server(String _server) {
		this._server = _server;
	}
	@Override
	public String toString() {
		// Each list is printed through its own toString, and a null field prints as the text null.
		return "MainTypeMessage [_server=" + _server + ", _ip=" + _ip + ", userPractices=" + userPractices
				+ ", classPractices=" + classPractices + ", gradePractices=" + gradePractices + ", userPracticeNum="
				+ userPracticeNum + ", classPracticeNum=" + classPracticeNum + "]";
	}
	/**
	 * Leaves all three lists null and both ints 0, so callers must check for null before
	 * iterating.
	 */
	public MainTypeMessage(){
		
	}
	/**
	 * Stores the caller's list references directly, so later changes to those lists show through
	 * this object.
	 */
	public MainTypeMessage(String _server, String _ip,
			List<UserPractices> userPractices,
			List<ClassPractices> classPractices,
			List<GradePractices> gradePractices, int userPracticeNum,
			int classPracticeNum) {
		super();
		this._server = _server;
		this._ip = _ip;
		this.userPractices = userPractices;
		this.classPractices = classPractices;
		this.gradePractices = gradePractices;
		this.userPracticeNum = userPracticeNum;
		this.classPracticeNum = classPracticeNum;
	}
	
}
