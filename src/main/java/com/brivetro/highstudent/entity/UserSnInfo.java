/*
 * Plain holder for one user's sn record: two int ids and eight strings covering the card, its
 * course type, validity window, pay status and general status. Every accessor reads or writes a
 * field directly with no parsing or checks, so dates and statuses keep whatever text they were
 * given.
 */
package com.brivetro.highstudent.entity;

/**
 *  用户sn信息
 *
 */
public class UserSnInfo {
	private int id;  //用户唯一id
	private int userId; //用户id
	/**
	 * No format rule is applied to sn; any string, null included, is accepted as is.
	 */
	private String sn;
	private String course_type;  //课程类型
	private String name;   //卡名
	/**
	 * Start and end times are kept as raw text; nothing here parses them or checks that startTime
	 * comes before endTime.
	 */
	private String endTime;
	private String startTime;
	private String termValidity;  //期限
	/**
	 * payStatus and status are separate strings that this class never compares or interprets.
	 */
	private String payStatus;//支付状态
	private String status;   //状态
	
	public String getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	/**
	 * 获取用户sn信息id
	 */
	public int getId() {
		return id;
	}
	/**
	 * 设置用户sn信息id
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * 获取sn
	 */
	public String getSn() {
		return sn;
	}
	/**
	 * 设置sn
	 */
	public void setSn(String sn) {
		this.sn = sn;
	}
	/**
	 * 获取卡的类型
	 */
	public String getCourse_type() {
		return course_type;
	}
	/**
	 * 设置卡的类型
	 */
	public void setCourse_type(String course_type) {
		this.course_type = course_type;
	}
	/**
	 * 获取卡名
	 */
	public String getName() {
		return name;
	}
	/**
	 * 设置卡名
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 获取期限结束时间
	 */
	public String getEndTime() {
		return endTime;
	}
	/**
	 * 设置期限结束时间
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	/**
	 * 获取期限开始时间
	 */
	public String getStartTime() {
		return startTime;
	}
	/**
	 * 设置期限开始时间
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	/**
	 * 获取期限
	 */
	public String getTermValidity() {
		return termValidity;
	}
	/**
	 * 设置期限
	 */
	public void setTermValidity(String tremValidity) {
		this.termValidity = tremValidity;
	}
	/**
	 * 获取状态
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * 设置状态
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * 用户id
	 */
	public int getUserId() {
		return userId;
	}
	/**
	 * 设置用户id
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
}
