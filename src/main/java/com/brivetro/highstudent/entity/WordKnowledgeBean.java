/*
 * Gathers what is shown for one word being memorised: a test id, the word, a level, two phonetic
 * spellings with their audio URLs, and three lists for meanings, phrases and practice questions.
 * Objects come either from the empty constructor plus setters or from the ten-argument
 * constructor. That constructor assigns each argument to its field in declaration order.
 */
package com.brivetro.highstudent.entity;

import java.util.List;

/**
 * 单词背诵bean
 *
 */
public class WordKnowledgeBean {

	/** 测评id*/
	private String testId;
	/** 单词 */
	private String wordText;
	/** 单词等级 */
	private float wordLevel;
	/** 国际音标 */
	private String phoneticEn;
	/** 英文声音url */
	private String enMp3;
	/** 美式音标 */
	private String phoneticAm;
	/** 美音声音url */
	private String amMp3;
	/** 单词释义 */
	private List<MeaningBean> meaningList;
	/** 单词词组 */
	private List<MeaningBean> sentenceList;
	/** 例题bean */
	private List<WordExampleBean> exampleList;


	/**
	 * Leaves every string and list null and wordLevel at 0.0f.
	 */
	public WordKnowledgeBean() {
		super();
	}

	public String getAmMp3() {
		return amMp3;
	}

	public String getEnMp3() {
		return enMp3;
	}

	public List<WordExampleBean> getExampleList() {
		return exampleList;
	}

	public List<MeaningBean> getMeaningList() {
		return meaningList;
	}

	public String getPhoneticAm() {
		return phoneticAm;
	}

	public String getPhoneticEn() {
		return phoneticEn;
	}

	public List<MeaningBean> getSentenceList() {
		return sentenceList;
	}

	public String getTestId() {
		return testId;
	}

	/**
	 * Returns a primitive, so an unset level reads as 0.0f and cannot be told apart from a real
	 * level of zero.
	 */
	public float getWordLevel() {
		return wordLevel;
	}

	public String getWordText() {
		return wordText;
	}

	public void setAmMp3(String amMp3) {
		this.amMp3 = amMp3;
	}

	public void setEnMp3(String enMp3) {
		this.enMp3 = enMp3;
	}

	public void setExampleList(List<WordExampleBean> exampleList) {
		this.exampleList = exampleList;
	}

	public void setMeaningList(List<MeaningBean> meaningList) {
		this.meaningList = meaningList;
	}

	public void setPhoneticAm(String phoneticAm) {
		this.phoneticAm = phoneticAm;
	}

	public void setPhoneticEn(String phoneticEn) {
		this.phoneticEn = phoneticEn;
	}

	public void setSentenceList(List<MeaningBean> sentenceList) {
		this.sentenceList = sentenceList;
	}

	public void setTestId(String testId) {
		this.testId = testId;
	}

	public void setWordLevel(float wordLevel) {
		this.wordLevel = wordLevel;
	}

	public void setWordText(String wordText) {
		this.wordText = wordText;
	}

	/**
	 * Parameter order matches field order. Several adjacent parameters are String, so swapping two
	 * of them, such as enMp3 and phoneticAm, still compiles silently. The three lists are stored
	 * as the same objects that were passed in, and sentenceList shares MeaningBean with
	 * meaningList.
	 */
	public WordKnowledgeBean(String testId, String wordText, float wordLevel,
			String phoneticEn, String enMp3, String phoneticAm, String amMp3,
			List<MeaningBean> meaningList, List<MeaningBean> sentenceList,
			List<WordExampleBean> exampleList) {
		super();
		this.testId = testId;
		this.wordText = wordText;
		this.wordLevel = wordLevel;
		this.phoneticEn = phoneticEn;
		this.enMp3 = enMp3;
		this.phoneticAm = phoneticAm;
		this.amMp3 = amMp3;
		this.meaningList = meaningList;
		this.sentenceList = sentenceList;
		this.exampleList = exampleList;
	}

}
