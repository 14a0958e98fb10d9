/*
 * Describes one message type. typeId, hidden, logoUrl, typeName and showBadgeNum come from
 * snake_case JSON keys through Gson's SerializedName. The remaining five fields have no annotation
 * and match keys by field name. Flags such as is_hidden and is_show_badge_num are held as
 * Integers, not booleans, so null, 0 and other values are all possible. The full constructor sets
 * eight fields but never eventType or eventData, which stay null until their setters run.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

public class MessageTypeBean {
	@SerializedName("type_id")
	private Integer typeId;
	/**
	 * Read from "is_hidden"; callers must decide how to treat null and each int value.
	 */
	@SerializedName("is_hidden")
	private Integer hidden;
	@SerializedName("logo_url")
	private String logoUrl;
	@SerializedName("type_name")
	private String typeName;
	@SerializedName("is_show_badge_num")
	private Integer showBadgeNum;
	/**
	 * Not set by the eight-argument constructor, so it stays null unless setEventType is called.
	 */
	private Integer eventType;
	private String eventData;
	private Integer deleted;
	private String summary;
	private String time;


	
	/**
	 * All fields start null; they are filled by Gson or the setters.
	 */
	public MessageTypeBean() {
		super();
	}

	public Integer getDeleted() {
		return deleted;
	}

	public String getEventData() {
		return eventData;
	}

	public Integer getEventType() {
		return eventType;
	}

	public Integer getHidden() {
		return hidden;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public Integer getShowBadgeNum() {
		return showBadgeNum;
	}

	public String getSummary() {
		return summary;
	}

	public String getTime() {
		return time;
	}

	public Integer getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setDeleted(Integer deleted) {
		this.deleted = deleted;
	}

	public void setEventData(String eventData) {
		this.eventData = eventData;
	}

	public void setEventType(Integer eventType) {
		this.eventType = eventType;
	}

	public void setHidden(Integer hidden) {
		this.hidden = hidden;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setShowBadgeNum(Integer showBadgeNum) {
		this.showBadgeNum = showBadgeNum;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTypeId(Integer typeId) {
		this.typeId = typeId;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public String toString() {
		return "MessageTypeBean{" + "typeId=" + typeId + ", hidden=" + hidden + ", logoUrl='" + logoUrl + '\'' + ", typeName='" + typeName + '\'' + ", showBadgeNum=" + showBadgeNum + ", eventType=" + eventType + ", eventData='" + eventData + '\'' + ", deleted=" + deleted + ", summary='" + summary + '\'' + ", time='" + time + '\'' + "}";
	}

	/**
	 * Sets every field except eventType and eventData, which remain null.
	 */
	public MessageTypeBean(Integer typeId, Integer hidden, String logoUrl, String typeName, Integer showBadgeNum, Integer deleted, String summary, String time) {
		super();
		this.typeId = typeId;
		this.hidden = hidden;
		this.logoUrl = logoUrl;
		this.typeName = typeName;
		this.showBadgeNum = showBadgeNum;
		this.deleted = deleted;
		this.summary = summary;
		this.time = time;
	}
}
