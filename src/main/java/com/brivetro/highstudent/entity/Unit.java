/*
 * Pairs a display string with a flag that marks whether it is the current item; the no-argument
 * constructor leaves str null and isCurrent false.
 */
package com.brivetro.highstudent.entity;

public class Unit {

	private String str;
	private boolean isCurrent;
	
	public Unit() {
		super();
	}
	
	public String getStr() {
		return str;
	}
	public boolean isCurrent() {
		return isCurrent;
	}
	public void setCurrent(boolean isCurrent) {
		this.isCurrent = isCurrent;
	}
	public void setStr(String str) {
		this.str = str;
	}

	public Unit(String str, boolean isCurrent) {
		super();
		this.str = str;
		this.isCurrent = isCurrent;
	}
	
}
