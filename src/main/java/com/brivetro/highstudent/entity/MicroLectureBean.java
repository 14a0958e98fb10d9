/*
 * Holds one lecture record as nine strings and an int id, with no annotations, validation or
 * derived values. Because id is a primitive it reads 0 until set, while every string field reads
 * null.
 */
package com.brivetro.highstudent.entity;

public class MicroLectureBean {
	/**
	 * Both count fields are strings, so numeric use needs parsing, and a null must be handled
	 * first.
	 */
	private String count;
	private String countPersional;
	private String gradeId;
	/**
	 * Primitive, so an unset id is 0, not null, and cannot be told apart from a real 0.
	 */
	private int id;
	private String knoledgeId;
	private String knoledgeType;
	/**
	 * Stored as given; nothing here computes or checks it against any content.
	 */
	private String md5;
	private String name;
	private String unitId;
	private String versionId;
	public String getCount() {
		return count;
	}

	public String getCountPersional() {
		return countPersional;
	}

	public String getGradeId() {
		return gradeId;
	}

	public int getId() {
		return id;
	}

	public String getKnoledgeId() {
		return knoledgeId;
	}

	public String getKnoledgeType() {
		return knoledgeType;
	}

	public String getMd5() {
		return md5;
	}

	public String getName() {
		return name;
	}

	public String getUnitId() {
		return unitId;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setCountPersional(String countPersional) {
		this.countPersional = countPersional;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setKnoledgeId(String knoledgeId) {
		this.knoledgeId = knoledgeId;
	}

	public void setKnoledgeType(String knoledgeType) {
		this.knoledgeType = knoledgeType;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

}
