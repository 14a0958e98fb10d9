/*
 * Holds a name, a use-time string, an end flag and an int residue; the constructor sets all four
 * and each has its own setter.
 */
package com.brivetro.highstudent.entity;

public class MealUseInfo {
	public MealUseInfo(String name, String useTime, boolean isEnd, int residue) {
		super();
		this.name = name;
		this.useTime = useTime;
		this.isEnd = isEnd;
		this.residue = residue;
	}

	private String name;
	private String useTime;
	/**
	 * Boxed even though the constructor takes a primitive. It starts non-null, but setEnd can
	 * store null, and unboxing getEnd() then throws NullPointerException.
	 */
	private Boolean isEnd;
	private int residue;

	public Boolean getEnd() {
		return isEnd;
	}

	public String getName() {
		return name;
	}

	public int getResidue() {
		return residue;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setEnd(Boolean isEnd) {
		this.isEnd = isEnd;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResidue(int residue) {
		this.residue = residue;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

}
