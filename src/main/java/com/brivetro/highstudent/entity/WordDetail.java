/*
 * Mutable holder of nine String fields about one word, each null until a setter or reflection
 * assigns it. toString renders all nine for logging.
 */
package com.brivetro.highstudent.entity;

/**
 * 单个单词详情bean
 */
public class WordDetail {

	private String wordId;// 单词id
	private String word;// 单词名
	private String read;
	private String category;
	private String meaning;
	private String wordUrl;
	private String sentenceUrl;
	private String sampleEn;
	private String sampleCh;

	public String getCategory() {
		return category;
	}

	public String getMeaning() {
		return meaning;
	}

	public String getRead() {
		return read;
	}

	public String getSampleCh() {
		return sampleCh;
	}

	public String getSampleEn() {
		return sampleEn;
	}

	public String getSentenceUrl() {
		return sentenceUrl;
	}

	public String getWord() {
		return word;
	}

	public String getWordId() {
		return wordId;
	}

	public String getWordUrl() {
		return wordUrl;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public void setSampleCh(String sampleCh) {
		this.sampleCh = sampleCh;
	}

	public void setSampleEn(String sampleEn) {
		this.sampleEn = sampleEn;
	}

	public void setSentenceUrl(String sentenceUrl) {
		this.sentenceUrl = sentenceUrl;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public void setWordId(String wordId) {
		this.wordId = wordId;
	}

	public void setWordUrl(String wordUrl) {
		this.wordUrl = wordUrl;
	}

	@Override
	public String toString() {
		// Prints every field in declaration order as name=value pairs inside square brackets.
		// String concatenation turns a null field into the text null rather than throwing, so a
		// fresh object gives WordDetail [wordId=null, word=null, ...] through to sampleCh=null.
		return "WordDetail [wordId=" + wordId + ", word=" + word + ", read="
				+ read + ", category=" + category + ", meaning=" + meaning
				+ ", wordUrl=" + wordUrl + ", sentenceUrl=" + sentenceUrl
				+ ", sampleEn=" + sampleEn + ", sampleCh=" + sampleCh + "]";
	}

}
