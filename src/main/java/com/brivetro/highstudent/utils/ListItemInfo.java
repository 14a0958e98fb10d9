/*
 * Plain mutable holder for one list entry: a sort number, a title, a content string and an audio
 * URL, with no checks on set. Fields stay 0 and null until set.
 */
package com.brivetro.highstudent.utils;

public class ListItemInfo {
	private int sort;
	private String title;
	private String content;
	private String mp3Url;
	
	public int getSort() {
		return sort;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getMp3Url() {
		return mp3Url;
	}
	
	public void setSort(int sort) {
		this.sort = sort;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setMp3Url(String mp3Url) {
		this.mp3Url = mp3Url;
	}
	
}
