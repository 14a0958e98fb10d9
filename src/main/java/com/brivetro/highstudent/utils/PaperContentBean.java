/*
 * Mutable holder for one paper item. It holds a title, test id, name and image, several string
 * lists, and a list of string-to-string maps, filled through setters and read through getters.
 * testId has a setter but no getter, so only toString reads it. Getters return the stored list
 * objects themselves, so a caller that changes a returned list changes this bean.
 */
package com.brivetro.highstudent.utils;

import java.util.List;
import java.util.Map;

public class PaperContentBean {

	private String title;
	/**
	 * Write-only from outside. It appears only in the toString output.
	 */
	private String testId;
	private String name;
	private String img;
	private List<String> title1list;
	private List<String> qslist;
	private List<String> title2list;
	private List<String> Qs2list;
	private List<String> Solist;
	/**
	 * The only list whose items are maps rather than plain strings.
	 */
	private List<Map<String, String>> Salist;
	private List<String> Lalist;

	public String getTitle() {
		return title;
	}

	public String getImg() {
		return img;
	}

	public List<String> getLalist() {
		return Lalist;
	}

	public List<String> getQs2list() {
		return Qs2list;
	}

	public String getName() {
		return name;
	}

	public List<String> getQslist() {
		return qslist;
	}

	public List<Map<String, String>> getSalist() {
		return Salist;
	}

	public List<String> getSolist() {
		return Solist;
	}

	public List<String> getTitle1list() {
		return title1list;
	}

	public List<String> getTitle2list() {
		return title2list;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setLalist(List<String> lalist) {
		Lalist = lalist;
	}

	public void setQs2list(List<String> qs2list) {
		Qs2list = qs2list;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setQslist(List<String> qslist) {
		this.qslist = qslist;
	}

	public void setSalist(List<Map<String, String>> salist) {
		Salist = salist;
	}

	public void setSolist(List<String> solist) {
		Solist = solist;
	}

	public void setTestId(String testId) {
		this.testId = testId;
	}

	public void setTitle1list(List<String> title1list) {
		this.title1list = title1list;
	}

	public void setTitle2list(List<String> title2list) {
		this.title2list = title2list;
	}

	@Override
	public String toString() {
		// title and name are not included. A list that was never set prints as "null", and the
		// others print through their own toString.
		return "testId=" + testId + "\n img=" + img + "\n title1list=" + title1list + "\n Qslist=" + qslist + "\n title2list=" + title2list + "\n Qs2list=" + Qs2list + "\n Solist=" + Solist
				+ "\n Salist=" + Salist + "\n Lalist=" + Lalist;
	}

}
