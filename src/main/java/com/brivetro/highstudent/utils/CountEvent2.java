/*
 * Holds an integer count given at construction and exposes it read-only through getCount and
 * toString.
 */
package com.brivetro.highstudent.utils;

public class CountEvent2 {
	private int count;

	/**
	 * @param count  数量
	 */
	public CountEvent2(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	@Override
	public String toString() {
		return "CountEvent [count=" + count + "]";
	}
}
