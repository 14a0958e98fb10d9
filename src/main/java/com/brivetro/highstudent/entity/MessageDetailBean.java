/*
 * Carries one message record deserialised by Gson, plus a set of int model constants. Most fields
 * map to snake_case keys through SerializedName. subType and deleted have no annotation, so Gson
 * matches them by their Java field names. Every numeric field is a boxed Integer, so a missing key
 * leaves it null rather than 0, and any comparison against the constants must check for null
 * first. Nothing shown here reads the constants; they exist only for callers.
 */
package com.brivetro.highstudent.entity;

import com.google.gson.annotations.SerializedName;

public class MessageDetailBean {
	/**
	 * ACCOUNT_MODEL, WORK_MODEL and NOTIF_MODEL share the value 1310, so a test against one is
	 * true for all three, and a switch cannot list two of them as separate cases.
	 */
	public static final int ACCOUNT_MODEL = 1310;
	public static final int WORK_MODEL = 1310;
	public static final int NOTIF_MODEL = 1310;
	public static final int ARTICLE_MODEL = 1120;
	
	/**
	 * Shares the value 1530 with COMPETITION_MODEL, so the two cannot be told apart by value.
	 */
	public static final int MOCRO_LESSON_MODEL = 1530;
	public static final int COMPETITION_MODEL = 1530;


	@SerializedName("message_id")
	private Integer messageId;
	@SerializedName("message_original_id")
	private Integer messageOriginalId;
	@SerializedName("message_type")
	private Integer messageType;
	/**
	 * No SerializedName, so Gson reads this from a key spelled exactly "subType".
	 */
	private Integer subType;
	@SerializedName("title")
	private String title;
	@SerializedName("summary")
	private String summary;
	@SerializedName("start_time")
	private String startTime;
	@SerializedName("expire_time")
	private String expireTime;
	/**
	 * An Integer rather than a boolean, so null, 0 and other values each need handling by the
	 * caller.
	 */
	@SerializedName("have_read")
	private Integer haveRead;
	@SerializedName("event_type")
	private Integer eventType;
	@SerializedName("event_data")
	private String eventData;
	@SerializedName("alert_type")
	private Integer alertType;


	@SerializedName("alert_category")
	private Integer alertCategory;



	@SerializedName("model_num")
	private Integer modelNum;
	@SerializedName("image_url")
	private String imageUrl;
	/**
	 * No SerializedName, so it is filled only from a key spelled "deleted".
	 */
	private Integer deleted;


	/**
	 * All fields start null; they are filled by Gson or the setters.
	 */
	public MessageDetailBean() {
		super();
	}



	public Integer getAlertCategory() {
		return alertCategory;
	}

	public Integer getAlertType() {
		return alertType;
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

	public String getExpireTime() {
		return expireTime;
	}

	public Integer getHaveRead() {
		return haveRead;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Integer getMessageId() {
		return messageId;
	}

	public Integer getMessageOriginalId() {
		return messageOriginalId;
	}

	public Integer getMessageType() {
		return messageType;
	}

	public Integer getModelNum() {
		return modelNum;
	}

	public String getStartTime() {
		return startTime;
	}

	public Integer getSubType() {
		return subType;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public void setAlertCategory(Integer alertCategory) {
		this.alertCategory = alertCategory;
	}

	public void setAlertType(Integer alertType) {
		this.alertType = alertType;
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

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public void setHaveRead(Integer haveRead) {
		this.haveRead = haveRead;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setMessageId(Integer messageId) {
		this.messageId = messageId;
	}

	public void setMessageOriginalId(Integer messageOriginalId) {
		this.messageOriginalId = messageOriginalId;
	}

	public void setMessageType(Integer messageType) {
		this.messageType = messageType;
	}

	public void setModelNum(Integer modelNum) {
		this.modelNum = modelNum;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setSubType(Integer subType) {
		this.subType = subType;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, so a null prints as 'null' and an empty
		// string as ''.
		return "MessageDetailBean{" + "messageId=" + messageId + ", messageOriginalId=" + messageOriginalId + ", messageType=" + messageType + ", subType=" + subType + ", title='" + title + '\'' + ", summary='" + summary + '\'' + ", startTime='" + startTime + '\'' + ", expireTime='" + expireTime + '\'' + ", haveRead=" + haveRead + ", eventType=" + eventType + ", eventData='" + eventData + '\'' + ", alertType=" + alertType + ", alertCategory=" + alertCategory + ", modelNum=" + modelNum + ", imageUrl='" + imageUrl + '\'' + ", deleted=" + deleted + "}";
	}
}
