/*
 * Gson maps the snake_case JSON keys named in @SerializedName onto camelCase fields, which it
 * fills directly rather than through the setters. The counts stay Strings exactly as received. It
 * implements Serializable for Java serialization.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UnSubmitHomeworkNumBean implements Serializable {

	/**
	 * allsubject_num : 0
	 * outsite_num : 0
	 * waiyutong_num : 0
	 * _server : 3
	 */
	@SerializedName("allsubject_num")
	private String allsubjectNum;
	@SerializedName("outsite_num")
	private String outsiteNum;
	@SerializedName("waiyutong_num")
	private String waiyutongNum;
	@SerializedName("_server")
	private String server;
	/**
	 * Mapped like the other fields even though the sample above does not list it.
	 */
	@SerializedName("_ip")
	private String ip;

	public void setAllsubjectNum(String allsubject_num) {
		this.allsubjectNum = allsubject_num;
	}

	public void setOutsiteNum(String outsite_num) {
		this.outsiteNum = outsite_num;
	}

	public void setWaiyutongNum(String waiyutong_num) {
		this.waiyutongNum = waiyutong_num;
	}

	public void setServer(String _server) {
		this.server = _server;
	}

	public void setIp(String _ip) {
		this.ip = _ip;
	}

	public String getAllsubjectNum() {
		return allsubjectNum;
	}

	public String getOutsiteNum() {
		return outsiteNum;
	}

	public String getWaiyutongNum() {
		return waiyutongNum;
	}

	public String getServer() {
		return server;
	}

	public String getIp() {
		return ip;
	}
}
