package com.brivetro.highstudent.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.HomeworkCallbacks;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.utils.KeyboardUtils;
import com.brivetro.highstudent.utils.ListenHtmlBuilder;
import com.brivetro.highstudent.utils.PermissionUtils;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.keyboard.InputDialog;
import com.brivetro.highstudent.utils.keyboard.InputKeyboard;
import com.brivetro.highstudent.view.MyWebView;
import com.brivetro.highstudent.view.ResultDialog;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestActivity extends BaseActivity implements OnClickListener {
	private LinearLayout contentLayout;
	private TextView titleView;
	private MyWebView webView;
	private ImageView backButton2;
	private ActionDialogBuilder actionBarView;
	private HomeworkCallbacks dbHelper;
	// 得到数据库对象
	private SQLiteDatabase db = app.getTestDb();
	private SQLiteDatabase db2 = app.getPersonalDb();

	private List<TestInfo> testInfos;
	private List<String> loadedTestIds;
	private int currentIndex2;
	private int currentPage = 0;
	private int subQuestionIndex;
	private TestInfo currentTest;
	private String isReviewMode;
	private boolean isBatchMode = false;
	private int savedIndex = 0;

	//用于编辑作文
	private String compositionArg = "";

	private ProgressDialog progressDialog;
	private boolean firstFocus = true;
	Handler uiHandler = new Handler();

	private PracticeScoreManager dataManager;


	private boolean canPop = true;
	private boolean isAutoSave = true;


	private RelativeLayout answerLayout;

	private ListenHtmlBuilder answerChecker2;
	private float currentScore;
	private List<Float> scoreList;
	private String workId;
	private int testMode;
	private RelativeLayout bottomLayout;

	private  List<Float> emptyScoreList;
	private Dialog alertDialog;
	private int startFlag;
	private float totalScore;
	private InputKeyboard inputKeyboard;
	private InputDialog inputDialog;
	private String[] userAnswers;
	private String[] trueAnswers;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_view:
			KeyboardUtils.hideKeyboard(this);
			doExit1();
			break;
		case R.id.testPreBt:
		case R.id.testPreBt2:
			KeyboardUtils.hideKeyboard(this);
			// The answer mode of the current test decides the navigation. In mode 3, sub-question
			// indices below 5 go to showCardBefore, and index 5 goes through getSpokenAnswer.
			int answerMode = dataManager.getAnswerMode(testInfos.get(currentIndex2).getTypeId(), testInfos.get(currentIndex2).getSubType(), testInfos.get(currentIndex2).getQsNum());
			switch (answerMode) {
				case 0:
					showCardBefore();
					break;
				case 1:
				case 2:
					getSpokenAnswer(4);
					break;
				case 3:
					if (subQuestionIndex < 5) {
						showCardBefore();
					} else if (subQuestionIndex == 5) {
						getSpokenAnswer(4);
					}
					break;
				default:

			}
			// Both are dismissed here without a null check, so they must exist whenever these
			// buttons can be tapped. The bt_canXin and bt_qued cases below do check for null.
			inputKeyboard.dismiss();
			inputDialog.dismiss();
			break;
		case R.id.testNextBt:
			int answerMode3 = dataManager.getAnswerMode(testInfos.get(currentIndex2).getTypeId(), testInfos.get(currentIndex2).getSubType(), testInfos.get(currentIndex2).getQsNum());
			switch (answerMode3) {
				case 0:
					// On the last sub-question of the last test, showCardBefore runs. On the last
					// sub-question of any other test, or in a one-question test, the next test is
					// loaded. Otherwise the index is advanced before changeXiaoTi reads it.
					if (currentIndex2 == testInfos.size() - 1 && subQuestionIndex == testInfos.get(currentIndex2).getQsNum() - 1) {
						showCardBefore();
					} else {
						if (testInfos.get(currentIndex2).getQsNum() == 1 || subQuestionIndex == testInfos.get(currentIndex2).getQsNum() - 1) {
							changeDaTiBefore(-2);
						} else {
							changeXiaoTi(0, ++subQuestionIndex);
						}
					}
					break;
				case 2:
					if (currentIndex2 == testInfos.size() - 1) {
						getSpokenAnswer(4);
					} else {
						getSpokenAnswer(2);
					}
					break;
				case 1:
					if (currentIndex2 == testInfos.size() - 1 && subQuestionIndex == testInfos.get(currentIndex2).getQsNum() - 1) {
						getSpokenAnswer(4);
					} else {
						if(testInfos.get(currentIndex2).getQsNum() == 1 || subQuestionIndex == testInfos.get(currentIndex2).getQsNum()- 1) {
							getSpokenAnswer(2);
						}else {
							getSpokenAnswer(3);
						}
					}
					break;
				case 3:

					if (currentIndex2 == testInfos.size() - 1 && subQuestionIndex == testInfos.get(currentIndex2).getQsNum() - 1) {
						getSpokenAnswer(4);
					} else {
						if(testInfos.get(currentIndex2).getQsNum() == 1 || subQuestionIndex == testInfos.get(currentIndex2).getQsNum()- 1) {
							getSpokenAnswer(2);
						}else {
							changeXiaoTi(0, ++subQuestionIndex);
						}
					}
					break;
				default:

			}

			inputKeyboard.dismiss();
			inputDialog.dismiss();

			break;

		case R.id.testNBt:
			int answerMode2 = dataManager.getAnswerMode(testInfos.get(currentIndex2).getTypeId(), testInfos.get(currentIndex2).getSubType(), testInfos.get(currentIndex2).getQsNum());
			switch (answerMode2) {
				case 0:
					// At the first sub-question, going back moves to the previous test.
					if (subQuestionIndex == 0) {
						changeDaTiBefore(-1);
					} else {
						changeXiaoTi(0, --subQuestionIndex);
					}
					break;
				case 3:
					if (subQuestionIndex == 0) {
						changeDaTiBefore(-1);
					} else if (subQuestionIndex > 0 && subQuestionIndex < 5) {
						changeXiaoTi(0, --subQuestionIndex);
					} else if (subQuestionIndex == 5) {
						getSpokenAnswer(1);
					}
					break;

				case 2:
					getSpokenAnswer(0);
					break;
				case 1:
					if (subQuestionIndex == 0) {
						getSpokenAnswer(0);
					} else {
						getSpokenAnswer(1);
					}
					break;

			}
			inputKeyboard.dismiss();
			inputDialog.dismiss();
			break;

		case R.id.dialog_quit_submit_exam:

			inputKeyboard.dismiss();
			inputDialog.dismiss();

			if (dataManager.isSelfPractice(testMode, workId)) {
				if (jsTextValue != null) {
					// Any character in the range U+4E00 to U+9FA5 sends the composition through a
					// choice dialog instead of a direct submit.
					Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
					final Matcher m = p.matcher(jsTextValue);
					if (m.find()) {
						View view1 = LayoutInflater.from(TestActivity.this).inflate(R.layout.activity_dialog_ts, null, false);
						alertDialog = new AlertDialog.Builder(TestActivity.this).setView(view1).create();

						TextView tv_send = (TextView) view1.findViewById(R.id.tv_send);
						TextView tv_edit = (TextView) view1.findViewById(R.id.tv_edit);
						TextView tv_quit = (TextView) view1.findViewById(R.id.tv_quit);

						tv_edit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(TestActivity.this, IllegalCharactersInCompositionActivity.class);
								intent.putExtra("text", compositionArg);
								startActivityForResult(intent, 10000);
								alertDialog.dismiss();
							}
						});
						tv_send.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								// replaceAll resets the matcher first, so every matching character
								// is removed even though find() has already passed the first one.
								// The length sent to the page is the length of the stripped text.
								String s = m.replaceAll("");
								webView.loadUrl("javascript:showKeyBoardTextArea(" + compositionArg + ",\"" + toJsStringContent(s) + "\",\"" + s.length() + "\",\"" + toJsStringContent(answerTag) + "\",\"2\")");
								//这里提交作业
								doCardSubmit();
							}
						});
						alertDialog.show();
					} else {
						// With no such characters, self-practice asks the page for the practice
						// type instead of submitting here.
						webView.loadUrl("javascript:getCompositionPracticeType()");
					}
				} else {
					webView.loadUrl("javascript:getCompositionPracticeType()");
				}
			} else {
				if (jsTextValue != null) {
					Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
					final Matcher m = p.matcher(jsTextValue);
					if (m.find()) {
						View view1 = LayoutInflater.from(TestActivity.this).inflate(R.layout.activity_dialog_ts, null, false);
						alertDialog = new AlertDialog.Builder(TestActivity.this).setView(view1).create();

						TextView tv_send = (TextView) view1.findViewById(R.id.tv_send);
						TextView tv_edit = (TextView) view1.findViewById(R.id.tv_edit);
						TextView tv_quit = (TextView) view1.findViewById(R.id.tv_quit);

						tv_edit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(TestActivity.this, IllegalCharactersInCompositionActivity.class);
								intent.putExtra("text", compositionArg);
								startActivityForResult(intent, 10000);
								alertDialog.dismiss();
							}
						});
						tv_send.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								String s = m.replaceAll("");
								webView.loadUrl("javascript:showKeyBoardTextArea(" + compositionArg + ",\"" + toJsStringContent(s) + "\",\"" + s.length() + "\",\"" + toJsStringContent(answerTag) + "\",\"2\")");
								//这里提交作业
								doCardSubmit();
							}
						});
						alertDialog.show();
					} else {
						doCardSubmit();
					}
				} else {
					doCardSubmit();
				}
			}

			break;
		case R.id.dialog_quit_exit_btn:
			inPractice = false;
			contentLayout.setVisibility(View.VISIBLE);
			answerLayout.setVisibility(View.GONE);
			// Only page 2 restarts the page script on return.
			if (currentPage == 2) {
				webView.loadUrl("javascript:androidStartJS()");
			}
			break;

		case R.id.bt_canXin:
			if (inputKeyboard != null) {
				inputKeyboard.dismiss();
			}
			if (inputDialog != null) {
				inputDialog.dismiss();
			}
			break;
		case R.id.bt_qued:
			if (inputKeyboard != null) {
				inputKeyboard.dismiss();
			}
			if (inputDialog != null) {
				inputDialog.dismiss();
			}
			break;
		case R.id.bt_shoucang:
			// Passes 1 when the test is already stored and 0 otherwise.
			if (testInfos.get(currentIndex2).isStore()) {
				store(testInfos.get(currentIndex2), 1);
			} else {
				store(testInfos.get(currentIndex2), 0);
			}
			break;
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		initView();
		initData();
	}


	@Override
	protected void onDestroy() {
		// Pending timer runs and handler messages are removed before the web view is destroyed, so
		// none of them touch views after teardown.
		uiHandler.removeCallbacks(timerTask);
		messageHandler.removeCallbacksAndMessages(null);

		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();

		closeLastWebView();

		// Cancels the request registered under this tag.
		RxDisposableManagerImpl.getInstance().cancel("new_submitHomework");

		if (webView !=
				null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * In mode "12500" each result is split on "#!#", and only an entry with exactly three parts
	 * keeps its third part. So "a#!#b#!#c" yields "c" and "a#!#b" yields an empty answer.
	 * userAnswers always has the same length as results.
	 */
	@JavascriptInterface
	public void onResultComing(String[] results) {
		if (results.length > 0) {
			for (int i = 0; i < results.length; i++) {
				Log.e("info", "result --- " + results[i]);
			}
		}
		userAnswers = new String[results.length];
		if(isReviewMode.equals("12500")){
			for (int i = 0; i < results.length; i++) {
				if (results[i].split("#!#").length == 3) {
					userAnswers[i] = results[i].split("#!#")[2];
				}else {
					userAnswers[i] = "";
				}
			}
			Log.e("msg","接收到的记录2："+ Arrays.toString(userAnswers));
			Log.e("msg","接收到的正确答案："+ Arrays.toString(trueAnswers));
			setAnswer(dataManager.buildAnswerStrings(userAnswers, trueAnswers, scoreList, currentScore));

		}else {
		setAnswer(results);
		}
	}


	@Override
	protected void onStart() {
		super.onStart();
		// This check runs on every start, not only the first. When the flag is -1 it keeps the
		// current test in savedIndex and collects the page answers in batch mode behind a progress
		// dialog.
		if (startFlag == -1) {
			initProgressDialog();
			progressDialog.show();
			isBatchMode = true;
			savedIndex = currentIndex2;
			getCurrentHtmlAnswer();
		}
	}




	@Override
	protected void onStop() {
		super.onStop();
		stopActive();
	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// firstFocus limits this to the first time the window gains focus.
		if (firstFocus && hasFocus) {
			firstFocus = false;
			if (testMode == -1) {
				doCompetitionPop();
			} else if (!canPop) {
				if (dbHelper != null) {
					dbHelper.notifyDone(new HomeworkCallbacks.DoneCallback() {
						@Override
						public void done() {

						}

					}, 0);
				}
			}
		}
	}


	@JavascriptInterface
	public void pasteHideKeyBoard() {
		// Bridge calls arrive off the UI thread, so each one is handed to messageHandler. The what
		// code tells the handler which action to run.
		Message msg = messageHandler.obtainMessage();
		msg.what = -551;
		messageHandler.sendMessage(msg);
	}

	private void submitCompetitionStep1() {
	}

	public void prepareDataForExamHw(float getScore, String jsonStr, int answerHasSubmit, int examType, boolean isAttachmentHwExam, final int rightShow) {
		// The percent is taken against totalScore, which sums the scores of every loaded test.
		// Confirming the dialog hands jsonStr and the score on to jump.
		int percent = dataManager.percentScore(getScore, totalScore);
		ResultDialog resultDialog = new ResultDialog(this);
		resultDialog.setData(getScore, totalScore, percent, answerHasSubmit, examType, isAutoSave, new ResultDialog.ResultDialogListener() {
			@Override
			public void onConfirm() {
				jump(jsonStr, getScore);
			}
		}, isAttachmentHwExam, rightShow);
		resultDialog.show();
	}

	private void submitCompetitionStep2() {
	}


	private String answerTag = "";

	private void uploadImage(Bitmap myBitmap) {

	}

	private static String toJsStringContent(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '"' || c == '\'' || c == '%' || c == '<' || c == '>'
					|| c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@JavascriptInterface
	public void timuchangedzw(int index) {
		// The page index is used directly as the message code, while the other bridge calls use
		// negative codes.
		messageHandler.sendEmptyMessage(index);
	}

	private boolean inPractice = false;
	private String jsTextValue = null;
	@JavascriptInterface
	public void showCompositionTipsDialog(boolean istext) {
		Message message = messageHandler.obtainMessage();
		message.what = -1600;
		// The boolean travels as the text "true" or "false".
		message.obj = istext + "";
		message.arg1 = 10;
		messageHandler.sendMessage(message);
	}


	@JavascriptInterface
	public void setMark(int isSign, int xiaotihao) {
		Log.i("info", "isSign:" + isSign + ",xiaotihao:" + xiaotihao);
		setBiaoji(isSign, xiaotihao);
	}






	/**
	 * The launch helpers wrap their extras in a "testBundle" bundle. testMode picks the flow, and
	 * level carries testFrom.
	 */
	public static void startActivityForXKY(Context context, int testFrom) {
		Intent intent = new Intent(context, TestActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("testMode", 7);
		bundle.putInt("level", testFrom);
		intent.putExtra("testBundle", bundle);
		context.startActivity(intent);
	}


	public static void startActivityForLTL(Context context, int testFrom) {
		Intent intent = new Intent(context, TestActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("testMode", 6);
		bundle.putInt("level", testFrom);
		intent.putExtra("testBundle", bundle);
		context.startActivity(intent);
	}


	public static void startActivityForXYF(Context context, int testFrom) {
		Intent intent = new Intent(context, TestActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("testMode", 11);
		bundle.putInt("level", testFrom);
		intent.putExtra("testBundle", bundle);
		context.startActivity(intent);
	}


	public static void startActivityForZSD(Context context, PracticeTestsBean practiceTestsBean, String knowledgeId, int btIndex, boolean isFirst) {
		Intent intent = new Intent(context, TestActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("testMode", 16);
		// isFirst is stored under the key "isFromResult".
		bundle.putBoolean("isFromResult", isFirst);
		bundle.putString("knowledgeId", knowledgeId);
		bundle.putSerializable("practiceTestsBean", practiceTestsBean);
		intent.putExtra("testBundle", bundle);
		context.startActivity(intent);
	}








	@JavascriptInterface
	public void showKeyboardView(String answerTag, int keyboardStyle, int insertStyle) {

		Message message = messageHandler.obtainMessage();
		message.what = -500;
		message.obj = answerTag;
		message.arg1 = keyboardStyle;
		message.arg2 = insertStyle;
		messageHandler.sendMessage(message);
	}

	@JavascriptInterface
	public void showKeyboardTextArea(String answerTag, int keyboardStyle, int insertStyle) {
		Message message = messageHandler.obtainMessage();
		message.what = -550;
		message.obj = answerTag;
		message.arg1 = keyboardStyle;
		message.arg2 = insertStyle;
		messageHandler.sendMessage(message);


	}


	@JavascriptInterface
	public void selectPicture(String answerTag){
		// The message is sent only after the permission is granted; cancel only logs.
		checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "2", new PermissionUtils.PermissionCallback() {
			@Override
			public void onGranted() {
				Message message = messageHandler.obtainMessage();
				message.what = -1900;
				message.obj = answerTag;
				message.arg1 = 10;
				messageHandler.sendMessage(message);
			}
			@Override
			public void cancel() {
				Log.e("msg", "cancel");
			}
		});

	}

	@JavascriptInterface
	public void takePhoto(String answerTag){
		//照相
		checkPermission(Manifest.permission.CAMERA,"0", new PermissionUtils.PermissionCallback() {
			@Override
			public void onGranted() {
				Message message = messageHandler.obtainMessage();
				message.what = -1800;
				message.obj = answerTag;
				message.arg1 = 10;
				messageHandler.sendMessage(message);
			}
			@Override
			public void cancel() {
				Log.e("msg", "cancel");
			}
		});
	}

	@JavascriptInterface
	public void reviewOCRImage(String answerTag){
		Message message = messageHandler.obtainMessage();
		message.what = -1300;
		message.obj = answerTag;
		message.arg1 = 10;
		messageHandler.sendMessage(message);
	}

	@JavascriptInterface
	public void showCompositionEditTips() {
		Message message = messageHandler.obtainMessage();
		message.what = -2000;
		message.obj = "作文编辑提示";
		message.arg1 = 10;
		messageHandler.sendMessage(message);
	}

	private void getSQLData(String testId) {
		String sql = "select distinct level from ts_personal_test_level where test_id = ? and item_order = 0";
		Cursor cursor = db2.rawQuery(sql, new String[]{String.valueOf(testId)});
		int level = 0;
		// With several distinct levels the last row read wins. With no rows the level stays 0.
		while (cursor.moveToNext()) {
			level = cursor.getInt(0);
			// a negative level counts as 0
			if (level < 0) {
				level = 0;
			}
		}
		cursor.close();
		getTestData(testId, level);
	}

	private void getTestData(String testId, int level) {
		currentTest = new TestInfo();
		// A test id already loaded is skipped, so a repeated id never adds a second entry or
		// counts its score twice in totalScore. currentTest is still replaced by a fresh, empty
		// TestInfo in that case.
		if (!loadedTestIds.contains(testId)) {
			String sql = "select ts_test.QsContent,ts_test.QsNum,ts_test.SubType,ts_test.TypeId from ts_test,ts_test_types_sub where ts_test.TestId = ?"
					+ " and ts_test.TypeId = ts_test_types_sub.MainType and ts_test.SubType = ts_test_types_sub.SubType";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(testId)});
			int typeId = 0;
			int subType = 0;
			int qsCount = 0;
			// If the join matches several rows, the last row wins. With no rows the type values
			// and qsCount stay 0, and the level list comes out empty.
			while (cursor.moveToNext()) {
				String content = cursor.getString(0);
				int qsNum = cursor.getInt(1);
				subType = cursor.getInt(2);
				typeId = cursor.getInt(3);
				qsCount = dataManager.getQuestionCount(typeId, content, qsNum);
			}
			cursor.close();
			currentTest.setTestId(testId);
			currentTest.setTypeId(typeId);
			currentTest.setSubType(subType);
			currentTest.setLevel(level);
			currentTest.setQsNum(qsCount);
			totalScore += dataManager.getTestScore(currentTest);
			currentTest.setStore(false);
			String storeSql = "select testid from ts_personal_question where testid = ? and type = 0";
			Cursor storeCursor = db2.rawQuery(storeSql, new String[]{String.valueOf(testId)});
			// A single row of type 0 is enough to mark the test as stored.
			while (storeCursor.moveToNext()) {
				currentTest.setStore(true);
			}
			storeCursor.close();
			List<Integer> levelList = new ArrayList<>();
			if (level < 0) {
				level = 0;
			}
			// There is one level entry per sub-question, and all of them equal the test level.
			for (int i = 0; i < qsCount; i++) {
				levelList.add(level);
			}
			currentTest.setLevelList(levelList);
			testInfos.add(currentTest);
			loadedTestIds.add(testId);
		}
	}

	private void doCompetitionPop() {
	}

	private void initData12() {
	}

	private void initData14() {
	}

	private void initData4() {
	}

	private void initData5() {
	}

	private void initDataCompetition() {
	}

}
