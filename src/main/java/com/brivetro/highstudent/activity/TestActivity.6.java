package com.brivetro.highstudent.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.entity.Recite_DomparseXml;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.TestResultInfo;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.PermissionUtils;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.view.MyWebView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TestActivity extends BaseActivity implements View.OnClickListener {

	private String currentQuestionId;
	
	private int elapsedSeconds;
	
	private boolean hasConfig;
	
	private ExerciseWebPresenter answerFormatter;
	
	private List<SmartTestInfo> smartTestList;
	
	private Recite_DomparseXml xmlParser;
	
	private List<TestInfo> testInfos;
	
	private PracticeScoreManager answerChecker;
	
	private MyWebView webView;
	
	private RelativeLayout bottomLayout;
	
	private int testMode;
	
	private int currentPage = 0;
	private String moduleCode = "";
	private int savedIndex = 0;

	private boolean isBatchMode = false;
	
	private int currentIndex2;

	private boolean hasAnswered = false;
	
	private String answerTag = "";
	
	private String compositionArg="";

	
	private void setAnswer(String[] result) {
    	hasAnswered = true;

		int questionIndex2 = testInfos.get(savedIndex).getQuestionIndex()-1; 
		
		int qsNum = testInfos.get(savedIndex).getQsNum();
		if (result!=null&&result.length>0) {
			if (qsNum>=result.length) {
				if(CheckResult(questionIndex2, qsNum)){
					List<TestResultInfo> resultList2 = new ArrayList<TestResultInfo>();
					for (int i = 0; i < result.length; i++) {
						TestResultInfo info = new TestResultInfo();
						boolean boo = false;
						
						float score = 0f;
						String str = "";
						
						String str2 = null;
						if (!TextUtils.isEmpty(result[i])) {
							str2 = result[i];
							String[] args= null;
							try {
								args = str2.split("#!#");
							} catch (Exception e) {
							}	
							// 格式：对错标记#!#分数#!#用户答案
							if (args!=null&&(args.length ==3 || (args.length ==2&&str2.endsWith("#!#")))) {
								if (args[0].equals("0")) {
									boo = true;
								}
								try {
									score = Float.parseFloat(args[1]);
								} catch (Exception  e) {
									if (boo) { 
									score = testInfos.get(savedIndex).getScore();
									if (score == 0) {
										List<Float> scoreList = testInfos.get(savedIndex).getScoreList();
										if (scoreList!=null&&scoreList.size()>i) {
											score = testInfos.get(savedIndex).getScoreList().get(i);
										}
									}
									}
								}
								
								try {
									if (args.length ==3) {
										 str = args[2];
										if (TextUtils.isEmpty(str)) {
											str="";
										}
									}else{
										int length = args.length;
									}
								} catch (Exception e) {
								}							
							}
						}
						score = answerChecker.roundScore(score);
						
						info.setTrue(boo);
						info.setQuestiobScore(score);
						info.setUserAnswer(str);
						
						resultList2.add(info);
						smartTestList.get(questionIndex2+i).setTrue(boo);
						
						
					}
					TestInfo info;
					if(isBatchMode){
						info = testInfos.get(currentIndex2);
						info.setResultList(resultList2);
					}else {
						info = testInfos.get(savedIndex);
						info.setResultList(resultList2);
					}
					
					if(answerChecker.getTypeCategory(info.getTypeId()) == 2){
						info.setSpokenEachScore(answerFormatter.getSpokenSentenceAnswer2());
						info.setSpokenWorldsLevelInfo(answerFormatter.getSpokenWordLevelInfos());
					}
				}				
				
				if (isBatchMode) {
					doCurrentSubmit();
				}
			} else {
				Toast.makeText(TestActivity.this, "js返回题目数大于数据库题目数", 0).show();
				if (isBatchMode) {
					doCurrentSubmit();
				}				
			}
		} else {
			if (isBatchMode) {
				doCurrentSubmit();
			}
		}		
	}



	//设置透明度
	private void setBackground(float value) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();// 用于获得窗口的属性
		lp.alpha = value;
		if (value == 1) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 取消背景变暗
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 设置背景变暗
		}

		getWindow().setAttributes(lp);

	}
	
	private void setBiaoji(int isHighlight, int index2){
		SmartTestInfo info = smartTestList.get(index2-1);
		
		if (isHighlight==0) {
			info.setSign(true);
			Toast.makeText(this, "已标记为待确认题~", 0).show();
		} else if (isHighlight==1) {
			info.setSign(false);
			Toast.makeText(this, "该题标记已取消~", 0).show();
		}		
	}
	
	private void setLastRecord(TestInfo testInfo, String[] result) {
		switch (currentPage) {
		case 1:

			if (currentQuestionId.equals("1307") || currentQuestionId.equals("1320")||
					currentQuestionId.equals("1321") || currentQuestionId.equals("1326")||
					currentQuestionId.equals("1324") || currentQuestionId.equals("1322")||
					currentQuestionId.equals("1323") || currentQuestionId.equals("1327")||
					currentQuestionId.equals("7301") || currentQuestionId.equals("13801")) {
				StringBuffer buffer = new StringBuffer();	
				
				buffer.append("new Array(");	
				
				for (int k = 0; k < result.length; k++) {
					if (k == 0) {
						result[k].split("#!#");
						if(result[k].split("#!#").length<3){
							buffer.append("\"\"");
						}else {
							buffer.append("\"" + escapeJs(result[k].split("#!#")[2]) + "\"");	
						}
					} else {
						if(result[k].split("#!#").length<3){
							buffer.append(",\"\"");
						}else {	
							buffer.append(",\"" + escapeJs(result[k].split("#!#")[2]) + "\"");	
						}						
					}
				}				
				
				String  arrayArg =	buffer.append(")").toString();
					
				webView.loadUrl("javascript:"  + "setListenResult('"+ currentQuestionId+"',"+arrayArg + 
							")");		

			} else {
				
				String r = "";
				if (result[0].split("#!#").length ==2) {
					r = "***";
				} else {
					r = result[0].split("#!#")[2];
				}
				if (result.length > 1) {
					for (int k = 1; k < result.length; k++) {
						if (result[k].split("#!#").length==2) {
							r += "#!#"+"***";
						} else {
							String s = result[k].split("#!#")[2];
							r += "#!#" + s;
						}
					}
				}
				webView.loadUrl("javascript:"  + "setListenResult('"+ currentQuestionId+"','" + escapeJs(r) + "')");
			}

			break;
		case 2:
			List<String> _2thisStudentAnswer = new ArrayList<String>();
			String headPath = "";

			answerFormatter.setSpokenSentenceAnswer2(testInfo
					.getSpokenEachScore());
			if (answerChecker.isSpecialSubType(currentQuestionId)) {
					
				for (int j = 0; j < result.length; j++) {	
					
					if (j<5) {
						
						if (result[j].split("#!#").length ==2) {
							
							_2thisStudentAnswer.add("");
						} else {
							_2thisStudentAnswer.add(result[j].split("#!#")[2]);
						}
					}else {
						if (j==5) {
							String lastString = result[j].split("#!#")[2];

							if (TextUtils.isEmpty(lastString)) {
								lastString = "www.learnsite.example";
							}
							if (lastString.contains("%#%")) {
								lastString = lastString.substring(
										0,
										lastString.indexOf("%#%"));
							}
							headPath = lastString;
						}
					}
				}

				if (_2thisStudentAnswer.size() > 0) {
					String answer = xmlParser
							.returnshuzhu2(_2thisStudentAnswer);
					webView.loadUrl("javascript:"
							+ "setuseranswer(" + answer + ")");
				}
				answerFormatter
						.setRecordPathArray2(new StringBuilder(headPath));

			} else {		
				answerFormatter.setSpokenWordLevels(testInfo.getSpokenWorldsLevelInfo());
				
				if (!hasConfig&&(elapsedSeconds==1400||elapsedSeconds==14100||elapsedSeconds==14600)) {
					String path = "";
					for (int j = 0; j < result.length; j++) {
						String s =result[j].split("#!#")[2];
						if (s.contains("%#%")) {
							String[] yuliao1 = s.split("\\%#%");
							path = yuliao1[1].substring(0, yuliao1[1].length());
						 
						}
					}
					String[] dataStr = path.split("\\,");
					for (int i = 0; i < dataStr.length; i++) {
						
						String scoreString = dataStr[i];
						
						webView.loadUrl("javascript:android1400RecoverScore(" +
								i+",'"+escapeJs(scoreString)+"')");
					}
					
				}
				
						String headUrlString = "";
						for (int j = 0; j < result.length; j++) {

							String lastString = result[j].split("#!#")[2];

							if (TextUtils.isEmpty(lastString)) {
								lastString = "www.learnsite.example";
							}
							if (lastString.contains("%#%")) {
								lastString = lastString.substring(
										0,
										lastString.indexOf("%#%"));
							}
							headUrlString += lastString + ",";
						}
						if (!TextUtils.isEmpty(headUrlString)) {
							headUrlString = headUrlString.substring(0,
									headUrlString.length() - 1);
						}
						answerFormatter.setRecordPathArray2(new StringBuilder(
								headUrlString));
		
			}
			break;
		case 3:
			Log.e("msg", "test = " + Arrays.toString(result));
			String[] strs = new String[result.length];
			String result2 ="";
			for (int i = 0; i < result.length; i++) {
				if (result[i].split("#!#").length == 2) {
					strs[i] = "";
					result2+="--------";
				} else {

					strs[i] = result[i].split("#!#")[2];
					result2+=result[i].split("#!#")[2]+"--------";
				}
			}
			Log.e("msg", "strs = " + Arrays.toString(strs));
			Log.i(">>sf>>", "传入html的答案"+result2);
			if (elapsedSeconds==2300||
					elapsedSeconds==12300||
					elapsedSeconds==13500||"12102".equals(currentQuestionId)||
					(elapsedSeconds==12600||elapsedSeconds==12900 || elapsedSeconds==2900||
					elapsedSeconds==3200)) {
				if (elapsedSeconds==12900||elapsedSeconds==2900) {
					if(xmlParser.removelist!=null&&xmlParser.removelist.size()>0){
						List<String> removelist2 = new ArrayList<String>();
						for (int i = 0; i < strs.length; i++) {
							removelist2.add(strs[i]);
						}
						List<String> set2900Answer = xmlParser.set2900Answer(xmlParser.removelist,removelist2);
						webView.loadUrl("javascript:"			
								+ "readunder_isanswered("
							+ xmlParser.returnshuzhu1(
									set2900Answer.toArray(strs)) + ")");	
					}else {
						webView.loadUrl("javascript:"				
								+ "readunder_isanswered("
								+ xmlParser.returnshuzhu1(strs) + ")");
					}
					
				}else if (elapsedSeconds==2300||
						elapsedSeconds==12300||
						elapsedSeconds==13500||"12102".equals(currentQuestionId)) {
					webView.loadUrl("javascript:"				
							+ "Text_Filling_isanswered("
							+ xmlParser.returnshuzhu1(strs) + ")");

				} 
				else {
					if (elapsedSeconds==3200) {
						webView.loadUrl("javascript:"				
								+ "Text_Interpert_isanswered("
								+ xmlParser.returnshuzhu1(strs) + ")");
					}else if (elapsedSeconds==12600) {
						if (currentQuestionId.equals("2606")) {
							webView.loadUrl("javascript:"				
									+ "Text_Filling_isanswered("
									+ xmlParser.returnshuzhu1(strs) + ")");
						} else {							
							webView.loadUrl("javascript:"+ "no_submit_answer("
									+ CommonUtils.arrayToJsArray(strs) + ")");
						}
					}
				}
				
			} 
			break;
		case 5:
			Log.e("msg", "应该给我的记录result.length:"
					+ Arrays.toString(result));
			String str = "";
			for (int i = 0; i < result.length; i++) {
				String[] strings = result[i].split("#!#");
				if (strings.length == 2) {
					if ("2102".equals(currentQuestionId)) {
						str+="-1,";
					} else{
						if (elapsedSeconds==3300) {
							str+="-1,";
						}else if ("13002".equals(currentQuestionId)||"13005".equals(currentQuestionId)||
								"3002".equals(currentQuestionId)||"3005".equals(currentQuestionId)) {
							str += "-2,";
						}else {							
							str += "";
						}

					}				
				} else {
					if("13002".equals(currentQuestionId)){
						str += result[i].split("#!#")[2].replaceAll(",", "&&") + ",";
					}else if("13001".equals(currentQuestionId)||"3001".equals(currentQuestionId)||
							"13306".equals(currentQuestionId)||"3306".equals(currentQuestionId)){
						str += transNumToABC(result[i].split("#!#")[2]) + ",";
					}else {						
						str += result[i].split("#!#")[2] + ",";
					}
				}
			}
			
			if (elapsedSeconds==12700||elapsedSeconds==2700) {
				
				str=escapeJs(str);
				
				
				String jsonUrl = "";
				if (str.contains("%#%")) {
					if (str.split("%#%").length==2) {
						jsonUrl = str.split("%#%")[1];
						str = str.split("%#%")[0] + ",";
						jsonUrl = jsonUrl.substring(0, jsonUrl.length() - 1);				
					} else {
						if (str.split("%#%").length==1) {
							str = "".split("%#%")[0] + ",";
							jsonUrl = str.split("%#%")[0];
							jsonUrl = jsonUrl.substring(0, jsonUrl.length() - 1);
						}
					}
				}

				if (str.endsWith(",")) {
					str = str.substring(0, str.length() - 1);
				}

				String token = (testMode==105 
						|| testMode==8|| "8".equals(moduleCode))?"0": "1";
				if (!TextUtils.isEmpty(str)) {
					if (!TextUtils.isEmpty(jsonUrl)) {
						webView.loadUrl("javascript:"
								+ "changeCompositionInputStyle(\"" + 1 + "\")");

						String imageUrl2 = "https:\\/\\/data.learnsite.example\\/ocr\\/"
								+ jsonUrl;

						webView.loadUrl("javascript:"
								+ "EditShowImage(" + "\"" + imageUrl2 + "\",\""+ token+"\")");

						String str2 = str;
						webView.loadUrl("javascript:"
									+ "showKeyBoardTextArea(\""+ str2+"\",\""+str2.length()+ "\",\""+imageUrl2+"\")");
						
						webView.loadUrl("javascript:"
								+ "compositionOcrSuccesss"+"()");
							
						webView.loadUrl("javascript:" + "getEnglishOcrImageUrl(\""+ jsonUrl+"\")");
							

					} else {
						webView.loadUrl("javascript:"
								+ "changeCompositionInputStyle(\"" + 0 + "\")");
						String str2 = str;
						if (TextUtils.isEmpty(compositionArg)) {							
							webView.loadUrl("javascript:"
									+ "showKeyBoardTextArea(\"" + compositionArg + "\",\""+ str2+"\",\""+str2.length()+ "\",\""+answerTag+"\",\"3\")");
						} else {
							webView.loadUrl("javascript:"
									+ "showKeyBoardTextArea(" + compositionArg + ",\""+ str2+"\",\""+str2.length()+ "\",\""+answerTag+"\",\"3\")");
						}				
					}

				} else {
					if (!TextUtils.isEmpty(jsonUrl)) {
						webView.loadUrl("javascript:"
								+ "changeCompositionInputStyle(\"" + 1 + "\")");
						String imageUrl2 = "https:\\/\\/data.learnsite.example\\/ocr\\/"+ jsonUrl;
						webView.loadUrl("javascript:"
								+ "EditShowImage(" + "\"" + imageUrl2 + "\",\""+ token+"\")");		
						
						 webView.loadUrl("javascript:" + "getEnglishOcrImageUrl(\""+ jsonUrl+"\")");
					} 
				}
				
			}
			
			if (elapsedSeconds!=12700&&elapsedSeconds!=2700) {
				
			
				str = "\"" + escapeJs(str) + "\"";
				
				String B_String = "new Array("+str;
				String C_String = B_String+")";
				
				webView.loadUrl("javascript:"  + "setRecords('"+ currentQuestionId+"',"+C_String + 
						")");	
				
			}

			break;
		}
	}

	private static String escapeJs(String s) {
		if (s == null) {
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': sb.append("\\u003c"); break;
			case '%': sb.append("\\u0025"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private void setPermission() {
		boolean isCheckCameraPermission = answerChecker.isRecordingRequired(testInfos,testMode);

		boolean isCheckRecordPermission =answerChecker.hasSpecialType(testInfos);
		
		List<String> arg = new ArrayList<String>();
		String[] permissions;
		if (isCheckCameraPermission) {
			arg.add("android.permission.CAMERA");
		} 
		if(isCheckRecordPermission){		
			arg.add("android.permission.RECORD_AUDIO");
		}
		if (arg.size() >0) {
			permissions = new String[arg.size()];
			arg.toArray(permissions);
			checkPermission(permissions, new PermissionUtils.PermissionCallback() {
				@Override
				public void cancel() {
					finish();
				}				
				@Override
				public void onGranted() {					
				}
			});
		}
	}

	//设置滑动区域的屏幕的高度
	private void setSliderHeight(int sliderHeight) {
		
		switch (currentPage) {
		case 1:	
			webView.loadUrl("javascript:"
					+ "setSliderHeight(" + sliderHeight + ")");
			break;
		case 2:
			webView.loadUrl("javascript:"
					+ "setSliderHeight(" + sliderHeight + ")");

			break;
		case 3:	
			webView.loadUrl("javascript:"
					+ "setSliderHeight(" + sliderHeight  + ")");
			break;
		case 4:	
			
			webView.loadUrl("javascript:"	+ "setSliderHeight(" + sliderHeight + ")");
			break;
		case 5:	
			webView.loadUrl("javascript:"
					+ "setSliderHeight(" + sliderHeight  + ")");
			 
			break;
		}
	}
}
