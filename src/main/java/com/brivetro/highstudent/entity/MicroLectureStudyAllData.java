/*
 * Wraps a list of WeikeBean entries with the _server and _ip strings that came with them. Field
 * names keep their underscores (_ip, file_name, mp4_to_oss), and since nothing here annotates
 * them, any mapping by field name uses those exact spellings, so renaming a field changes the key
 * it matches. Each WeikeBean mixes int fields, which default to 0, with string fields, which
 * default to null. The media fields come in pairs, such as mp4 with mp4_to_oss, and nothing keeps
 * a pair consistent.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

public class MicroLectureStudyAllData {
	private String _ip;
	private String _server;
	/**
	 * Null until set; getWeike returns the stored reference, so changes made by callers affect
	 * this object.
	 */
	private List<WeikeBean> weike;

	public List<WeikeBean> getWeike() {
		return weike;
	}

	public String get_ip() {
		return _ip;
	}

	public String get_server() {
		return _server;
	}

	public void setWeike(List<WeikeBean> weike) {
		this.weike = weike;
	}

	public void set_ip(String _ip) {
		this._ip = _ip;
	}

	public void set_server(String _server) {
		this._server = _server;
	}

	/**
	 * One media entry. Getters and setters are plain field access with no defaults beyond Java's
	 * own (0 for ints, null for strings).
	 */
	public static class WeikeBean {
		/**
		 * An unset value reads 0, the same as a real 0.
		 */
		private int core;
		private int difficult;
		/**
		 * A string, so any use as a time or number needs parsing, and it can be null.
		 */
		private String duration;
		private String ext;
		private String file_name;
		private int free_weike;
		private String id;
		private String md5;
		/**
		 * Each of mp4, ogg and webm has a matching *_to_oss string; the two are stored
		 * independently and either can be null while the other is set.
		 */
		private String mp4;
		private String mp4_to_oss;
		private String ogg;
		private String ogg_to_oss;
		/**
		 * Unlike the other media fields, this one has no plain counterpart.
		 */
		private String source_to_oss;
		private String tags;
		private String type;
		/**
		 * Stored as text, not as a number or time type.
		 */
		private String view_time;
		private String webm;
		private String webm_to_oss;
		/**
		 * Primitive, so it cannot show that the value was absent.
		 */
		private int word_frequency;

		public int getCore() {
			return core;
		}

		public int getDifficult() {
			return difficult;
		}

		public String getDuration() {
			return duration;
		}

		public String getExt() {
			return ext;
		}

		public String getFile_name() {
			return file_name;
		}

		public int getFree_weike() {
			return free_weike;
		}

		public String getId() {
			return id;
		}

		public String getMd5() {
			return md5;
		}

		public String getMp4() {
			return mp4;
		}

		public String getMp4_to_oss() {
			return mp4_to_oss;
		}

		public String getOgg() {
			return ogg;
		}

		public String getOgg_to_oss() {
			return ogg_to_oss;
		}

		public String getSource_to_oss() {
			return source_to_oss;
		}

		public String getTags() {
			return tags;
		}

		public String getType() {
			return type;
		}

		public String getView_time() {
			return view_time;
		}

		public String getWebm() {
			return webm;
		}

		public String getWebm_to_oss() {
			return webm_to_oss;
		}

		public int getWord_frequency() {
			return word_frequency;
		}

		public void setCore(int core) {
			this.core = core;
		}

		public void setDifficult(int difficult) {
			this.difficult = difficult;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public void setExt(String ext) {
			this.ext = ext;
		}

		public void setFile_name(String file_name) {
			this.file_name = file_name;
		}

		public void setFree_weike(int free_weike) {
			this.free_weike = free_weike;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public void setMp4(String mp4) {
			this.mp4 = mp4;
		}

		public void setMp4_to_oss(String mp4_to_oss) {
			this.mp4_to_oss = mp4_to_oss;
		}

		public void setOgg(String ogg) {
			this.ogg = ogg;
		}

		public void setOgg_to_oss(String ogg_to_oss) {
			this.ogg_to_oss = ogg_to_oss;
		}

		public void setSource_to_oss(String source_to_oss) {
			this.source_to_oss = source_to_oss;
		}

		public void setTags(String tags) {
			this.tags = tags;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setView_time(String view_time) {
			this.view_time = view_time;
		}

		public void setWebm(String webm) {
			this.webm = webm;
		}

		public void setWebm_to_oss(String webm_to_oss) {
			this.webm_to_oss = webm_to_oss;
		}

		public void setWord_frequency(int word_frequency) {
			this.word_frequency = word_frequency;
		}

	}
}
