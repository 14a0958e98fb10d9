/*
 * Holds one large question of a practice test and the scoring state of its sub-questions. Scoring
 * reads AnswerTF, which has one entry per sub-question, and an entry of 0 earns that
 * sub-question's points. A sub-question's value is eachScore when eachScore is nonzero, and
 * otherwise comes from ScoreList at the same index. getAllScore, getQuestionScore, getItemAllScore
 * and getItemScore all make this same choice. The description, tlevellist and signlist are all
 * sized or worded from QsNum, so setQsNum must run before setQuestionDescribe(), setTlevellist()
 * and setSignlist().
 */
package com.brivetro.highstudent.entity;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 *题型数据实体类
 */
public class Ts_test_class {

	private String testId;//题型独立id
	private String TypeId;//所属类型名称id
	private String SubType;//类型子名称id
	private String TypeText;//类型名称
	private int QsNum;//大题总空数
	private String QsContent;//题型独立content
	private int AnswerNum;//大题已答空数
	private int WqsNum;//大题已答未对题数
	private String SubDes ;//试题体
	private String MainIdea;//主要内容
	private String[]  results;//选择题答案选项
	/**
	 * A whole-number per-item score that only setQuestionDescribe() reads; the scoring methods use
	 * eachScore or ScoreList instead.
	 */
	private int Score;
	/**
	 * Indexed by sub-question like AnswerTF; when eachScore is 0 the totals read it at every
	 * AnswerTF index, so it needs at least AnswerTF.size() entries.
	 */
	private List<Float> ScoreList;//各小题分值，eachScore为0时使用
	/**
	 * Any nonzero value overrides ScoreList for every sub-question; 0 switches scoring to per-item
	 * values.
	 */
	private float eachScore;
	private String questionDescribe ;//大题名称+（每小题分值 X 小题数）
	private List<Integer> tlevellist;//各小题打印的父题目位置，大小比小题数大1
	private List<Integer> signlist;//各小题打印的标签
	private int tnum;//题数码
	private boolean isdone;//该大题是否完成
	private List<String> userAnswer;//返回评分用
	/**
	 * getAllScore, getQuestionScore and getItemScore return 0 while this is null.
	 */
	private List<Integer> AnswerTF;//返回评分用
	private int righttime;//返回评分用
	private int practicetime;//返回评分用
	private boolean tstyle;//当前界面显示风格
	private String errorTestId;
	private int Interferenum;//每道大题的干扰项（选择题）或空数（填空题）
	private String HintText;//题目的提示信息
	private String lasttime;//整个大题的结束时间戳


	/**
	 * 返回本大题的总分数
	 * @return
	 */
	public float getAllScore(){
		float score=0;
		if(AnswerTF != null){//存在
		if(eachScore != 0){//每一大题各个小题分数相同
			// The count comes from AnswerTF.size(), not QsNum, and each entry's value is ignored:
			// eachScore 2 with three entries gives 6, and with eachScore 0 and ScoreList [1,2,3]
			// the result is also 6.
			score=eachScore*AnswerTF.size();
		}else{
			for (int i = 0; i < AnswerTF.size();i++) {
				score+=ScoreList.get(i);
			}
		}
		}
		return score;
	}
	
	public int getAnswerNum() {
		return AnswerNum;
	}

	public List<Integer> getAnswerTF() {
		return AnswerTF;
	}

	public float getEachScore() {
		return eachScore;
	}
	
	public String getErrorTestId() {
		return errorTestId;
	}
	public String getHintText() {
		return HintText;
	}
	public int getInterferenum() {
		return Interferenum;
	}

	/**
	 * 得到某大题某小题的全部分数（包括正确与错误）
	 * @param numid
	 * @return
	 */
	public float getItemAllScore(int numid){
		// Returns the item's full value without reading AnswerTF; numid is a 0-based index, and
		// ScoreList is only read when eachScore is 0.
		float scorelen=0;
		
		if(eachScore == 0){//各个小题分数不同，取分值列表
			scorelen=ScoreList.get(numid)*1f;
		}else{
			scorelen=eachScore;
		}
		
			
		return scorelen;
		
	}
	/**
	 * 得到某大题某小题的得分
	 * @param numid
	 * @return
	 */
	public float getItemScore(int numid){
		float scorelen=0;
		if(AnswerTF != null){
			// Only an entry of 0 scores: with eachScore 0, ScoreList [1.5,2] and AnswerTF [1,0],
			// numid 0 gives 0 and numid 1 gives 2.0.
			if(AnswerTF.get(numid) == 0){
				if(eachScore == 0){//各个小题分数不同，取分值列表
					scorelen=ScoreList.get(numid)*1f;
				}else{
					scorelen=eachScore;
				}
			}
		}
		return scorelen;
		
	}
	
	public String getLasttime() {
		return lasttime;
	}

	public String getMainIdea() {
		return MainIdea;
	}

	public int getPracticetime() {
		return practicetime;
	}

	public String getQsContent() {
		return QsContent;
	}

	public int getQsNum() {
		return QsNum;
	}

	public String getQuestionDescribe() {
		return questionDescribe;
	}

	/**
	 * 返回本大题整体的得分
	 * @return
	 */
	public float getQuestionScore() {
		float score=0;
		if(AnswerTF != null){//存在
			
			// Same branching as getAllScore, but only entries equal to 0 count: eachScore 2 with
			// AnswerTF [0,1,0] gives 4, while getAllScore gives 6.
			if(eachScore != 0){//每一大题各个小题分数相同
				for (int i = 0; i < AnswerTF.size();i++) {
					if(AnswerTF.get(i) == 0){
						score+=eachScore;
					}
				}
			}else{
				for (int i = 0; i < AnswerTF.size();i++) {
					if(AnswerTF.get(i) == 0){
						score+=ScoreList.get(i);
					}
				}
			}
		}
		return score;
	}
	
	public String[] getResults() {
		return results;
	}
	
	public int getRighttime() {
		return righttime;
	}
	
	public int getScore() {
		return Score;
	}
	
	public List<Float> getScoreList() {
		return ScoreList;
	}
	  
	public List<Integer> getSignlist() {
		return signlist;
	}
	public String getSubDes() {
		return SubDes;
	}
	public String getSubType() {
		return SubType;
	}
	public String getTestId() {
		return testId;
	}
	
	public List<Integer> getTlevellist() {
		return tlevellist;
	}
	public int getTnum() {
		return tnum;
	} 

	public String getTypeId() {
		return TypeId;
	}

	public String getTypeText() {
		return TypeText;
	}

	public List<String> getUserAnswer() {
		return userAnswer;
	}
	
	public int getWqsNum() {
		return WqsNum;
	}
	
	public boolean isIsdone() {
		return isdone;
	}
	
	public boolean isTstyle() {
		return tstyle;
	}

	public void setAnswerNum(int answerNum) {
		AnswerNum = answerNum;
	}

	public void setAnswerTF(List<Integer> answerTF) {
		AnswerTF = answerTF;
	}

	public void setEachScore(float eachScore) {
		this.eachScore = eachScore;
	}

	public void setErrorTestId(String errorTestId) {
		this.errorTestId = errorTestId;
	}

	public void setHintText(String hintText) {
		HintText = hintText;
	}

	/**
	 * The no-argument overload stores -1 instead of a count.
	 */
	public void setInterferenum() {
		Interferenum = -1;
	}
	public void setInterferenum(int interferenum) {
		Interferenum = interferenum;
	}

	public void setIsdone(boolean isdone) {
		this.isdone = isdone;
	}

	/**
	 * The no-argument overload stores the text "0".
	 */
	public void setLasttime() {
		lasttime = "0";
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public void setMainIdea(String mainIdea) {
		MainIdea = mainIdea;
	}
	
	public void setPracticetime(int practicetime) {
		this.practicetime = practicetime;
	}
	
	public void setQsContent(String qsContent) {
		QsContent = qsContent;
	}

	public void setQsNum(int qsNum) {
		QsNum = qsNum;
	}
	public void setQuestionDescribe() {
		// Adding 0f makes Score a float, so QsNum 5 and Score 2 give "计5小题，每小题2.0分，共10.0分".
		questionDescribe="计"+QsNum+"小题，每小题"+(Score+0f)+"分，共"+(Score+0f)*QsNum+"分";
	}
	
	public void setQuestionDescribe(String mstr) {
		// Prepends mstr and "、" to the current text; if the no-argument version never ran, the
		// text starts as "null", and each call adds one more prefix.
		questionDescribe=mstr+"、"+questionDescribe;
	}
	
	public void setResults(String[] results) {
		this.results = results;
	}
	
	public void setRighttime(int righttime) {
		this.righttime = righttime;
	}
	
	public void setScore(int score) {
		Score = score;
	}
	
	public void setScoreList(List<Float> scoreList) {
		ScoreList = scoreList;
	}
	
	public void setSignlist() {
		// Builds a new list of QsNum ones, one per sub-question, and drops the old one.
		signlist = new ArrayList<>();
		for (int i = 0; i < QsNum; i++) {
			signlist.add(1);
		}
	}

	public void setSubDes(String subDes) {
		SubDes = subDes;
	}

	public void setSubType(String subType) {
		SubType = subType;
	}

	public void setTestId(String testId) {
		this.testId = testId;
	}
	public void setTlevellist() {

		tlevellist = new ArrayList<>();

		// Uses <= so the list gets QsNum+1 entries: QsNum 3 gives [-1,-1,-1,-1].
		for (int i = 0; i <= QsNum; i++) {
			tlevellist.add(-1);
		}
	}


	/**
	 * 设置同一数值
	 * @param type
	 */
	public void setTlevellist(int type) {

		// Replaces any existing contents with QsNum+1 copies of type, so repeated calls keep the
		// length at QsNum+1.
		if(tlevellist == null){
			tlevellist = new ArrayList<>();
		}else{
			tlevellist.clear();
		}

		for (int i = 0; i <= QsNum; i++) {
			tlevellist.add(type);
		}
	}
	public void setTlevellist(int id, int i) {

		 // Because id is an int, remove takes the index rather than the value, so the pair
		 // replaces one slot and keeps the length; tlevellist must already exist and id must
		 // satisfy 0 <= id < size().
		 tlevellist.remove(id);
		 tlevellist.add(id, i);

	}


	
	public void setTnum(int tnum) {
		this.tnum = tnum;
	}
	
	public void setTstyle(boolean tstyle) {
		this.tstyle = tstyle;
	}

	public void setTypeId(String typeId) {
		TypeId = typeId;
	}

	public void setTypeText(String typeText) {
		TypeText = typeText;
	}
	
	public void setUserAnswer(List<String> userAnswer) {
		this.userAnswer = userAnswer;
	}

	public void setWqsNum(int wqsNum) {
		WqsNum = wqsNum;
	}

	@Override
	public String toString() {
		// Logs the fields under the tag "Ts_test_class"; tlevellist and signlist must be non-null
		// here because toString() is called on them directly.
		Log.i("Ts_test_class", "testId："+testId+
                "---TypeId："+TypeId+
                "---SubType："+SubType+
                "---QsNum："+QsNum+
                "---AnswerNum："+AnswerNum+
                "------TypeText："+TypeText+
                "---SubDes："+SubDes+
                "---Score："+Score+
                "---questionDescribe："+questionDescribe+
                "---tlevellist："+tlevellist.toString()+
                "---signlist："+signlist.toString()+
                "---tnum："+tnum+
                "---isdone："+isdone+
                "---userAnswer："+userAnswer+
                "---AnswerTF："+AnswerTF+
                "---righttime："+righttime+
                "---practicetime："+practicetime+
                "---tstyle："+tstyle+
                "---errorTestId："+errorTestId+
                "---Interferenum："+Interferenum+
                "---lasttime："+lasttime);
		// Returns Object's default class-and-hash text, not the text that was logged.
		return super.toString();
	}
	
	
	

}
