package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.c.b.o;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.HomeworkCallbacks;
import com.brivetro.highstudent.entity.CompositionUploadImgBean;
import com.brivetro.highstudent.entity.EnglishOcrByUrlBean;
import com.brivetro.highstudent.entity.SmartTestInfo;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.utils.CorrectionDialogHelper;
import com.brivetro.highstudent.utils.HomeworkConfig;
import com.brivetro.highstudent.utils.ImageUploadHelper;
import com.brivetro.highstudent.utils.ListenHtmlBuilder;
import com.brivetro.highstudent.utils.PracticeRecordUploader;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.view.MyWebView;
import com.brivetro.highstudent.view.ResultDialog;
import com.brivetro.highstudent.widget.ActionDialogBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

public class TestActivity extends BaseActivity implements View.OnClickListener{
	private int testMode;
	private int elapsedSeconds;//测试类型

	private HomeworkCallbacks dbHelper;
	private TestResourceManager resourceManager;
	private String testId;//测试ID
	private String examId;
	private String examTitle;
	private List<TestInfo> testInfos;//测试数据集
	private TextView scoreLabel;
	private ImageView storeIcon;
	private RelativeLayout bottomLayout;
	private String currentQuestionId;
	private TestInfo currentTest;


	private int currentIndex2;//当期题目位置
	private MyWebView webView;

	private TextView countText;


	private int practiceMode;
	private int retryCount;

	

	private ListenHtmlBuilder answerChecker;
    public boolean answerEnabled;

	private PracticeRecordUploader examSubmitter;
	private String emptyText = "";

	private int subQuestionIndex;
	private ImageUploadHelper ocrService;
	private String cachedCode;
	private String answerTag = "";
	private float lastScore;
	private ActionDialogBuilder actionBarView;
	private ResultDialog bottomMenu;

	private CorrectionDialogHelper errorNotifier;


	private List<SmartTestInfo> smartTestList;
	private MyApplication app = MyApplication.getInstance();
	private RelativeLayout answerLayout;
	private LinearLayout contentLayout;
	private String compositionText;
	private boolean answerGroups;

	private String compositionArg = "";
	private TextView nextButton;
	private ActionDialogBuilder dialogK;
	private boolean isLoading2 = false;
    private int pendingCount;


	private float currentScore;//分数

	private ProgressDialog progressDialog;

	private String unitId;
	private List<Float> scoreList;

    private int questionIndex = 1;
    private boolean inPractice = false;

	private void submitHwForExam(final float score,final String dateTime,final int j,final int second,final boolean isRead,final int testMode) {

		HomeworkConfig.reset();
		progressDialog.show();
		if (examSubmitter == null) {
			examSubmitter = new PracticeRecordUploader(TestActivity.this);
		}
		examSubmitter.submitHomework(workId, examId,false, new PracticeRecordUploader.SubmitHomeworkCallback() {
			@Override
			public void onSuccess(String msg) {
				Toast.makeText(TestActivity.this, msg, Toast.LENGTH_SHORT).show();

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				if (msg != null && msg.equals("未达到提交分数线，暂时不能提交，继续努力！")) {
					finish();
				} else {
					prepareDataForExamHw(score, dateTime, j, second, isRead, testMode);
				}
			}

			@Override
			public void onFail(String msg) {
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(TestActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		});

	}


	private String transNumToABC(String data){
		String rest = "";
		if ("1".equals(data)) {
			rest = "A";
		} else if ("2".equals(data)) {
			rest = "B";
		} else if ("3".equals(data)) {
			rest = "C";
		} else if ("4".equals(data)) {
			rest = "D";
		} else if ("5".equals(data)) {
			rest = "E";
		} else if ("6".equals(data)) {
			rest = "F";
		} else if ("7".equals(data)) {
			rest = "G";
		} else if ("8".equals(data)) {
			rest = "H";
		} else if ("9".equals(data)) {
			rest = "I";
		} else if ("10".equals(data)) {
			rest = "J";
		}
		return rest;
	}

	private int currentPage = 0;
	private void upDataWebView(int index) {
		currentIndex2 = index;

		if (smartTestList.size() > 0) {

			answerChecker.updateNavButtons(
					countText, nextButton,
					smartTestList.size(),
					testInfos.get(currentIndex2).getQuestionIndex() + subQuestionIndex - 1,
					bottomLayout);

			if (currentIndex2 == 0 && answerChecker.isSpeakingRecordable(
					testInfos.get(currentIndex2).getTypeId(),
					testInfos.get(currentIndex2).getSubType(),
					testInfos.get(currentIndex2).getQsNum())) {
				countText.setTextColor(Color.parseColor("#ffffff"));
				bottomLayout.setClickable(false);
			}
			if (currentIndex2 == testInfos.size() - 1 && answerChecker.isSpeakingRecordable(
					testInfos.get(currentIndex2).getTypeId(),
					testInfos.get(currentIndex2).getSubType(),
					testInfos.get(currentIndex2).getQsNum())) {
				nextButton.setText("结束");
			}
			answerChecker.updateStoreIcon(testInfos.get(currentIndex2).isStore(), storeIcon);
			currentPage = answerChecker.resolveTypeCategory(
					testInfos.get(currentIndex2).getTypeId(),
					"" + testInfos.get(currentIndex2).getSubType(),
					testInfos.get(currentIndex2).getQsContent());
			questionIndex = testInfos.get(currentIndex2).getQuestionIndex();

			if (testMode == 1 || testMode == 3 || testMode == 121) {
			} else {
				if (retryCount == 1) {
					getEachTestDataForPaper(currentIndex2);
				} else {
					getEachTestData(currentIndex2);
				}
			}
			setWebView(currentIndex2);
			scoreLabel.setText(examTitle);
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					webviewFinish();
				}
			});
			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					return super.onJsAlert(view, url, message, result);
				}
			});
		} else {
			Toast.makeText(app, "缺少练习数据", 0).show();
			finish();
		}

	}


	private void uploadCompositionImg(Bitmap bitmap) {
		ocrService.uploadCompositionImage(bitmap, new ImageUploadHelper.CompositionImgListener() {
			@Override
			public void onSuccess(CompositionUploadImgBean data) {
				Message msg = messageHandler.obtainMessage();
				msg.what = -2500;
				msg.obj = data;
				msg.arg1 = 10;
				messageHandler.sendMessage(msg);
			}

			@Override
			public void onError(String message) {
				Message msg = messageHandler.obtainMessage();
				msg.what = -1700;
				msg.obj = message;
				msg.arg1 = 10;
				messageHandler.sendMessage(msg);
			}
		});
	}



	private void webviewFinish() {
		switch (currentPage) {
			case 1:
				webView.loadUrl("javascript:Listenloaded()");
				break;
			case 2:
				if (answerChecker.isSpecialSubType(currentQuestionId)) {
					webView.loadUrl("javascript:Speak_listen_load()");
					webView.loadUrl("javascript:addquestion(1,1)");
				} else if (currentQuestionId.equals("7101") || currentQuestionId.equals("7102") || currentQuestionId.equals("7103") || currentQuestionId.equals("7104")) {
					webView.loadUrl("javascript:load('1')");
				} else {
					webView.loadUrl("javascript:spoken_load()");
					if ("15".equals(testId.substring(0, 2))) {
						webView.loadUrl("javascript:androidHiddenJS()");
					} else if ("16".equals(testId.substring(0, 2))) {
						webView.loadUrl("javascript:androidHiddenJS()");
					}

					if (practiceMode == 0) {
						webView.loadUrl("javascript:androidPracticeAgainJS()");
					}
				}
				break;
			case 3:
				switch (elapsedSeconds) {
					case 3200:
						if ("12102".equals(currentQuestionId)) {
							webView.loadUrl("javascript:Text_Filling_load()");
						} else {
							webView.loadUrl("javascript:Text_Interpert_load()");
						}
						break;
					case 2300:
					case 12300:
					case 13500:
						webView.loadUrl("javascript:Text_Filling_load()");
						break;
					case 12600:
						if (currentQuestionId.equals("2606")) {
							webView.loadUrl("javascript:Text_Filling_load()");
						} else {
							webView.loadUrl("javascript:load()");
						}
						break;
					case 2900:
					case 12900:
						webView.loadUrl("javascript:readunder_body()");
						break;
					default:
						if ("12102".equals(currentQuestionId)) {
							webView.loadUrl("javascript:Text_Filling_load()");
						}
						break;
				}
				break;
			case 4:
				webView.loadUrl("javascript:gettiaohao(" + subQuestionIndex + ")");
				break;
			case 5:
				webView.loadUrl("javascript:init()");
				break;
		}

		currentTest = testInfos.get(currentIndex2);
		int sliderHeight = currentTest.getSliderHeight();
		if(sliderHeight > 0){
			setSliderHeight(sliderHeight);
		}

		if (subQuestionIndex > 0) {
			showXiaoti();
		}

		if (currentTest.getResultList() != null) {
			String[] answers = answerChecker.buildResultStrings(
					currentTest.getResultList());
			setLastRecord(currentTest, answers);
		}
		isLoading2 = true;
	}


	private String jsTextValue = null;

	@JavascriptInterface
	public void OCRImageByUrl(String imgUrl) {
		Message msg = messageHandler.obtainMessage();
		msg.what = -1400;
		msg.obj = imgUrl;
		msg.arg1 = 10;
		messageHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void compositionChangeInput(String text) {
		Message msg = messageHandler.obtainMessage();
		msg.what = -1500;
		msg.obj = text;
		msg.arg1 = 10;
		messageHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void dgetsign(int sign, String xiaoTiHao) {
		System.out.println("...................xiaotihao==================" + xiaoTiHao);
		int position = Integer.parseInt(xiaoTiHao);
		SmartTestInfo info = smartTestList.get(position - 1);
		if (sign == 0) {
			info.setSign(true);
			Toast.makeText(this, "已标记为待确认题~", Toast.LENGTH_SHORT).show();
		} else if (sign == 1) {
			info.setSign(false);
			Toast.makeText(this, "该题标记已取消~", Toast.LENGTH_SHORT).show();
		}
	}

	@JavascriptInterface
	public void dzxiaotiChange(int xiaoTiHao) {
		smartTestList.get(xiaoTiHao - 1).setTest(true);
	}

	@JavascriptInterface
	public void getHeight() {
		webView.setHeight(pendingCount);
	}

	@JavascriptInterface
	public void getJsTextValue(String value) {
		jsTextValue = value;
	}

	@JavascriptInterface
	public void getSliderHeight(int height) {
		testInfos.get(currentIndex2).setSliderHeight(height);
	}

	@JavascriptInterface
	public void indexChanged(int xiaoTiHao) {

		smartTestList.get(xiaoTiHao - 1).setTest(true);
	}

	private String isReviewMode;

	@JavascriptInterface
	public void getSubType(String subType) {
		isReviewMode = subType;
	}

	@JavascriptInterface
	public void indexChange(int xiaoTiHao) {
		messageHandler.sendEmptyMessage(xiaoTiHao);
	}
	
	@JavascriptInterface
	public void changeNoAlpha() {
		Message msg = messageHandler.obtainMessage();
		msg.what = -800;
		messageHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void changeToHalfAlpha() {
		Message msg = messageHandler.obtainMessage();
		msg.what = -700;
		messageHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void closeKeyboard() {
		Message msg = messageHandler.obtainMessage();
		msg.what = -600;
		messageHandler.sendMessage(msg);
	}

	private String[] userAnswers;
	private String[] trueAnswers;

	@JavascriptInterface
	public void getTrueAns(String[] trueAns) {
		Log.e("msg", "正确答案1： " + Arrays.toString(trueAns));

		if ("12402".equals(isReviewMode)) {
			trueAnswers = new String[trueAns.length];
			for (int m = 0; m < trueAns.length; m++) {
				trueAnswers[m] = trueAns[m];
			}
		} else if ("12401".equals(isReviewMode)) {
			trueAnswers = new String[1];
			trueAnswers[0] = trueAns[0];
		}else if("12102".equals(isReviewMode)){
			trueAnswers = new String[trueAns.length];
			for (int m = 0; m < trueAns.length; m++) {
				trueAnswers[m] = trueAns[m];
			}
		}else if("3002".equals(isReviewMode)){
			trueAnswers = new String[trueAns.length];
			for (int m = 0; m < trueAns.length; m++) {
				trueAnswers[m] = trueAns[m];
			}
		} else {
			trueAnswers = new String[trueAns.length];
			String answer = "";
			for (int b = 0; b < trueAns.length; b++) {
				answer += trueAns[b] + "*";
			}
			answer = answer.substring(0, answer.length() - 1);
			trueAnswers[0] = answer;
		}
	}


	@JavascriptInterface
	public void callback2Android(String data[]) {
		for (int m = 0; m < data.length; m++) {
			if (currentScore == 0) {
				String score2 = data[m].substring(data[m].indexOf("#!#") + 3, data[m].lastIndexOf("#!#"));
				data[m].replace(score2, "" + scoreList.get(m) + "");
			} else {
				String score2 = data[m].substring(data[m].indexOf("#!#") + 3, data[m].lastIndexOf("#!#"));
				data[m].replace(score2, "" + currentScore + "");
			}
		}

		userAnswers = new String[data.length];
		userAnswers[0] = "";
		if (isReviewMode.equals("12401")
				|| isReviewMode.equals("12101")
				|| "12103".equals(isReviewMode)
				|| isReviewMode.equals("12105")
				|| isReviewMode.equals("2105")
				|| isReviewMode.equals("12402")
				|| isReviewMode.equals("12102")
				|| isReviewMode.equals("3002")) {
			if (data.length == 1) {
				if (data[0].split("#!#").length == 3) {
					userAnswers[0] = data[0].split("#!#")[2];
				} else {
					userAnswers[0] = "";
				}
			} else {

				userAnswers = new String[data.length];
				for (int m = 0; m < data.length; m++) {
					if (data[m].split("#!#").length == 3) {
						userAnswers[m] = data[m].split("#!#")[2];
					} else {
						userAnswers[m] = "";
					}
				}
			}
			if ("12101".equals(isReviewMode) || "12103".equals(isReviewMode) || "12105".equals(isReviewMode) || "2105".equals(isReviewMode)) {
				setAnswer(answerChecker.buildSpokenAnswerStrings(userAnswers, trueAnswers, scoreList, currentScore));
			} else {
				setAnswer(answerChecker.buildAnswerStrings(userAnswers, trueAnswers, scoreList, currentScore));
			}
		} else {
			setAnswer(data);
		}
	}


	@JavascriptInterface
	public void getCompositionPracticeType(String compositionType,String compositionArg) {
		Log.e("msg", "compositionType = " + compositionType);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!TextUtils.isEmpty(compositionType) && "1".equals(compositionType)) {
					errorNotifier.showTextRecognitionDialog(
							answerGroups,
							new CorrectionDialogHelper.RecognitionCallback() {
								@Override
								public void onContinueSubmit() {
									doCardSubmit();
								}

								@Override
								public void onRecognizeText() {
									inPractice = false;
									contentLayout.setVisibility(View.VISIBLE);
									answerLayout.setVisibility(View.GONE);
									ocrService.recognizeEnglish("2", testId, compositionArg, new ImageUploadHelper.EnglishOcrUrlListener() {
										@Override
										public void onSuccess(EnglishOcrByUrlBean data, String type) {
											if (data.getLastCount() != null) {
												ocrService.recognizeEnglish("1", testId, compositionArg, new ImageUploadHelper.EnglishOcrUrlListener() {
													@Override
													public void onSuccess(EnglishOcrByUrlBean data, String type) {
														if (data.getText() != null) {
															compositionText = data.getText();
															compositionText = compositionText.replace("\"", "\\\"");
															webView.loadUrl("javascript:showKeyBoardTextArea("+type+",\"" + compositionText + "\",\"" + compositionText.length() + "\",\"" + compositionArg + "\",\"2\")");
															webView.loadUrl("javascript:hideFrame()");
														}
														if (data.getMessage() != null) {
															Toast.makeText(TestActivity.this, data.getMessage(), Toast.LENGTH_SHORT).show();
														}
													}

													@Override
													public void onError(String message) {
														errorNotifier.showTipMessage(message);
													}
												});
											}
										}

										@Override
										public void onError(String message) {
											errorNotifier.showTipMessage(message);
										}
									});
								}
							}
					);
				}else{
					doCardSubmit();
				}
			}
		});
	}

	private String workId;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
				case 10000:
                    if (intent != null) {
						String editValue = intent.getStringExtra("textss");
						String repoertType = intent.getStringExtra("type");
						if(repoertType.equals("1")){
							o json = new o();
							try {
								json.p("text",editValue);
							} catch (Exception e) {
								e.printStackTrace();
							}
							String textsss = json.toString();
							webView.loadUrl("javascript:showKeyBoardTextArea("+textsss+",\"\",\"" + editValue.length() + "\",\"" + answerTag + "\",\"2\")");
						}else if(repoertType.equals("2")){
							webView.loadUrl("javascript:showKeyBoardTextArea("+compositionArg+",\"" + compositionText + "\",\"" + compositionText.length() + "\",\"" + answerTag + "\",\"1\")");
						}
					}
					break;
				case 100:
					if (intent != null) {
						Log.e("msg", "100 相册");
						Uri uri = intent.getData();
						try {
							Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
							uploadCompositionImg(bitmap);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
					break;
				case 101:
				case 1010:
					boolean mImage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
					if (mImage) {
						Uri uri = ocrService.getImageUri();
						Log.e("msg", "uri = " + uri);
						try {
							Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
							if(requestCode == 101){
								uploadCompositionImg(bitmap);
							}else if(requestCode == 1010){
								uploadImage(bitmap);
							}
							bitmap.recycle();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						String imgPath = ocrService.getImagePath();
						Log.e("msg", "path = " + imgPath);
						File file = new File(imgPath);
						if (file.exists()) {
							Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
							if(requestCode == 101){
								uploadCompositionImg(bitmap);
							}else if(requestCode == 1010){
								uploadImage(bitmap);
							}
							bitmap.recycle();
						}
					}
					break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		if(bottomMenu!=null && bottomMenu.handleBackPressed()){
			return;
		}
		if(actionBarView!=null && actionBarView.isShowing()){
			return;
		}
        if(inPractice){
            inPractice = false;
            contentLayout.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.GONE);
        }else{
            doExit1();
        }
	}
}
