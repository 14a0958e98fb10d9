package com.brivetro.highstudent.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.HomeworkCallbacks;
import com.brivetro.highstudent.entity.EnglishOcrByUrlBean;
import com.brivetro.highstudent.entity.ListenHtmlResult;
import com.brivetro.highstudent.entity.Recite_DomparseXml;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.utils.CommonHtmlBuilder;
import com.brivetro.highstudent.utils.CorrectionDialogHelper;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.ImageUploadHelper;
import com.brivetro.highstudent.utils.ListenHtmlBuilder;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.QuestionHtmlBuilder;
import com.brivetro.highstudent.view.MyWebView;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestActivity extends BaseActivity implements View.OnClickListener {
	private MyApplication app = MyApplication.getInstance();
	private ActionDialogBuilder actionBarView;
	private HomeworkCallbacks dbHelper;
    private PracticeScoreManager answerChecker;
    private CommonHtmlBuilder answerStore;
    private QuestionHtmlBuilder dialogHelper;
    private ExerciseWebPresenter answerFormatter;
    private ListenHtmlBuilder answerChecker2;
    private ImageUploadHelper ocrService; // 作文图片文字识别
    public boolean answerEnabled;
	private Bundle extras; // Bundle用于接收上个界面传递过来的数据
	private MyWebView webView;
	private Recite_DomparseXml xmlParser;// 解析XML实体
	private String lastAnswer;
	private List<TestInfo> testInfos;
	private CorrectionDialogHelper errorNotifier;
	private TextView nextButton;
	private TextView hintText;
	private int submitState; // 提示框状态 2.退出 3.交卷
	private List<SmartTestInfo> smartTestList;
	private int testMode;
	private int currentPage = 0;
	private RelativeLayout bottomLayout;
	private int cardIndex;
	private int retryCount;
	private int savedIndex = 0;
	private String testId;
	private int pendingCount;
	private int subQuestionIndex;
	private int currentIndex2;
	private String answerText;
	private String workId;
	private String currentQuestionId;
	private float currentScore;
	private int currentTypeId;
	private List<ListenHtmlResult> listenResults;
	private List<List<String>> answerGroups2;
	private String isReviewMode;
	private int elapsedSeconds;
	private ProgressDialog progressDialog;
	private boolean isBatchMode = false;
	private String configJson = "";
	private boolean isLoaded = false;
	private String answerData;
	private Date startDate;
	private boolean canPop = true;
	private String sourceId;
	private String currentItemId;
	private boolean isAutoSave = true;
	private float totalScore;
	private String currentTypeCode;
	private List<Float> scoreList;
	private Dialog alertDialog;
	private String compositionText;
	private String defaultScore = "0";
	private String answerTag = "";
	private String compositionArg = "";
	private String courseName;
	private List<Float> emptyScoreList;
	private String scoreMode = "no_wholeScore";

	/** 显示交卷提示框 **/
	private void doCardSubmit() {
        // State 3 marks the dialog as the submit prompt. doExit2 uses 2 for exit.
        submitState = 3;
        String message = "题目已全部完成，继续练习请按\n返回按钮，结束练习并保存请按确定按钮";
        actionBarView.reset();
        if (answerChecker.isSpeakingType(testMode)) {
            int[] timeParts = answerChecker.elapsedTimeParts(answerData);
            double timeMinutes = timeParts[2];
            // The minimum answering time is one tenth of the practice time, capped at 90. For
            // example, 600 gives 60 and 1200 gives 90. The negated test also maps NaN to 90.
            double maxVal = answerChecker.getPracticeTime(workId) * 0.1;
            if (!(maxVal < 90)) {
                maxVal = 90;
            }
            // Levels 0 and 1 only allow acknowledging. Level 2 blocks a too-short attempt but
            // otherwise allows return or save. Level 3 keeps the default completion message. Any
            // other level shows an empty message.
            switch (answerChecker.computeTestProgressLevel(smartTestList)) {
                case 0:
                    if (timeParts != null && timeParts.length == 3) {
                        if (timeMinutes < maxVal) {
                            actionBarView.setLeftButton("确定");
                            message = "答题时间太短，无法提交本次练习记录";
                        } else {
                            actionBarView.setLeftButton("确定");
                            message = "大部分题目没有作答，无法提交本次练习记录";
                        }
                    } else {
                        actionBarView.setLeftButton("确定");
                        message = "大部分题目没有作答，无法提交本次练习记录";
                    }
                    break;
                case 1:
                    if (timeParts != null && timeParts.length == 3) {
                        if (timeMinutes < maxVal) {
                            actionBarView.setLeftButton("确定");
                            message = "答题时间太短，无法提交本次练习记录";
                        } else {
                            actionBarView.setLeftButton("确定");
                            message = "大部分题目没有作答，无法提交本次练习记录";
                        }
                    } else {
                        actionBarView.setLeftButton("确定");
                        message = "大部分题目没有作答，无法提交本次练习记录";
                    }
                    break;
                case 2:
                    if (timeParts != null && timeParts.length == 3) {
                        if (timeMinutes < maxVal) {
                            actionBarView.setLeftButton("确定");
                            message = "答题时间太短，无法提交本次练习记录";
                        } else {
                            actionBarView.setLeftButton("返回");
                            actionBarView.setRightButton("确定");
                            message = "还有题目没有完成，继续练习请按\n返回按钮，结束练习并保存请按确定按钮。";
                        }
                    } else {
                        actionBarView.setLeftButton("返回");
                        actionBarView.setRightButton("确定");
                        message = "还有题目没有完成，继续练习请按\n返回按钮，结束练习并保存请按确定按钮。";
                    }
                    break;
                case 3:
                    actionBarView.setLeftButton("返回");
                    actionBarView.setRightButton("确定");
                    break;
                default:
                    message = "";
                    break;
            }
        } else if (testMode == -1) {
            switch (answerChecker.computeTestProgressLevel(smartTestList)) {
                case 0:
                case 1:
                case 2:
                    actionBarView.setLeftButton("继续练习");
                    actionBarView.setRightButton("保存答案");
                    message = "未完成全部试题，是否保存答案？";
                    break;
                case 3:
                    actionBarView.setLeftButton("继续练习");
                    actionBarView.setRightButton("保存答案");
                    message = "已完成全部试题，是否保存答案";
                    break;
                default:
                    message = "";
                    break;
            }
        } else {
            switch (answerChecker.computeTestProgressLevel(smartTestList)) {
                case 0:
                case 1:
                case 2:
                    actionBarView.setLeftButton("返回");
                    actionBarView.setRightButton("确定");
                    message = "还有题目没有完成，继续练习请按\n返回按钮，结束练习并保存请按确定按钮。";
                    break;
                case 3:
                    actionBarView.setLeftButton("返回");
                    actionBarView.setRightButton("确定");
                    break;
                default:
                    message = "";
                    break;
            }
        }
        actionBarView.setMessage(message);
        actionBarView.applyButtons();
        actionBarView.show();
    }

	/** 提交当前答案 **/
	private void doCurrentSubmit() {
		// Mode -1, or canPop being false, goes to the handler as message -100 instead of
		// submitting.
		if (canPop == true && testMode != -1) {
			submitAnswer();
		} else {
			messageHandler.sendEmptyMessage(-100);
		}
	}

	/** 退出前按题型处理当前题目的答案 **/
	private void doExit1() {
		if(testInfos!=null&&testInfos.size()>0) {
			// The answer mode decides whether the spoken answer is fetched first. Modes 1 and 2
			// always fetch it. Mode 3 fetches it only on sub-question 5. Any other mode does
			// nothing.
			int type = answerChecker.getAnswerMode(testInfos.get(currentIndex2).getTypeId(),
					testInfos.get(currentIndex2).getSubType(), testInfos.get(currentIndex2).getQsNum());
			switch (type) {
			case 0:
				doExit2();
				break;
			case 1:
				getSpokenAnswer(5);
				break;
			case 2:
				getSpokenAnswer(5);
				break;
			case 3:
				if (subQuestionIndex == 5) {
					getSpokenAnswer(5);
				} else {
					doExit2();
				}
				break;
			}
		}else{
			Toast.makeText(app, "该练习暂时没有试题", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/** 显示退出确认框 **/
	private void doExit2() {
		submitState = 2;
		// The question page is closed before the dialog is shown.
		closeLastWebView();
		String message = "";
		actionBarView.reset();
		if (answerChecker.allTested(smartTestList)) {
			message = "如果退出则本次练习数据将\n不会被保存，您确定要退出吗？";
		} else {
			message = "还有题目没有完成，继续练习请按\n返回按钮，结束练习请按退出按钮";
		}
		actionBarView.setLeftButton("返回");
		actionBarView.setRightButton("退出");
		actionBarView.setMessage(message);
		actionBarView.applyButtons();
		actionBarView.show();
	}

	/** 读取练习配置并加载试题数据 **/
	private void doOnBackground() {
		if (answerChecker.isSpeakingType(testMode)) {
			workId = extras.getString("workId");
			configJson = extras.getString("config");
			long randSeed = answerChecker.getRandSeed(configJson);
			// The progress dialog is shown only when the config carries a non-zero random seed.
			if (randSeed != 0) {
				initProgressDialog();
				progressDialog.show();
			}
		} else if (testMode == -1) {
		} else {
			if (answerChecker.isTargetProvince()) {
				// The start time in milliseconds serves as the rand_seed, with a fixed list of
				// main test types.
				configJson = "{\"ops4to3\":{\"rand_seed\":" + startDate.getTime()
						+ ",\"test_main_type\":[2100,2200,2800,2900]}} ";
			}
		}
		// run() is called directly, so getTestData runs on the calling thread. The -1000 message
		// is sent only after it returns.
		new Runnable() { // 获取试题数据并通知刷新UI
			@Override
			public void run() {
				getTestData();
				messageHandler.sendEmptyMessage(-1000);
			}
		}.run();
	}

	/** 保存当前题目答案并关闭题目界面 **/
	private void endLastWebView(int index) {
		// savedIndex must be set before getCurrentHtmlAnswer, because its case 2 reads testInfos
		// at savedIndex.
		savedIndex = index;
		getCurrentHtmlAnswer(); // 获取上一界面的答案
		closeLastWebView();
	}

	/** 英语作文图片OCR识别 **/
	private void englishOcrByUrl(final String fileUrl) {
		answerTag = fileUrl;
		ocrService.recognizeEnglish("2", testId, fileUrl, new ImageUploadHelper.EnglishOcrUrlListener() {

			@Override
			public void onSuccess(EnglishOcrByUrlBean body, String tag) {
				// The first call, with "2", is a check. Recognition with "1" runs only when the
				// check reports a lastCount. Otherwise nothing further happens.
				if (body.getLastCount() != null) {
					ocrService.recognizeEnglish("1", testId, fileUrl, new ImageUploadHelper.EnglishOcrUrlListener() {

						@Override
						public void onSuccess(EnglishOcrByUrlBean result, final String rawResult) {
							if (result.getText() != null) {
								compositionArg = rawResult;
								compositionText = result.getText();
								if (compositionText != null) {
									// 识别结果含有中文字符时提示修改
									final Matcher matcher = Pattern.compile("[\\u4e00-\\u9fa5]").matcher(compositionText);
									if (matcher.find()) {
										View view = LayoutInflater.from(TestActivity.this).inflate(2131493131, null, false);
										alertDialog = new AlertDialog.Builder(TestActivity.this).setView(view).create();
										TextView autoFixButton = (TextView) view.findViewById(2131299893);
										TextView selfFixButton = (TextView) view.findViewById(2131299538);
										((TextView) view.findViewById(2131300008))
												.setText("您的作文存在非英文字符，请修改识别后的文字或重新上传图片");
										autoFixButton.setText("自动修改");
										selfFixButton.setText("我要自行修改");
										selfFixButton.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent = new Intent(TestActivity.this,
														IllegalCharactersInCompositionActivity.class);
												intent.putExtra("text", compositionArg);
												// Request code 10000 identifies this result when the
												// correction screen returns.
												startActivityForResult(intent, 10000);
												alertDialog.dismiss();
											}
										});
										autoFixButton.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												alertDialog.dismiss();
												// Every match of the CJK range U+4E00 to U+9FA5 is
												// removed, so the text is sent without those
												// characters.
												String fixedText = matcher.replaceAll("");
												// rawResult is escaped so JSON.parse receives the
												// original JSON text. The length passed is that of
												// the text after the Chinese characters are
												// stripped.
												webView.loadUrl("javascript:showKeyBoardTextArea(JSON.parse(\""
														+ escapeJs(rawResult) + "\"),\"" + escapeJs(fixedText) + "\",\""
														+ fixedText.length() + "\",\"" + escapeJs(fileUrl) + "\",\"2\")");
											}
										});
										alertDialog.show();
									} else {
										webView.loadUrl("javascript:showKeyBoardTextArea(JSON.parse(\""
												+ escapeJs(rawResult) + "\"),\"" + escapeJs(compositionText) + "\",\""
												+ compositionText.length() + "\",\"" + escapeJs(fileUrl) + "\",\"2\")");
									}
								}
								// These two run whenever text came back, even while the correction
								// dialog is still open.
								webView.loadUrl("javascript:compositionOcrSuccesss()");
								webView.loadUrl("javascript:hideFrame()");
							}
							if (result.getMessage() != null) {
								Toast.makeText(TestActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onError(String laseMessage) {
							errorNotifier.showTipMessage(laseMessage);
						}
					});
				}
			}

			@Override
			public void onError(String laseMessage) {
				errorNotifier.showTipMessage(laseMessage);
			}
		});
	}

	/** 转义为 JavaScript 字符串字面量内容 **/
	private static String escapeJs(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '"' || c == '\'') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '%' || c == '<' || c == '>') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** 自主作业交卷 **/
	private void freeHomeworkTestSubmit() {
		String unitIds = extras.getString("unitIds");
		dbHelper.submitFreeHomework(unitIds, testInfos, answerData, totalScore, testMode, workId, configJson,
				new HomeworkCallbacks.SubmitListener() {

			@Override
			public void onSuccess(String message, String resultData, int status) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(TestActivity.this, message, Toast.LENGTH_SHORT).show();
				int[] timeParts = answerChecker.elapsedTimeParts(answerData);
				String titleKey = "";
				// For a speaking type the title key is workId. Modes 2 and 17 use sourceId, and
				// mode 3 uses cardIndex. Every other mode uses an empty key.
				if (answerChecker.isSpeakingType(testMode)) {
					titleKey = workId;
				} else if (testMode != 2 && testMode != 17) {
					if (testMode == 3) {
						titleKey = "" + cardIndex;
					}
				} else {
					titleKey = sourceId;
				}
				courseName = answerChecker.getPracticeTitle(testMode, titleKey);
				courseName = courseName + "（共计" + smartTestList.size() + "小题，总分" + totalScore + "分）";
				float userScore = answerChecker.sumScore(testInfos);
				// Rounds to two decimals, so 87.456 becomes 87.46. This happens after courseName
				// has been built.
				totalScore = Math.round(totalScore * 100.0F) / 100.0F;
				// Status 1 is passed on as "1", and any other status as "0".
				if (status == 1) {
					defaultScore = "1";
				} else {
					defaultScore = "0";
				}
				// This server message ends the activity without uploading the result.
				if (message != null && message.equals("未达到提交分数线，暂时不能提交，继续努力！")) {
					finish();
				} else {
					dbHelper.uploadResult(resultData, status, defaultScore, workId, courseName, timeParts[2],
							userScore, totalScore, isAutoSave);
				}
			}

			@Override
			public void onFail(String message) {
				Toast.makeText(TestActivity.this, message, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/** 获得大序号（中文数字） **/
	private String getBigOrder(int i) {
		String[] ccs = { "一", "二", "三", "四", "五", "六", "七", "八", "九" };
		String result = "十";
		// The argument is zero-based, so i = 0 gives 一 and i = 10 gives 十一. Valid for i from 0 to
		// 998. Larger values return an empty string.
		int rv = i + 1;
		if (rv < 10) {
			result = ccs[rv - 1];
		} else if (rv == 10) {
			result = "十";
		} else if ((10 < rv) && (rv < 100)) {
			String str = String.valueOf(rv);
			int index1 = Integer.parseInt(str.substring(0, 1));
			int index2 = Integer.parseInt(str.substring(1, 2));
			// Examples: 20 gives 二十, 15 gives 十五, 35 gives 三十五.
			if (index2 == 0) {
				result = ccs[index1 - 1] + "十";
			} else if (index1 == 1) {
				result = "十" + ccs[index2 - 1];
			} else {
				result = ccs[index1 - 1] + "十" + ccs[index2 - 1];
			}
		} else if (rv == 100) {
			result = "一百";
		} else if ((100 < rv) && (rv < 1000)) {
			String str = String.valueOf(rv);
			int index1 = Integer.parseInt(str.substring(0, 1));
			int index2 = Integer.parseInt(str.substring(1, 2));
			int index3 = Integer.parseInt(str.substring(2, 3));
			// Examples: 105 gives 一百零五, 110 gives 一百一十, 123 gives 一百二十三.
			if (index2 == 0) {
				if (index3 == 0) {
					result = ccs[index1 - 1] + "百";
				} else {
					result = ccs[index1 - 1] + "百" + "零" + ccs[index3 - 1];
				}
			} else if (index3 == 0) {
				result = ccs[index1 - 1] + "百" + ccs[index2 - 1] + "十";
			} else {
				result = ccs[index1 - 1] + "百" + ccs[index2 - 1] + "十" + ccs[index3 - 1];
			}
		} else {
			result = "";
		}
		return result;
	}

	/** 获取当前 HTML 答案 **/
	private void getCurrentHtmlAnswer() {
		float score = testInfos.get(currentIndex2).getScore();
		currentItemId = testInfos.get(currentIndex2).getTestId();
		currentTypeId = elapsedSeconds;
		currentTypeCode = currentQuestionId;
		currentScore = score;
		// A score of 0 means per-sub-question scores are used. scoreList is replaced with
		// emptyScoreList.
		if (score == 0) {
			scoreList = emptyScoreList;
		}
		// In batch mode the JS callback check runs before the answer is read.
		if (true == isBatchMode) {
			checkJsBack();
		}
		String str = "";
		switch (currentPage) {
		case 1:
			listenResults = answerChecker2.answerResults;
			answerChecker2.sendResultToWebView(webView, currentQuestionId);
			break;
		case 2:
			if (answerChecker.isSpecialSubType(currentQuestionId)) {
				webView.loadUrl("javascript:getuseranswer()");
			} else {
				answerFormatter.setSpokenWholeScore2(scoreMode);
				setAnswer(answerFormatter.getSpokenAnswer2(testId,
						testInfos.get(savedIndex).getQsNum(), currentScore, scoreList, currentQuestionId));
			}
			break;
		case 3:
			answerGroups2 = xmlParser.xml.getAnswerlist();
			// Only these type values and sub-type 12102 produce a JS call. Others return without
			// setting isReviewMode.
			if (elapsedSeconds != 2300 && elapsedSeconds != 12300 && elapsedSeconds != 13500
					&& !"12102".equals(currentQuestionId) && elapsedSeconds != 12600 && elapsedSeconds != 12900
					&& elapsedSeconds != 2900 && elapsedSeconds != 3200) {
				return;
			}
			isReviewMode = currentQuestionId;
			if (elapsedSeconds == 12900 || elapsedSeconds == 2900) {
				webView.loadUrl("javascript:readunder_lookans()");
			} else if (elapsedSeconds == 2300 || elapsedSeconds == 12300 || elapsedSeconds == 13500
					|| "12102".equals(currentQuestionId)) {
				webView.loadUrl("javascript:Text_Filling_setre()");
			} else if (elapsedSeconds == 3200) {
				webView.loadUrl("javascript:Text_Interpert_setwh()");
			} else if (elapsedSeconds == 12600) {
				// Under 12600, sub-type 2606 uses the text-filling callback. Every other sub-type
				// asks for the user answer.
				if (currentQuestionId.equals("2606")) {
					webView.loadUrl("javascript:Text_Filling_setre()");
				} else {
					webView.loadUrl("javascript:getuseranswer()");
				}
			}
			break;
		case 4:
			if (currentScore == 0) {
				// The list must hold at least one score, or this throws. Scores are joined with a
				// trailing separator, so [1.0, 2.5] becomes "1.0#2.5#".
				scoreList.get(0).floatValue();
				for (Float f : scoreList) {
					str += f + "#";
				}
				webView.loadUrl("javascript:submit2(" + elapsedSeconds + ",'" + str + "')");
			} else {
				webView.loadUrl("javascript:submit(" + elapsedSeconds + ",'" + currentScore + "')");
			}
			break;
		case 5:
			if (currentScore == 0) {
				scoreList.get(0).floatValue();
				for (Float f : scoreList) {
					str += f + "#";
				}
				Log.i("info", "111111===" + str);
				webView.loadUrl("javascript:showResults2('" + currentQuestionId + "','" + str + "')");
			} else {
				Log.i("info", "22222===" + score);
				String cc2 = currentQuestionId;
				// Sub-types 13001 and 3001 always report five scores of 1.0, whatever currentScore
				// is.
				if (cc2.equals("13001") || cc2.equals("3001")) {
					webView.loadUrl("javascript:showResults2('" + currentQuestionId + "','"
							+ "1.0#1.0#1.0#1.0#1.0#" + "')");
				} else {
					webView.loadUrl("javascript:showResults('" + currentQuestionId + "','" + currentScore + "')");
				}
			}
			break;
		}
	}

}
