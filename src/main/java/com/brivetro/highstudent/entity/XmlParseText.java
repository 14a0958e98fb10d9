/*
 * A mutable holder for one parsed question item: its subtype, stem text, hint and main idea, plus
 * per-question selection flags and the answer options, either as a flat true/false list or as a
 * list of option lists. Instances are filled through the four-argument constructor or the setters,
 * which store the given lists and array by reference without validation. toString renders every
 * field and prints the array's elements through Arrays.toString.
 */
package com.brivetro.highstudent.entity;

import java.util.Arrays;
import java.util.List;

public class XmlParseText {

	private String SubType;   //type
	private String QsContent;  //小题题干
	private String HintText;  //提示文字
	private String MainIdea;  //大意
	/**
	 * Both flags start false and stay false until a setter changes them, including after the
	 * four-argument constructor.
	 */
	private boolean Question_state; //小题状态是否选择过
	private boolean user_Question;  //用户     有无选择
	/**
	 * Stays null until setUseranswerlist is called; toString still works then, because
	 * Arrays.toString prints "null" for a null array.
	 */
	private String[] useranswerlist ;  //用户存放到选择的选项
	private List<String> answerTF ; //判断题
	/**
	 * Each inner list holds one question's options, so the outer list's size is the number of
	 * choice questions.
	 */
	private List<List<String >> answerlist;  //选择题的集合

	public XmlParseText() {
	}

	public List<String> getAnswerTF() {
		return answerTF;
	}

	public List<List<String>> getAnswerlist() {
		return answerlist;
	}

	public String getHintText() {
		return HintText;
	}

	public String getMainIdea() {
		return MainIdea;
	}


	public String getQsContent() {
		return QsContent;
	}

	public String getSubType() {
		return SubType;
	}

	public String[] getUseranswerlist() {
		return useranswerlist;
	}

	public boolean isQuestion_state() {
		return Question_state;
	}

	public boolean isUser_Question() {
		return user_Question;
	}

	public void setAnswerTF(List<String> answerTF) {
		this.answerTF = answerTF;
	}

	public void setAnswerlist(List<List<String>> answerlist) {
		this.answerlist = answerlist;
	}

	public void setHintText(String hintText) {
		HintText = hintText;
	}

	public void setMainIdea(String mainIdea) {
		MainIdea = mainIdea;
	}


	public void setQsContent(String qsContent) {
		QsContent = qsContent;
	}

	public void setQuestion_state(boolean question_state) {
		Question_state = question_state;
	}

	public void setSubType(String subType) {
		SubType = subType;
	}

	public void setUser_Question(boolean user_Question) {
		this.user_Question = user_Question;
	}

	public void setUseranswerlist(String[] useranswerlist) {
		this.useranswerlist = useranswerlist;
	}

	@Override
	public String toString() {
		return "XmlParseText [SubType=" + SubType + ", QsContent=" + QsContent
				+ ", HintText=" + HintText + ", MainIdea=" + MainIdea
				+ ", Question_state=" + Question_state + ", user_Question="
				+ user_Question + ", answerlist=" + answerlist + ", useranswerlist="
				+ Arrays.toString(useranswerlist) + ", answerTF=" + answerTF
				+ "]";
	}

	/**
	 * Sets only the four text fields, leaving the flags false and answerTF, answerlist and
	 * useranswerlist null.
	 */
	public XmlParseText(String subType, String qsContent, String hintText,
						String mainIdea) {
		super();
		this.SubType = subType;
		this.QsContent = qsContent;
		this.HintText = hintText;
		this.MainIdea = mainIdea;
	}

	
}
