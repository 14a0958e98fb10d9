/*
 * Carries an update response as three change sets, insert, update and delete, together with many
 * String metadata fields. Each change set maps a String key to a list of records, and each record
 * maps String keys to Object values. The class only stores values: times, counts, flags and
 * versions all stay raw Strings with no parsing or checks.
 */
package com.brivetro.highstudent.entity;

import java.util.List;
import java.util.Map;

public class UpdateDataBean {

	/**
	 * The map and its nested lists and records are stored and returned by reference, so a caller
	 * that changes what getInsert returns changes this bean's data too; update and delete behave
	 * the same way.
	 */
	private Map<String, List<Map<String, Object>>> insert;
	private Map<String, List<Map<String, Object>>> update;
	private Map<String, List<Map<String, Object>>> delete;
	
	private String ts_course_auth;
	private String status;
	private String configUpdateTime;
	/**
	 * ForceUpdate and force_update are two separate fields with their own getters and setters, so
	 * setting one never changes what the other returns.
	 */
	private String ForceUpdate;
	private String level;
	private String release_count;
	private String updateEnded;
	/**
	 * Like the other time fields, this is kept as text, so comparing or ordering times means
	 * parsing them first.
	 */
	private String lastUpdateTime;
	private String importantUpdateTime;
	private String startUpdateTime;
	private String classUpdateTime;
	private String version;
	private String release_time;
	private String force_update;
	/**
	 * The leading underscore carries into the accessor names, which are get_ip/set_ip and
	 * get_server/set_server.
	 */
	private String _ip;
	private String url;
	private String _server;
	private String release_note;
	private String oss_name;
	
	public String getClassUpdateTime() {
		return classUpdateTime;
	}
	public String getConfigUpdateTime() {
		return configUpdateTime;
	}
	public Map<String, List<Map<String, Object>>> getDelete() {
		return delete;
	}
	public String getForceUpdate() {
		return ForceUpdate;
	}
	public String getForce_update() {
		return force_update;
	}
	public String getImportantUpdateTime() {
		return importantUpdateTime;
	}
	public Map<String, List<Map<String, Object>>> getInsert() {
		return insert;
	}
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}
	
	public String getLevel() {
		return level;
	}
	
	public String getOss_name() {
		return oss_name;
	}
	
	public String getRelease_count() {
		return release_count;
	}
	
	public String getRelease_note() {
		return release_note;
	}
	
	public String getRelease_time() {
		return release_time;
	}
	
	public String getStartUpdateTime() {
		return startUpdateTime;
	}
	public String getStatus() {
		return status;
	}
	
	public String getTs_course_auth() {
		return ts_course_auth;
	}
	
	public Map<String, List<Map<String, Object>>> getUpdate() {
		return update;
	}
	public String getUpdateEnded() {
		return updateEnded;
	}
	public String getUrl() {
		return url;
	}
	public String getVersion() {
		return version;
	}
	public String get_ip() {
		return _ip;
	}
	public String get_server() {
		return _server;
	}
	
	public void setClassUpdateTime(String classUpdateTime) {
		this.classUpdateTime = classUpdateTime;
	}
	public void setConfigUpdateTime(String configUpdateTime) {
		this.configUpdateTime = configUpdateTime;
	}
	public void setDelete(Map<String, List<Map<String, Object>>> delete) {
		this.delete = delete;
	}
	public void setForceUpdate(String forceUpdate) {
		ForceUpdate = forceUpdate;
	}
	public void setForce_update(String force_update) {
		this.force_update = force_update;
	}
	public void setImportantUpdateTime(String importantUpdateTime) {
		this.importantUpdateTime = importantUpdateTime;
	}
	public void setInsert(Map<String, List<Map<String, Object>>> insert) {
		this.insert = insert;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	
	public void setLevel(String level) {
		this.level = level;
	}
	
	public void setOss_name(String oss_name) {
		this.oss_name = oss_name;
	}
	
	public void setRelease_count(String release_count) {
		this.release_count = release_count;
	}
	
	public void setRelease_note(String release_note) {
		this.release_note = release_note;
	}
	
	public void setRelease_time(String release_time) {
		this.release_time = release_time;
	}
	
	public void setStartUpdateTime(String startUpdateTime) {
		this.startUpdateTime = startUpdateTime;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setTs_course_auth(String ts_course_auth) {
		this.ts_course_auth = ts_course_auth;
	}
	public void setUpdate(Map<String, List<Map<String, Object>>> update) {
		this.update = update;
	}
	public void setUpdateEnded(String updateEnded) {
		this.updateEnded = updateEnded;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void set_ip(String _ip) {
		this._ip = _ip;
	}
	public void set_server(String _server) {
		this._server = _server;
	}
	
	
}
