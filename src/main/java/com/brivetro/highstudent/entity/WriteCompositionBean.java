/*
 * Carries a list of writing prompts together with the _ip and _server values. Each
 * CompositionListBean holds one prompt's title, requirements, hints, kind, image, opening text and
 * ids. No field carries @SerializedName, so a name-based decoder must see keys spelled exactly as
 * the fields, underscores included.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

public class WriteCompositionBean {
	/**
	 * Both fields are declared in one statement, and the accessors keep the leading underscore, as
	 * in get_ip and set_server.
	 */
	private String _ip, _server;

	/** 书面表达list */
	private List<CompositionListBean> compositionList;

	/**
	 * Returns null until a list is decoded or set, so callers must check before iterating.
	 */
	public List<CompositionListBean> getCompositionList() {
		return compositionList;
	}

	public void setCompositionList(List<CompositionListBean> compositionList) {
		this.compositionList = compositionList;
	}

	public String get_ip() {
		return _ip;
	}

	public void set_ip(String _ip) {
		this._ip = _ip;
	}

	public String get_server() {
		return _server;
	}

	public void set_server(String _server) {
		this._server = _server;
	}

	public static class CompositionListBean {
		/** 评分要素提示 */
		private String hint;
		/** 作文要求提示 */
		private String hint_text;
		/** 题目id */
		private String id;
		/** 题目图片 */
		private Object image;
		/** 作文种类 */
		private String kind_info;
		/** 作文要求 */
		private String require_str;
		/** 开头部分 */
		private Object start_str;
		/** 测试id */
		private String test_id;
		/** 作文标题 */
		private String title;

		public String getHint() {
			return hint;
		}

		public void setHint(String hint) {
			this.hint = hint;
		}

		public String getHint_text() {
			return hint_text;
		}

		public void setHint_text(String hint_text) {
			this.hint_text = hint_text;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		/**
		 * image and start_str are typed Object, so under Gson the value depends on the JSON: a
		 * String, Double, Boolean, List, Map or null. Cast only after an instanceof check.
		 */
		public Object getImage() {
			return image;
		}

		public void setImage(Object image) {
			this.image = image;
		}

		public String getKind_info() {
			return kind_info;
		}

		public void setKind_info(String kind_info) {
			this.kind_info = kind_info;
		}

		public String getRequire_str() {
			return require_str;
		}

		public void setRequire_str(String require_str) {
			this.require_str = require_str;
		}

		public Object getStart_str() {
			return start_str;
		}

		public void setStart_str(Object start_str) {
			this.start_str = start_str;
		}

		public String getTest_id() {
			return test_id;
		}

		public void setTest_id(String test_id) {
			this.test_id = test_id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}
}
