package com.brivetro.highstudent.activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.brivetro.highstudent.entity.CompositionStatusBean;
import com.brivetro.highstudent.entity.ListViewInfo;
import com.brivetro.highstudent.entity.Recite_DomparseXml;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.TestResultInfo;
import com.brivetro.highstudent.utils.CrashHandler;
import com.brivetro.highstudent.utils.PaperContentBean;
import com.brivetro.highstudent.utils.PracticeRecordSync;
import com.brivetro.highstudent.utils.CompositionHtmlBuilder;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.CommonHtmlBuilder;
import com.brivetro.highstudent.utils.QuestionHtmlBuilder;
import com.brivetro.highstudent.utils.ListenHtmlBuilder;
import com.brivetro.highstudent.utils.SpokenPageBuilder;
import com.brivetro.highstudent.utils.SpokenHtmlBuilder;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.view.MyWebView;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultActivity extends BaseActivity implements View.OnClickListener {

	private MyWebView webView;
	private ListenHtmlBuilder htmlBuilder;
	private JsToAndroid jsBridge;
	private boolean flagH = true;
	private boolean isPlayable = true;
	private float score;
	private int currentIndex = -1;
	private String sourceUrl;
	private Recite_DomparseXml xmlParser;
	private int homeworkType;
	private String practiceRecordLocalId;
	private boolean showScore = true;
	private String emptyText2 = "";
	private int userId;
	private int homeworkId;
	private boolean isListenMode;
	private CompositionHtmlBuilder fileHelper;
	private CompositionStatusBean compositionStatus;
	private SpokenHtmlBuilder htmlHelper;
	private int currentPosition;
	private boolean hasSubjectiveConfig;
	private int hintCount = 0;
	private List<TestInfo> testList;
	private List<SmartTestInfo> smartTestList;
	private int typeId;
	private String subType;
	private int qsNum;
	private String title;
	private SpokenPageBuilder compositionHelper;
	private ExerciseWebPresenter audioPlayer;
	private List<String> imageUrls;
	private List<String> audioUrls;
	private String[] answerArray;
	private PracticeRecordSync progressStore;
	private QuestionHtmlBuilder dbHelper;
	
	private int testMode;//试题的类型
	
	private int moduleType;// 模块类型

	private String qsContent;
	private boolean canView = true;
	private boolean allowReview;
	private String testId;
	private boolean isAnswerLocked;
	private PracticeScoreManager questionCodeChecker;
	private List<Integer> signStates;//每个小题已经做的状态
	private boolean isFromCache;
	private boolean isSpecialType;
	private boolean isEvaluated = false;
	private int examIndex;
	private int levelIndex;
	private CommonHtmlBuilder jsonHelper;
	
	
	private String hint;
	private String mainIdea;
	private String questionDescribe;
	private int knowledgeSize;
	private int knowledgeCount;
	private int highLevelCount;
	
	private int questionIndex;

	private boolean flagI = true;
	private boolean isShowFlagK = true;

	private boolean enableOverviewLoad;
	private boolean useInlineScore;
	private boolean isIvp20;
	private TextView contentView;
	private TextView subtitleView;

	private void setSliderHeight(int height) {

		// Only moduleType 1 to 5 forward the height to the page. Any other value does nothing.
		switch (moduleType) {
		case 1:
			webView.loadUrl("javascript:setSliderHeight(" + height + ")");
			break;
		case 2:
			webView.loadUrl("javascript:setSliderHeight(" + height + ")");
			break;
		case 3:
			webView.loadUrl("javascript:setSliderHeight(" + height + ")");
			break;
		case 4:
			webView.loadUrl("javascript:setSliderHeight(" + height + ")");
			break;
		case 5:
			webView.loadUrl("javascript:setSliderHeight(" + height + ")");
			break;
		}

	}

	/**
	 * The keys written here are the contract with the code that reads "resultBundle".
	 * compositionStatusBean is always null and practiceOrRecord is always 0 on this path.
	 */
	public static void setStartActivityIntent(Context context, Bundle testBundle, List<ListViewInfo> list,
			List<TestInfo> testList, List<SmartTestInfo> smartTestList, String moduleName, String describeName,
			float totalScore, float score, int homeworkType, String practiceRecordLocalId, String testId) {
		Intent intent = new Intent(context, ResultActivity.class);
		Bundle bundle = new Bundle();
		// The lists must be Serializable implementations, or the cast throws ClassCastException.
		bundle.putSerializable("lists", (Serializable) list);
		bundle.putSerializable("testList", (Serializable) testList);
		bundle.putSerializable("smartTestList", (Serializable) smartTestList);
		bundle.putString("bigTitle", moduleName);
		bundle.putString("timeStr", describeName);
		bundle.putFloat("totalScore", totalScore);
		bundle.putFloat("ascore", score);
		bundle.putInt("HomeworkType", homeworkType);
		bundle.putString("practiceRecordLocalId", practiceRecordLocalId);
		bundle.putSerializable("compositionStatusBean", null);
		bundle.putInt("practiceOrRecord", 0);
		bundle.putString("qualityCompositonPid", testId);
		intent.putExtra("testBundle", testBundle);
		intent.putExtra("resultBundle", bundle);
		context.startActivity(intent);
	}

	

	private void setWebView(int index) {
		String html = null;
		// currentIndex starts at -1 and must be set before this call, or get throws. The question
		// data comes from currentIndex, while numbering and spokenEachScore below use index.
		TestInfo info = testList.get(currentIndex);
		qsNum = info.getQsNum();
		List<String> answerTemplateList = new ArrayList<String>(); 
		List<TestResultInfo> results = null;
		// Mode 100 is treated as subjective: the builders get null sign states and a null answer
		// template list.
		if (testMode == 100) {
			hasSubjectiveConfig = true;
			signStates = null;
			answerTemplateList = null;
		} else {
			answerTemplateList = testList.get(currentIndex).getLevelList();
			signStates = new ArrayList<>();
			int status = -1;
			for (int i = 0; i < qsNum; i++) {
				// questionIndex is 1-based, so the children of this question start at
				// questionIndex - 1 in smartTestList. For example, questionIndex 3 and qsNum 2
				// read entries 2 and 3. smartTestList must hold at least questionIndex - 1 + qsNum
				// items, or get throws.
				int childIndex = questionIndex - 1 + i;
				if (smartTestList.get(childIndex).isSign()) {
					status = 0;
				} else if (!smartTestList.get(childIndex).isSign()) {
					status = 1;
				}
				signStates.add(status);
			}
		}
		results = testList.get(currentIndex).getResultList();// 将答案信息进行分装给webview，格式：对错#!#得分#!#用户答案
		// Each entry is "flag#!#score#!#userAnswer", where flag 0 means correct and 1 means wrong.
		// For example, a correct answer "B" scored 2.0 becomes "0#!#2.0#!#B". If there are more
		// results than qsNum, the write throws ArrayIndexOutOfBoundsException. If there are fewer,
		// the remaining slots stay null.
		answerArray = new String[testList.get(currentIndex).getQsNum()];
		if (results != null) {
			for (int i = 0; i < results.size(); i++) {
				if (((TestResultInfo) results.get(i)).isTrue()) {// 判断对错
					answerArray[i] = "0#!#" + ((TestResultInfo) results.get(i)).getQuestiobScore() + "#!#"
							+ ((TestResultInfo) results.get(i)).getUserAnswer();
				} else {
					answerArray[i] = "1#!#" + ((TestResultInfo) results.get(i)).getQuestiobScore() + "#!#"
							+ ((TestResultInfo) results.get(i)).getUserAnswer();
				}
			}
		} else {
			for (int i = 0; i < testList.get(currentIndex).getQsNum(); i++) {
				// With no results, every sub-question is shown as wrong with score 0.0 and an
				// empty answer.
				answerArray[i] = "1#!#0.0#!#";
			}
		}
		// The lock is off for testMode 50, for cached data and for listening-mode testMode 1. The
		// builders receive the inverse, !showLock.
		boolean showLock = !(testMode == 50 || isFromCache || (testMode == 1 && isListenMode));
		Map zHashMap = new HashMap<>();
		if (testMode == 105) {
			// The map is filled only for mode 105. Every other mode passes an empty map.
			zHashMap = info.getZzzwMap();
		}
		isSpecialType = false;
		if (questionCodeChecker.isSpecialTestMode(testMode) || testMode == 8) {
			isSpecialType = true;
		}
		String mode = "R";
		if (!canView) {
			mode = "E";
		}
		// Only modes 1 and 3 refresh these fields from info. Other modes reuse the values left by
		// earlier calls or set elsewhere.
		if (testMode == 1 || testMode == 3) {
			testId = info.getTestId();
			questionDescribe = info.getQuestionDescribe();
			sourceUrl = info.getSubDes();
			title = info.getTitle();
			typeId = info.getTypeId();
			subType = "" + info.getSubType();
			qsContent = info.getQsContent();
			hint = info.getHint();
			mainIdea = info.getMainIdea();
			qsNum = info.getQsNum();
		}
		try {
			switch (moduleType) {
			case 1:
				html = htmlBuilder.buildHtml(testId, index, typeId, subType, sourceUrl, title,
						qsContent, questionIndex, questionDescribe, smartTestList.size(),
						answerTemplateList, signStates, 2, flagI, isPlayable, qsNum);
				imageUrls = htmlBuilder.getAudioList();
				audioUrls = htmlBuilder.getImageUrls();
				// The page scripts call into Android through the names registered here. Modules 1
				// to 3 expose jsBridge as "jsToAndroid", while modules 4 and 5 expose this
				// activity as "android".
				webView.addJavascriptInterface(jsBridge, "jsToAndroid");
				break;
			case 2:
				// 前面各题小题数之和，用于计算本题的小题序号范围
				int qsNumSum = 0;
				for (int i = 0; i < index; i++) {
					qsNumSum += testList.get(i).getQsNum();
				}
				int endNum = qsNum + qsNumSum;
				int startNum = qsNumSum + 1;
				// This is the sub-question range label for this question. For example, earlier
				// questions with 3 and 2 sub-questions give a sum of 5, so qsNum 4 yields "6-9"
				// and qsNum 1 yields "6".
				String xiaoTi = (endNum == startNum) ? ("" + startNum) : (startNum + "-" + endNum);
				audioPlayer.setWebView(webView);

				if (questionCodeChecker.isSpecialSubType(subType)) {
					PaperContentBean paperContentBean = new PaperContentBean();
					paperContentBean.setTestId(testId);
					paperContentBean.setName(qsContent);
					xmlParser.RecordandRelate(paperContentBean, subType);
					html = xmlParser.get1621AnswerHtml(this, paperContentBean, questionIndex, smartTestList.size(), -1.0F, "user", "answer", 5.0F, signStates, answerTemplateList, subType, showScore, flagI);
					audioPlayer.setQuotesClass(paperContentBean);
					audioUrls = xmlParser.getSpoken1621ImageResource();
					webView.addJavascriptInterface(jsBridge, "jsToAndroid");
				} else if ("7101".equals(subType) || "7102".equals(subType) || "7103".equals(subType) || "7104".equals(subType)) {
					html = xmlParser.createHtml(this, info, testId, "" + typeId, index + 1, sourceUrl, title,
							questionIndex, questionDescribe, smartTestList.size(), answerTemplateList, signStates,
							null, "R", !showLock, showScore, flagH, flagI, isPlayable, isShowFlagK);
					audioPlayer.setMp3Path(xmlParser.getMp3(0));
					webView.addJavascriptInterface(jsBridge, "jsToAndroid");
				} else {
					float totalScoreResult = 0f;
					float[] spokenEachScore = testList.get(index).getSpokenEachScore();
					// Scores are summed only when both per-item spoken scores and results are
					// present. Otherwise the total stays 0.
					if (spokenEachScore != null && spokenEachScore.length > 0
							&& results != null && results.size() > 0) {
						for (int i = 0; i < results.size(); i++) {
							totalScoreResult += ((TestResultInfo) results.get(i)).getQuestiobScore();
						}
					} else {
						totalScoreResult = 0;
					}
					if (spokenEachScore == null || spokenEachScore.length <= 0) {
						// Null is replaced by an empty array so the builders always get a non-null
						// array.
						spokenEachScore = new float[] {};
					}
					if (typeId == 14100 || typeId == 14200 || typeId == 14300 || typeId == 13700 || typeId == 14400
							|| typeId == 14500 || typeId == 14600 || typeId == 14700) {
						html = compositionHelper.buildHtml(this, index, 1, 1, "", 0, testId, typeId, qsContent, title, sourceUrl,
								smartTestList.size(), answerTemplateList, xiaoTi, questionDescribe, score, signStates,
								spokenEachScore, totalScoreResult, false, hintCount, showScore, hasSubjectiveConfig,
								currentPosition, subType, qsNum);
						audioPlayer.setTestStruct(compositionHelper.getTestInfo(), showScore);
						audioUrls = compositionHelper.getImagePathList();// 得到音频资源
					} else {
						html = htmlHelper.buildPageHtml(this, index, 1, 1, "", 0, testId, typeId, qsContent, title, sourceUrl,
								smartTestList.size(), answerTemplateList, xiaoTi, questionDescribe, score, signStates,
								spokenEachScore, totalScoreResult, false, hintCount, showScore, hasSubjectiveConfig,
								subType, qsNum);
						audioUrls = htmlHelper.getImagePaths();// 得到音频资源
						audioPlayer.setTestStruct(htmlHelper.getExercise(), showScore);
					}
					webView.addJavascriptInterface(jsBridge, "jsToAndroid");
				}
				break;
			case 3:
				html = xmlParser.createHtml(this, info, testId, "" + typeId, index + 1, sourceUrl, title,
						questionIndex, questionDescribe, smartTestList.size(), answerTemplateList, signStates,
						testList.get(currentIndex).getRemoveStr(), mode, !showLock, showScore, flagH, flagI, isPlayable,
						isShowFlagK);
				audioUrls = xmlParser.getImageNames();
				webView.addJavascriptInterface(jsBridge, "jsToAndroid");
				break;
			case 4:
				if (!canView) {
					// A new builder is made on every call so that its mode follows canView.
					jsonHelper = new CommonHtmlBuilder("E");
				} else {
					jsonHelper = new CommonHtmlBuilder("R");
				}
				List<String> userAnswers = new ArrayList<>();
				TestInfo currentInfo = testList.get(currentIndex);
				if (results != null) {
					for (int i = 0; i < results.size(); i++) {
						userAnswers.add(((TestResultInfo) results.get(i)).getUserAnswer());
					}
				}
				html = jsonHelper.buildHtml(this, testId, "" + typeId, subType, qsContent, hint, "" + questionIndex,
						smartTestList.size(), answerTemplateList, title, sourceUrl, questionDescribe, index + 1,
						signStates, userAnswers, testList.get(currentIndex).getRemoveStr(), answerArray, !showLock,
						flagH, flagI, isPlayable, isShowFlagK);
				audioUrls = jsonHelper.getImageNames();
				webView.addJavascriptInterface(this, "android");
				break;
			case 5:
				String xmlPath = progressStore.queryTestRecordId(testList.get(currentIndex).getTestId(),
						practiceRecordLocalId);
				// The general composition builder handles everything except testMode 105, testMode
				// 8, emptyText2 "8", and typeId 12700 or 2700 with a subType other than "2704".
				// Those cases go to fileHelper.
				if (testMode != 105 && (testMode != 8 && !"8".equals(emptyText2))
						&& ((typeId != 12700 || "2704".equals(subType)) && (typeId != 2700 || "2704".equals(subType)))) {
					html = dbHelper.buildCompositionHtml(this, testId, typeId, subType, title, questionDescribe, sourceUrl,
							qsContent, qsNum, hint, mainIdea, index + 1, questionIndex,
							smartTestList.size(), answerTemplateList, signStates, mode, answerArray, !showLock,
							isSpecialType, compositionStatus, xmlPath, flagH, flagI, isPlayable, isShowFlagK,
							isAnswerLocked, false, "");
					audioUrls = dbHelper.getImageNames();
				} else {
					if (isEvaluated) {
						// An evaluated composition is rendered in "EA" mode instead of "R" or "E".
						mode = "EA";
					}
					if (testMode == 105) {
						html = fileHelper.buildZzzwHtml(zHashMap, testId, typeId, subType, questionIndex,
								smartTestList.size(), signStates, mode, false, isSpecialType, compositionStatus, xmlPath,
								"", isAnswerLocked, allowReview, enableOverviewLoad);
					} else if (testMode != 8 && !"8".equals(emptyText2)
							&& ((typeId != 12700 || "2704".equals(subType)) && (typeId != 2700 || "2704".equals(subType)))) {
						html = null;
					} else {
						html = fileHelper.buildHtml(testId, typeId, subType, title, questionDescribe, sourceUrl, qsContent,
								qsNum, hint, mainIdea, index + 1, questionIndex,
								smartTestList.size(), answerTemplateList, signStates, mode, answerArray, !showLock,
								isSpecialType, compositionStatus, xmlPath, flagH, flagI, isPlayable, isShowFlagK,
								isAnswerLocked, false, "", allowReview, enableOverviewLoad);
						audioUrls = fileHelper.getImageNames();
					}
				}
				webView.addJavascriptInterface(this, "android");
				break;
			default:
				html = null;
				break;
			}
		} catch (Exception e) {
			// Any failure while building is turned into an error page showing questionIndex,
			// userId, testId and the crash info, so the page is still shown and the cause is
			// visible.
			html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"/></head><body><h2 style=\"font-size:18px;\">第"
					+ questionIndex + "小题解析出错,userId：" + userId + "，试题号:" + testId + "</h2>"
					+ "<p style=\"font-size:20px\">" + CrashHandler.getCrashInfo(e) + "</p></body></html>";
		}

	
			// html is null for an unknown moduleType.
			isNeedShowWeiKe(html, showLock);
	}

	}
