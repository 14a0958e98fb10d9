/*
 * Runs a question-practice session over the questions in a PracticeTestsBean, in one of two modes
 * chosen by the "from" extra. In "jusha" mode it works through the ids of the "testIds" extra one
 * target question at a time. In "tk" mode it cycles a shuffled list and drops each error question
 * once it has been answered correctly three times. Each question becomes an HTML page, built by
 * the builder that webMode selects, written to a file and loaded into the WebView; the page
 * reports sub-question moves and answers back through JsToAndroid. Answers go through setAnswer,
 * which posts to uiHandler so that saveQuestion and setQuestion pick the next step on the main
 * thread. Saving and list rebuilding run on StepThread workers, which post message codes to the
 * same handler, and dialog choices come back through onErrorQuestionReturn.
 */
package com.brivetro.highstudent.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.entity.CountEvent;
import com.brivetro.highstudent.entity.ListenHtmlResult;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.Recite_DomparseXml;
import com.brivetro.highstudent.entity.TestInfo;
import com.brivetro.highstudent.entity.Ts_test_class;
import com.brivetro.highstudent.utils.CommonHtmlBuilder;
import com.brivetro.highstudent.utils.ExerciseWebPresenter;
import com.brivetro.highstudent.utils.ListenHtmlBuilder;
import com.brivetro.highstudent.utils.NetworkUtils;
import com.brivetro.highstudent.utils.PaperContentBean;
import com.brivetro.highstudent.utils.PracticeScoreManager;
import com.brivetro.highstudent.utils.QuestionHtmlBuilder;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.SpokenHtmlBuilder;
import com.brivetro.highstudent.utils.SpokenPageBuilder;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.homeworkType2;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.CallbackHolder.DownloadCallback;
import com.brivetro.highstudent.utils.keyboard.InputDialog;
import com.brivetro.highstudent.utils.keyboard.InputKeyboard;
import com.brivetro.highstudent.view.QuestionDialog;
import com.brivetro.highstudent.widget.MyLinearLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Handler built in findView is an anonymous inner class that holds this activity; the lint
 * warning for that is suppressed for the whole class.
 */
@SuppressLint("HandlerLeak")
public class Error_Question_WarActivity extends BaseActivity implements QuestionDialog.OnReturnListener {
	/**
	 * Holds the "cancelInput" flag and the "inputText" value shared between the InputDialog
	 * callbacks and handler case -500.
	 */
	private SpHelper prefsHelper;
	private String inputBuffer = "";
	private String inputPrefix = "";
	private String inputSuffix = "";
	private InputDialog inputKeyboard;

	/**
	 * Correct answers, set by getTrueAns or returnanswers and read when callback2Android,
	 * onResultComing and returnanswers regrade the user's answers.
	 */
	private String[] trueAnswers = new String[1];
	/**
	 * User answers taken from field 2 of each "#!#"-separated record the page sends.
	 */
	private String[] userAnswers = new String[1];
	private List<String> allIds = new ArrayList<>();
	
	private Intent startIntent;
	/**
	 * Either "jusha" or "tk"; it decides the title, the setQuestion branch, how tActivityClose
	 * saves, and which id list practiceBeanToTsTest appends to.
	 */
	private String fromType;
	private PracticeTestsBean practiceBean;
	private TestInfo testInfo = null;
	private List<Integer> currentSigns;
	/**
	 * Questions in play order; tk mode reshuffles it and removes questions from it as they are
	 * settled.
	 */
	private List<Ts_test_class> testList;
	private Ts_test_class currentQuestion;
	/**
	 * Position of currentQuestion in testList; Switchover increments it before starting a test, so
	 * setters store one less than the target.
	 */
	private int testIndex;

	private String currentTestId;
	private String currentSubType;
	/**
	 * Type and sub-type of the question whose answers were requested, copied in
	 * getCurrentHtmlAnswer so that returnanswers grades by the type that asked.
	 */
	private int lastTypeId;
	private String lastSubType;
	private String currentQsContent;
	private String currentHint;
	private String currentMainIdea;
	private int currentTypeId;
	private int currentQsNum;
	private String currentTypeText;
	private List<Integer> currentLevels;
	private String currentSubDes;
	private String currentQuestionDescribe;

	/**
	 * Per-sub-question score used in answer records; 0 means the per-item values in scoreList are
	 * used instead.
	 */
	private float currentScore;
	private int popupMode;
	private float eachScore;
	private List<Float> scoreList;
	private List<Float> scoreFloats;
	private List<List<String>> answerList;

	/**
	 * Zero-based sub-question the page shows; the previous button is active only above 0.
	 */
	private int subIndex;
	/**
	 * subCount and subTotal go to the page builders as the total sub-question count and the number
	 * of this question's first sub-question.
	 */
	private int subCount;
	private int subTotal;
	/**
	 * Page category 1 to 5 from resolveTypeCategory; it selects the HTML builder, the load script
	 * in webviewFinish and the answer request in getCurrentHtmlAnswer.
	 */
	private int webMode;
	/**
	 * Never changed here, so webviewFinish always calls androidPracticeAgainJS for plain spoken
	 * pages.
	 */
	private int againMode = 0;
	
	private QuestionDialog popup;
	private LinearLayout keyboardContainer;
	private InputKeyboard keyboardPanel;
	private WebView webView;
	private ProgressDialog progressDialog = null;

	private TextView lastButtonText;
	private ImageView lastButtonIcon;
	private MyLinearLayout prevLayout;
	private MyLinearLayout nextLayout;
	private TextView titleText;
	private ImageView closeIcon;
	private TextView exitText;

	/**
	 * Set once answers have been requested; StepThread case 5 saves the target question only when
	 * it is true.
	 */
	private boolean webReloaded = false;
	private QuestionHtmlBuilder listenBuilder;
	private ListenHtmlBuilder listenWebHelper;
	private List<ListenHtmlResult> listenResults;
	private ExerciseWebPresenter speechHelper;
	private Map<String, float[]> answerMap;
	private SpokenHtmlBuilder htmlBuilder;
	private Recite_DomparseXml xmlParser;
	private CommonHtmlBuilder htmlGenerator;
	private JsToAndroid jsBridge;

	private List<String> resourceUrls;

	private Message pendingMessage;
	private Handler uiHandler;

	private LocalDataDao practiceHelper;
	private homeworkType2 dataManager;
	private PracticeScoreManager fileUtil;

	/**
	 * Queue of target ids in jusha mode; the head is the question being sniped and is removed when
	 * moving on.
	 */
	private List<String> pendingIds;
	/**
	 * Ids of the questions in tk mode; a mastered id is removed, and addInterfereQuestion looks
	 * ids up here.
	 */
	private List<String> tkIds;
	private List<String> jushaIds;
	/**
	 * Questions answered this session, kept one entry per question by addOrReplaceTestClass.
	 */
	private List<Ts_test_class> recordList;

	/**
	 * Navigation code from the page: -1 for previous, -2 for next; Switchover acts only on these
	 * two values.
	 */
	private int lastSwitchCode;
	/**
	 * Id of the current jusha target; setQuestion compares each answered question against it.
	 */
	private String currentTestKey;
	/**
	 * True once the target question has been answered fully right; it makes preserve_thisQuestion
	 * save with code 1 and lets three wrong interference answers move on without a prompt.
	 */
	private boolean questionDone;
	/**
	 * Wrong interference answers for the current target; at 3 or more setQuestion stops to ask.
	 */
	private int wrongInterfereCount;
	private int sameTestCount;

	/**
	 * Settled questions of this run: masteredList for error questions answered right three times,
	 * wrongList and correctList for interference questions; each is saved under its own result
	 * code.
	 */
	private List<Ts_test_class> masteredList;
	private List<Ts_test_class> wrongList;
	private List<Ts_test_class> correctList;
	
	/**
	 * Answers given in tk mode, shown with the elapsed minutes in the summary dialog.
	 */
	private int practiceCount;
	private int correctCount;
	/**
	 * Session start time from currentTimeString; every save passes it, and ErrorWar_Finish
	 * measures the elapsed time from it.
	 */
	private String dataKey;
	
	/**
	 * Integer score of the first scored sub-question; setQuestionScore spreads it over all
	 * sub-questions.
	 */
	private int questionScore;

	/**
	 * Sub-type reported by the page through getSubType, or copied in getCurrentHtmlAnswer; it
	 * picks the grading path in the bridge methods.
	 */
	private String jsSubType;
	/**
	 * Stored "#!#" records of an earlier attempt at the current question, or null.
	 */
	private String[] results;

	/**
	 * Sets up lists, views, tools and keyboards, then loads the questions on a worker thread while
	 * a blocking progress dialog is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tt_error_war);
		// Both id lists must exist before practiceBeanToTsTest runs, because it appends every
		// child test id to one of them.
		tkIds= new ArrayList<String>();
		
		prefsHelper = new SpHelper(this);
		
		jushaIds=new ArrayList<String>();

		startIntent = getIntent();
		fromType = startIntent.getStringExtra("from");
		practiceBean = (PracticeTestsBean) startIntent.getSerializableExtra("PracticeTestsBean");
		// A first list is built here; startwork rebuilds, marks or shuffles it on the worker
		// thread.
		testList = practiceBeanToTsTest(practiceBean);

		// findView reads fromType for the title, and PrepareTest needs the WebView that findView
		// looks up, so this order is required.
		findView();

		PrepareTest();

		// startwork on the StepThread uses dataManager, so the tools must exist before the thread
		// starts.
		gettool();
		// The worker posts code 3 to uiHandler, which runs on this main thread only after onCreate
		// returns, so the dismiss in case 3 always comes after the dialog shown next.
		new StepThread(1).start();
		start_prodialog("生成题目中...", "需要使用网络功能，请确保在wifi情况下打开");

		keyboardPanel = new InputKeyboard(this);
		keyboardPanel.setKeyboardListener(new InputKeyboard.KeyboardListener() {

			@Override
			public void onInputText(String content, int length) {
				if (content != null) {
					// The first alternative \s* can match an empty run, so find() succeeds on
					// every string, including "", and the newline escaping below always runs.
					Pattern p = Pattern.compile("\\s*|\t|\r|\n");
					Matcher m = p.matcher(content);
					if(m.find()) {
						content = content.replace("\n", "\\n");
					}
					
					// Each full-width full stop is replaced before the text is sent to the page.
					if (content.contains("。")) {
						content = content.replace("。", "·");
					}
				}
				// Keeps the escaped form, in which a newline is the two characters backslash and
				// n.
				inputBuffer = content;
				// The escaped form is turned back into real newlines before escapeJsString. The
				// length sent, however, is that of the escaped form, so each newline counts as two
				// characters. inputPrefix is quoted as the first JS argument, as inputSuffix is.
				webView.loadUrl("javascript:showKeyBoardTextArea("
						+ "\"" + inputPrefix + "\"" + "," + "\"" + escapeJsString(content.replace("\\n", "\n")) + "\"" + "," + "\"" + content.length() +"\"" + "," + "\"" + inputSuffix + "\""
						+ "," + "\"3\"" + ")");
				// Scrolls the page's text area after its content has been replaced.
				webView.loadUrl("javascript:textAreaScroll()");
			}
			@Override
			public void onClose() {
				// Puts the page height back; handler cases -500 and -550 shrink it with
				// changeDivHeight(0) when a keyboard opens.
				webView.loadUrl("javascript:changeDivHeight(1)");
			}
		});
		inputKeyboard = new InputDialog(this,this);
		inputKeyboard.setKeyboardListener(new InputDialog.KeyboardListener() {
			
			@Override
			public void onInputText(String content, int length) {
				// While "cancelInput" is set, typed text is not forwarded, so the confirm handler
				// below can clear the input view without an empty value reaching the page.
				if (!prefsHelper.getBoolean("cancelInput", false)) {
					webView.loadUrl("javascript:showKeyBoardView("
							+ "\"" + escapeJsString(content) + "\"" + ")");
				}
			}
			@Override
			public void onClose() {
				webView.loadUrl("javascript:changeDivHeight(1)");
			}
		});
		if (inputKeyboard.confirmView != null) {
			// The confirm button sends the text saved under "inputText" by handler case -500, then
			// clears and closes the dialog with forwarding muted.
			inputKeyboard.confirmView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (inputKeyboard.inputView != null) {
						prefsHelper.putBoolean("cancelInput", true);
						String inputText = prefsHelper.getString("inputText");
						webView.loadUrl("javascript:showKeyBoardView(" + "\"" + escapeJsString(inputText) + "\"" + ")");
						inputKeyboard.inputView.setText("");
						inputKeyboard.dismiss();
						prefsHelper.putBoolean("cancelInput", false);
					}
				}
			});
		}
	}

	private static String escapeJsString(String s) {
		// String.valueOf turns null into the text "null", so a null argument never throws here.
		String text = String.valueOf(s);
		StringBuilder sb = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': sb.append("\\x3c"); break;
			case '>': sb.append("\\x3e"); break;
			case '%': sb.append("\\x25"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Looks up the views, wires the buttons, sets the title from fromType and creates uiHandler,
	 * the main-thread end point of every worker and bridge message.
	 */
	private void findView() {
		closeIcon = findViewById(R.id.test_close);
		exitText = findViewById(R.id.test_videoback);
		prevLayout = findViewById(R.id.test_switch_last);
		nextLayout = findViewById(R.id.test_switch_next);
		webView = findViewById(R.id.webview);
		titleText = findViewById(R.id.test_title);
		lastButtonIcon = findViewById(R.id.test_image_last);
		lastButtonText = findViewById(R.id.test_text_last);
		RelativeLayout leftLayout = findViewById(R.id.rl_left);
		RelativeLayout rightLayout = findViewById(R.id.rl_right);


		// The index given to ButtonClickListener picks its case: 1 previous sub-question, 2 next,
		// 3 close icon, 4 rules text.
		prevLayout.setOnClickListener(new ButtonClickListener(1));
		nextLayout.setOnClickListener(new ButtonClickListener(2));
		closeIcon.setOnClickListener(new ButtonClickListener(3));
		exitText.setOnClickListener(new ButtonClickListener(4));

		leftLayout.setOnClickListener(new ButtonClickListener(6));
		rightLayout.setOnClickListener(new ButtonClickListener(7));

		keyboardContainer = findViewById(R.id.type_four_keyboard);
		
		if(fromType.equals("jusha")){
			titleText.setText("单题狙杀");
		}
		else if(fromType.equals("tk")){
			titleText.setText("错题大会战");
		}

		// Message codes: 1 navigation from the page, 2 answer received, 3 data ready so start a
		// question, 4 and 7 move on, 5 and 6 finish, 8 sub-question changed, -500 to -800
		// keyboards and dimming.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Only code -2 (next) collects answers; -1 only updates lastSwitchCode.
				case 1:
					if(lastSwitchCode==-2)
						updateWebview();
					break;
				// Sent by setAnswer: records the question, then setQuestion decides what follows.
				case 2:
					saveQuestion();
					setQuestion();
					break;
				// Sent after startwork, start_nextQuestion or startThisQues; while
				// StudyTimerManager reports a dialog, no question is started by this message.
				case 3:
					end_prodialog();
					if(!StudyTimerManager.dialogShowing){
						if(fromType.equals("jusha")){
							// A jusha session with no target ids left closes instead of starting.
							if(pendingIds!=null&&pendingIds.size()>0)
								startTest(1);
							else
								tActivityClose();
						} else if(fromType.equals("tk")){
							startTest(1);
						}
					}
					break;
				case 4:
					end_prodialog();
					if(!StudyTimerManager.dialogShowing){
						Switchover();
					}
					break;
				case 5:
					finish();
					break;
				case 6:
					finish();
					break;
				// Sent by StepThread case 3: with one question or none left the session closes,
				// otherwise it moves on.
				case 7:
					if(testList.size()>1) {
						end_prodialog();
						Switchover();
					} else {
						end_prodialog();
						tActivityClose();
					}
					break;
				// The page moved to another sub-question; only the previous button's state needs
				// updating.
				case 8:
					if (subIndex > 0) {
						setlastButton(true);
					} else {
						setlastButton(false);
					}
					break;
				// Opens the InputDialog with the page's text; arg1 passes the page's attribute
				// value on to showAtView.
				case -500:
					inputKeyboard.showAtView(keyboardContainer, (String) msg.obj,msg.arg1);
					if (inputKeyboard.inputView != null) {
						String inputText = (String) msg.obj;
						inputKeyboard.inputView.setText(inputText);
						// Saved so the dialog's confirm button can send it back to the page.
						prefsHelper.putString("inputText", inputText);
						inputKeyboard.inputView.setSelection(inputText.length());
					}
					webView.loadUrl("javascript:changeDivHeight(0)");
					break;
				case -550:
					keyboardPanel.showKeyboardAt(keyboardContainer, (String) msg.obj,msg.arg1);
					webView.loadUrl("javascript:changeDivHeight(0)");
					break;
				case -600:
					if (keyboardPanel != null)
						keyboardPanel.dismiss();
					break;
				// Window dimming changes must run on the main thread, so the bridge posts codes
				// -700 and -800 here.
				case -700:
					setPopupWindowBackground(0.5f);
					break;
				case -800:
					setPopupWindowBackground(1f);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Each tool is created only when its field is still null, so repeated calls keep the same
	 * objects.
	 */
	private void gettool() {
		if (practiceHelper == null) {
			practiceHelper = new LocalDataDao(this);
		}
		if (dataManager == null) {
			dataManager = new homeworkType2(this);
		}
		if (fileUtil == null) {
			fileUtil = new PracticeScoreManager(this);
		}
	}
 
	/**
	 * Creates the page builders, the speech presenter and the bridge object for a fresh session.
	 */
	private void initXmlParse() {
		listenWebHelper = new ListenHtmlBuilder();
		jsBridge = new JsToAndroid();
		speechHelper = new ExerciseWebPresenter(this);
		// Switched back to false in onDestroy.
		speechHelper.setIsBasic(true);
		answerMap = new HashMap<String, float[]>();
		htmlBuilder = new SpokenHtmlBuilder();
		xmlParser = new Recite_DomparseXml();
		htmlGenerator = new CommonHtmlBuilder("T");
		listenBuilder = new QuestionHtmlBuilder(this);
	}

	/**
	 * The WebViewClient calls webviewFinish when each page finishes loading.
	 */
	private void PrepareTest() {
		initXmlParse();

		webView.setWebViewClient(new PageClient());
		webView.setWebChromeClient(new ChromeClient());
	}

	/**
	 * Receives the choice made in a QuestionDialog. The case numbers match the mode argument of
	 * the dialogs opened here: 2 for the tk summary, 3 for the jusha end, 4 for "continue this
	 * question", 7 for "target done". Case 0 sets the window alpha.
	 */
	@Override
	public void onErrorQuestionReturn(int fromAct, int frompopup, int flags) {
		switch (fromAct) {
		case 0:
			// flags is divided by 10, so 5 gives alpha 0.5 and 10 gives 1, which clears the dim.
			setBackground(flags);
			break;
		case 2:
			if (frompopup == 1) {
				if (flags == 1) {
					// Case 7 of StepThread saves the tk results, then finishes the activity 2.5
					// seconds later.
					new StepThread(7).start();
					start_prodialog("请稍等", "保存数据中...");
				} 
			}
			break;
		case 3:
			if (frompopup == 1) {
				if (flags == 1) {
					if (pendingIds != null&&pendingIds.size()>0) {
						// Saves the finished target, moves to the next id, and code 3 starts it.
						new StepThread(2).start();
						start_prodialog("请稍等", "保存数据中...");
					} else {
						tActivityClose();
					}
				} else if (flags == 2) {
					tActivityClose();
				}
			}
			break;
		case 4:
			if (frompopup == 1) {
				if (flags == 1) {
					if (pendingIds != null&&pendingIds.size()>0) {
						// Saves, then restarts the same target id from its first question.
						new StepThread(6).start();
					} else {
						tActivityClose();
					}
				} else if (flags == 2) {
					tActivityClose();
				}
			}
			break;
		case 5:
			if (flags == 1) {
				Toast.makeText(this, "暂不切换人机对话", Toast.LENGTH_SHORT).show();
			} else if (flags == 2) {
				Toast.makeText(this, "切换到人机对话考场", Toast.LENGTH_SHORT).show();
			}
			break;
		case 6:
			if (flags == 1) {
				Toast.makeText(this, "暂不切换笔试", Toast.LENGTH_SHORT).show();
			} else if (flags == 2) {
				Toast.makeText(this, "切换到笔试考场", Toast.LENGTH_SHORT).show();
			}
			break;
		case 7:
			if (frompopup == 1) {
				if (flags == 1) {
					tActivityClose();
				} else if (flags == 2) {
					Switchover();
				}
			} else if (frompopup == 2) {
				if (flags == 1) {
					Toast.makeText(this, "等我开个Wifi再来怼你", Toast.LENGTH_SHORT).show();
				} else if (flags == 2) {
					Toast.makeText(this, "我是土豪，任性", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Forwards a click to the action chosen by the index given at construction.
	 */
	private class ButtonClickListener implements View.OnClickListener {

		private int buttonIndex;

		private ButtonClickListener(int type) {
			buttonIndex = type;
		}

		@Override
		public void onClick(View v) {
			switch (buttonIndex) {
			case 1:
				if (subIndex > 0) {
					subIndex--;
					showXiaoti();
				}
				break;
			case 2:
				if (testList != null && testList.size() > 0) {
					// On the last sub-question, Next collects the answers instead of advancing:
					// with currentQsNum 3 and subIndex 2, lastSwitchCode becomes -2 and
					// updateWebview asks the page for answers.
					if((subIndex+1)>=currentQsNum){
						lastSwitchCode=-2;
						updateWebview();
					} else {
						subIndex++;
						showXiaoti();
					}
				}
				break;
			case 3:
				// Stops the page's controls and releases speech before closing, as the back key
				// does.
				webView.loadUrl("javascript:closeControls()");
				webView.loadUrl("javascript:androidStartJS()");
				speechHelper.releaseSpokenExercise();
				tActivityClose();
				break;
			case 4:
				// Mode 1 opens the rules dialog; onErrorQuestionReturn has no case for it.
				popupMode=1;
				popup = new QuestionDialog(v, popupMode, 1,
						Error_Question_WarActivity.this, Error_Question_WarActivity.this, "规则", fromType,
						new ArrayList<String>());
				popup.show();
				break;
			}
		}
	}

	/**
	 * Moves to the next question when lastSwitchCode is -2; a code of -1 only shows a toast, and
	 * any other value does nothing.
	 */
	private void Switchover() {
		switch (lastSwitchCode) {
		case -1:
			Toast.makeText(getApplicationContext(), "错题狙杀不可以切换到上一题", Toast.LENGTH_SHORT).show();
			break;
		case -2:
			if (testIndex < testList.size() - 1) {
				testIndex++;
				startTest(1);
			} else {
				// At the end of the list, jusha shows the end dialog (mode 3), while tk reshuffles
				// and starts over.
				if(fromType.equals("jusha")){
					tQuestionEnd();
					popup = new QuestionDialog(webView, 3, 1,
							Error_Question_WarActivity.this, Error_Question_WarActivity.this, "", "", new ArrayList<String>());
					popup.show();
				} else if(fromType.equals("tk")){
					Toast.makeText(this, "已做完一个轮回，开始循环", Toast.LENGTH_SHORT).show();
					testList=Disturb_Order(testList);
					// Set to -1 so that the recursive call's increment lands on 0, the first
					// question of the new order.
					testIndex=-1;
					Switchover();
				}
			}
			break;
		}
	}

	private void tQuestionEnd() {

	}

	/**
	 * flags comes in tenths: alpha is flags / 10, and only exactly 1 clears FLAG_DIM_BEHIND.
	 */
	private void setBackground(float decrease) {
		float alpha = decrease / 10;
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.alpha = alpha;
		if (alpha == 1)
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		else
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(layoutParams);
	}
	
	/**
	 * Returns one less than the index of the next error question after currentIndex, because
	 * Switchover increments testIndex before starting. Example: current 2 and the next error
	 * question at 5 give 4. When none follows, testList is reshuffled and the search restarts from
	 * the front of castlist.
	 */
	private int setIndex_showError(List<Ts_test_class> castlist, int currentIndex){
		int startIndex=-1;
		for(int index=currentIndex+1;index<castlist.size();index++){
			if(castlist.get(index).isTstyle()){
				startIndex=index;
				break;
			}
		}	
		if(startIndex==-1){
			testList=Disturb_Order(testList);
			
			for(int index=0;index<castlist.size();index++){
				if(castlist.get(index).isTstyle()){
					startIndex=index;
					break;
				}
			}
		}
		return startIndex-1;
	}
	
	/**
	 * Builds a new list taking castlist's elements in the order of the indices dataManager returns
	 * for (size, size); castlist itself is not reordered.
	 */
	private List<Ts_test_class> Disturb_Order(List<Ts_test_class> castlist){
		List<Ts_test_class> newCastlist=new ArrayList<Ts_test_class>();
		List<Integer> disturbnum=dataManager.randomDistinctIndices(castlist.size(),castlist.size());
		for(int i:disturbnum)
			newCastlist.add(castlist.get(i));
		return newCastlist;
	}

	/**
	 * Shows the previous button active (dark) or disabled (grey); it is only a visual state, since
	 * case 1 of the listener checks subIndex itself.
	 */
	private void setlastButton(boolean start) {
			if (start) {
				lastButtonIcon.setImageResource(R.drawable.test_left_direction_label);
				lastButtonText.setTextColor(Color.parseColor("#333333"));
			} else {
				lastButtonIcon.setImageResource(R.drawable.test_left_direction_grey_label);
				lastButtonText.setTextColor(Color.parseColor("#cccccc"));
			}
	}


	/**
	 * Runs the per-category page start scripts once loading has finished.
	 */
	private class PageClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			webviewFinish();
		}
	}
	
	private class ChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}
	}

	/**
	 * Runs saving or list work off the main thread, then posts a message code to uiHandler so that
	 * views are only touched on the main thread.
	 */
	private class StepThread extends Thread {
		private int nextMessage;

		private StepThread(int next) {
			nextMessage = next;
		}

		@Override
		public void run() {
			super.run();
			switch (nextMessage) {
			// Builds the session lists, then code 3 starts the first question.
			case 1:
				startwork();
				pendingMessage = new Message();
				pendingMessage.what = 3;
				uiHandler.sendMessage(pendingMessage);
				break;
			case 2:
				preserve_thisQuestion();
				start_nextQuestion();
				pendingMessage = new Message();
				pendingMessage.what = 3;
				uiHandler.sendMessage(pendingMessage);
				break;
			// Does no work itself; it only routes to handler code 7.
			case 3:
				pendingMessage = new Message();
				pendingMessage.what = 7;
				uiHandler.sendMessage(pendingMessage);
				break;
			// Finish comes 2.5 seconds later; the progress dialog stays up until onDestroy
			// dismisses it through end_prodialog.
			case 5:
				if(webReloaded){
					preserve_thisQuestion();
				}
				pendingMessage = new Message();
				pendingMessage.what = 5;
				uiHandler.sendMessageDelayed(pendingMessage, 2500);
				break;
			case 6:
				preserve_thisQuestion();
				startThisQues();
				pendingMessage = new Message();
				pendingMessage.what = 3;
				uiHandler.sendMessage(pendingMessage);
				break;
			case 7:
				ErrorWar_Preserve();
				pendingMessage = new Message();
				pendingMessage.what = 5;
				uiHandler.sendMessageDelayed(pendingMessage, 2500);
				break;
			}
		}
	}


	/**
	 * Sets up the session for fromType and stamps dataKey with the start time.
	 */
	private void startwork(){
		
		recordList=new ArrayList<Ts_test_class>();
		
		dataKey=dataManager.currentTimeString();
		switch(fromType){
		case "jusha":
			// The head of "testIds" is the first target; jushaIds is reset to it before the
			// rebuild appends the bean's child ids.
			pendingIds=startIntent.getStringArrayListExtra("testIds");
			currentTestKey=pendingIds.get(0);
			wrongInterfereCount=0;
			questionDone=false;
			wrongList=new ArrayList<Ts_test_class>();
			correctList=new ArrayList<Ts_test_class>();
			jushaIds=dataManager.singletonList(currentTestKey);
			testIndex=0;
			testList=practiceBeanToTsTest(practiceBean);
			dataManager.setQuestionDescriptions(testList);
			testList.toString();
			break;
		case "tk":
			// Every question starts marked as an error question, with counters and result lists
			// emptied, in a shuffled order.
			setErrorQuestion(testList,1);
			practiceCount=0;
			correctCount=0;
			masteredList=new ArrayList<Ts_test_class>();
			wrongList=new ArrayList<Ts_test_class>();
			correctList=new ArrayList<Ts_test_class>();
			testIndex=0;
			testList=Disturb_Order(testList);
			break;
		// Any other from value uses a fixed id list and the unshuffled questions.
		default:
			jushaIds=new ArrayList<String>();
			jushaIds.add("140000213");
			jushaIds.add("140002708");
			jushaIds.add("150001291");
			jushaIds.add("150003543");
			jushaIds.add("160000746");
			jushaIds.add("160001263");
			testIndex=0;
			allIds.addAll(jushaIds);
			testList=practiceBeanToTsTest(practiceBean);
		}
	}
	
	/**
	 * Restarts the current target. Unlike start_nextQuestion, it keeps wrongInterfereCount,
	 * wrongList and correctList.
	 */
	private void startThisQues() {
		currentTestKey=pendingIds.get(0);
		questionDone=false;
		jushaIds=dataManager.singletonList(currentTestKey);
		testIndex=0;
		testList=practiceBeanToTsTest(practiceBean);
		
	}

	/**
	 * Drops the finished target. When the queue empties, currentTestKey keeps the removed id, but
	 * handler case 3 then finds no pending ids and closes.
	 */
	private void start_nextQuestion() {
		pendingIds.remove(0);
		if(pendingIds.size()>0)
			currentTestKey = pendingIds.get(0);
		wrongInterfereCount=0;
		questionDone=false;
		wrongList.clear();
		correctList.clear();
		jushaIds=dataManager.singletonList(currentTestKey);
		testIndex=0;
		testList=practiceBeanToTsTest(practiceBean);
	}

	/**
	 * jusha saves on StepThread case 5 behind a progress dialog and then finishes; tk goes through
	 * ErrorWar_Finish, which shows the summary or saves.
	 */
	private void tActivityClose() {
		if(fromType.equals("jusha")){
			start_prodialog("请稍等", "保存数据中...");
			new StepThread(5).start();
		}
		else if(fromType.equals("tk")){
			ErrorWar_Finish();
		}
	}

	/**
	 * check 1 marks every question as an error question; any other value clears the mark.
	 */
	private void setErrorQuestion(List<Ts_test_class> testlist, int check){
		for(Ts_test_class que:testlist){
			if(check==1)
				que.setTstyle(true);
			else
				que.setTstyle(false);
		}
	}

	// Adds the interference questions of the first error question that has none yet.
	private boolean addInterfereQuestion(){
		String errorTestId=null;
		for(Ts_test_class Qus:testList){
			// An interference count of -1 marks an error question that has no interference
			// questions added yet.
			if(Qus.isTstyle()&&Qus.getInterferenum()==-1){
				errorTestId=Qus.getTestId();
				break;
			}
		}
		if(errorTestId!=null){
			int index=rStringIndex(tkIds,errorTestId);
			if(index!=-1){
				// Setting its count to 6 keeps this question from being picked again.
				update_InterfereNum(testList,errorTestId);
				testList.addAll(getInterfereQuestion(tkIds,index));
				// The added questions are mixed into a fresh order with the rest.
				testList=Disturb_Order(testList);
				return true;
			}
		}
		return false;
	}

	/**
	 * Index of the first id equal to testId, or -1 when none matches.
	 */
	private int rStringIndex(List<String> ids, String testId){
		for(int index=0;index<ids.size();index++){
			if(ids.get(index).equals(testId))
				return index;
		}
		return -1;
	}

	/**
	 * Removes every question whose errorTestId is testId. practiceBeanToTsTest sets that field to
	 * a question's own id, so the error question is removed along with its interference questions.
	 * The index only advances when nothing was removed, since removal shifts the next entry into
	 * the same slot.
	 */
	private void delete_InterfereQuestion(List<Ts_test_class> castList, String testId){
		int index=0;
		while(index<castList.size()){
			if(castList.get(index).getErrorTestId().equals(testId))
				castList.remove(index);
			else
				index++;
		}
	}
	
	/**
	 * Loads the questions for the ids that buildOptionList gives for the id at position toseek,
	 * and tags each one with that id as its errorTestId.
	 */
	private List<Ts_test_class> getInterfereQuestion(List<String> answerIds, int toseek){
		List<Ts_test_class> optionlist=new ArrayList<Ts_test_class>();
		List<String> testIds=dataManager.buildOptionList(answerIds, toseek);
		Log.i("TaskReadActivity",testIds.toString());
		optionlist=dataManager.loadTestClasses(testIds);
		update_ErrorTestId(optionlist,answerIds.get(toseek));
		return optionlist;
	}
	
	private void update_ErrorTestId(List<Ts_test_class> otherQuestion, String testId){
		for(Ts_test_class oneQs:otherQuestion)
			oneQs.setErrorTestId(testId);
	}
	
	/**
	 * Every entry with that test id gets an interference count of 6.
	 */
	private void update_InterfereNum(List<Ts_test_class> castList, String testId){
		for(Ts_test_class Qus:castList){
			if(Qus.getTestId().equals(testId))
				Qus.setInterferenum(6);
		}
	}
	
	/**
	 * Saves the jusha results under dataKey. The target's done entries are saved with code 1 if it
	 * was sniped, else with code 2, followed by wrong (3) and correct (4) interference questions.
	 */
	private void preserve_thisQuestion(){
		List<Ts_test_class> oneProcessList=dataManager.findDoneTestById(testList, currentTestKey);
		
		if(questionDone)
			dataManager.processResultsByType(oneProcessList, 1,dataKey);
		else if(oneProcessList.size()>0)
			dataManager.processResultsByType(oneProcessList, 2,dataKey);
		
		if (wrongList.size() > 0) {
			dataManager.processResultsByType(wrongList, 3,dataKey);
		}
		if (correctList.size() > 0) {
			dataManager.processResultsByType(correctList, 4, dataKey);
		}
	}
	
	/**
	 * Saves the tk results under dataKey with the same codes: 1 for mastered, 2 for error
	 * questions still done but not mastered, 3 and 4 for wrong and correct interference questions.
	 */
	private void ErrorWar_Preserve(){
		if(masteredList.size()>0)
			dataManager.processResultsByType(masteredList,1,dataKey);
		List<Ts_test_class> needTstyleList= dataManager.filterDoneTstyle(testList);
		if(needTstyleList.size()>0)
			dataManager.processResultsByType(needTstyleList,2,dataKey);
		if (wrongList.size() > 0) {
			dataManager.processResultsByType(wrongList, 3,dataKey);
		}
		if (correctList.size() > 0) {
			dataManager.processResultsByType(correctList, 4,dataKey);
		}
	}
	
	private void ErrorWar_Finish(){
		String endTime=dataManager.currentTimeString();
		List<String> statisticsDataList = new ArrayList<String>();
	    // The first summary value is the elapsed session time in minutes, measured from dataKey to
	    // now.
	    statisticsDataList.add(dataManager.millisToMinutes(dataManager.timeDifferenceMillis(dataKey, endTime))+"");
		statisticsDataList.add(practiceCount + "");
		// Without a network the summary is skipped: the results are saved, as its 确定 saves them,
		// and the activity finishes. With a null masteredList nothing is shown.
		if(NetworkUtils.isNetworkAvailable(this)){
			if(masteredList!=null){
				statisticsDataList.add(masteredList.size()+"");
				popup =new QuestionDialog(webView, 2, 1,
						Error_Question_WarActivity.this,Error_Question_WarActivity.this, "", "", statisticsDataList);
				popup.show();
			}
		} else {
			Toast.makeText(Error_Question_WarActivity.this, "无法连接网络，请重试!", Toast.LENGTH_SHORT)
					.show();
			new StepThread(7).start();
			start_prodialog("请稍等", "保存数据中...");
		}
	}
	

	/**
	 * Shows a blocking spinner; an empty title or message falls back to a default text, which
	 * setQuestion relies on when it passes "".
	 */
	private void start_prodialog(String title, String message) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		if (title.length() > 0)
			progressDialog.setTitle(title);
		else
			progressDialog.setTitle("跳转中...");
		if (message.length() > 0)
			progressDialog.setMessage(message);
		else
			progressDialog.setMessage("正在加载题目，请稍等");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Safe to call when no dialog exists; it clears the field so a second call does nothing.
	 */
	private void end_prodialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Takes the alpha directly, unlike setBackground; only exactly 1 removes the dim.
	 */
	private void setPopupWindowBackground(float decreaseValue) {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.alpha = decreaseValue;
		if (decreaseValue == 1)
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		else
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setAttributes(layoutParams);

	}

	/**
	 * Starts the question at testIndex, or closes the session when testIndex is past the end of
	 * the list. dirOfToggle 1 opens the first sub-question and 2 the last.
	 */
	private void startTest(int dirOfToggle) {
		if (testList != null && testList.size() > testIndex) {
			currentQuestion = testList.get(testIndex);
			dotest(currentQuestion, dirOfToggle);
			return;
		}
		tActivityClose();
	}

	/**
	 * Only questions the page marked done through the bridge are recorded.
	 */
	private void saveQuestion() {
		if (currentQuestion.isIsdone()) {
			dataManager.addOrReplaceTestClass(recordList, currentQuestion);
		}
	}

	/**
	 * Marks that answers were requested, stops the old page's media, then asks the page for
	 * answers.
	 */
	private void updateWebview() {
		webReloaded = true;
		closeLastWebView();
		getCurrentHtmlAnswer();
	}

	/**
	 * Mode 1 pages stop their controls in JavaScript; spoken pages (mode 2) release the speech
	 * presenter.
	 */
	private void closeLastWebView() {
		if (webMode == 1) {
			webView.loadUrl("javascript:closeControls()");
		} else if (webMode == 2) {
			speechHelper.releaseSpokenExercise();
		}
	}

	// Asks the page for the user's answers; the page reports back through JsToAndroid.
	private void getCurrentHtmlAnswer() {
		// The type is copied so that returnanswers, which the page calls later, grades by the
		// question that asked.
		lastTypeId = currentTypeId;
		lastSubType = currentSubType;
		// With a per-sub-question score of 0, the question's list of scores is used instead.
		currentScore = eachScore;
		if (currentScore == 0) {
			scoreList = scoreFloats;
		}
		String scores = "";
		switch (webMode) {
		// Listening pages are sent the stored results and answer through the bridge's call().
		case 1:
			listenResults = listenWebHelper.answerResults;
			listenWebHelper.sendResultToWebView(webView, currentSubType);
			break;
		case 2:
			// 1621 pages answer through getuseranswer1621; other spoken questions are scored at
			// once from the speech presenter and passed straight to setAnswer on this thread.
			if (currentSubType.equals("1621")) {
				webView.loadUrl("javascript:getuseranswer()");
			} else {
				answerMap.put(currentTestId, speechHelper.getSpokenSentenceAnswer2());
				setAnswer(speechHelper.getSpokenAnswer(currentTestId, currentQsNum, eachScore, scoreFloats, currentSubType));
			}
			break;
		case 3:
			answerList = xmlParser.xml.getAnswerlist();
			// Only the listed types and sub-type 12102 are asked for answers; for any other type
			// nothing is requested, so no answer arrives through the bridge.
			if (currentTypeId != 12300 && currentTypeId != 13500 && !"12102".equals(currentSubType)
					&& currentTypeId != 12600 && currentTypeId != 12900 && currentTypeId != 2900
					&& currentTypeId != 3200 && currentTypeId != 2300) {
				break;
			}
			jsSubType = currentSubType;
			if (currentTypeId == 12900 || currentTypeId == 2900) {
				webView.loadUrl("javascript:readunder_lookans()");
			} else if (currentTypeId == 2300 || currentTypeId == 12300 || currentTypeId == 13500
					|| "12102".equals(currentSubType)) {
				webView.loadUrl("javascript:Text_Filling_setre()");
			} else if (currentTypeId == 3200) {
				webView.loadUrl("javascript:Text_Interpert_setwh()");
			} else if (currentTypeId == 12600) {
				if (currentSubType.equals("2606"))
					webView.loadUrl("javascript:Text_Filling_setre()");
				else
					webView.loadUrl("javascript:getuseranswer()");
			}
			break;
		case 4:
			// The scores are joined with '#', each followed by one: [2.0, 3.0] gives "2.0#3.0#".
			// eachScore takes the first value.
			if (currentScore == 0) {
				eachScore = scoreList.get(0);
				Iterator<Float> iterator = scoreList.iterator();
				while (iterator.hasNext()) {
					scores = scores + iterator.next() + "#";
				}
				webView.loadUrl("javascript:submit2(" + currentTypeId + ",'" + scores + "')");
			} else {
				webView.loadUrl("javascript:submit(" + currentTypeId + ",'" + currentScore + "')");
			}
			break;
		case 5:
			if (currentScore == 0) {
				eachScore = scoreList.get(0);
				Iterator<Float> iterator = scoreList.iterator();
				while (iterator.hasNext()) {
					scores = scores + iterator.next() + "#";
				}
				Log.i("info", "111111===" + scores);
				webView.loadUrl("javascript:showResults2('" + currentSubType + "','" + scores + "')");
			} else {
				Log.i("info", "22222===" + eachScore);
				// Sub-type 3001 always gets five scores of 1.0 when a per-sub-question score is
				// set.
				if (currentSubType.equals("3001")) {
					webView.loadUrl("javascript:showResults2('" + currentSubType + "','1.0#1.0#1.0#1.0#1.0#')");
				} else {
					webView.loadUrl("javascript:showResults('" + currentSubType + "','" + currentScore + "')");
				}
			}
			break;
		}
	}

	/**
	 * Greys or enables the previous button, then tells the page which sub-question to show, in the
	 * call form of each category; spoken pages react only for 1621.
	 */
	private void showXiaoti() {
		if (subIndex > 0) {
			setlastButton(true);
		} else {
			setlastButton(false);
		}
		switch (webMode) {
		case 1:
			webView.loadUrl("javascript:ListenShowxiaoti(" + subIndex + " , " + subTotal + ")");
			break;
		case 2:
			if (currentSubType.equals("1621")) {
				webView.loadUrl("javascript:showxiaoti(" + subIndex + ")");
			}
			break;
		case 3:
			webView.loadUrl("javascript:showxiaoti(" + subIndex + "," + subTotal + ")");
			break;
		case 4:
			webView.loadUrl("javascript:gettiaohao(" + subIndex + ")");
			break;
		case 5:
			webView.loadUrl("javascript:showQuestionIndex('" + subIndex + "','" + subTotal + "')");
			break;
		}
	}

	/**
	 * Sends an earlier attempt back to the page. Each record has the form flag#!#score#!#answer,
	 * and only field 2, the answer, is passed on.
	 */
	private void setLastRecord() {
		switch (webMode) {
		case 1: {
			String record = results[0].split("#!#")[2];
			if (results.length > 1) {
				for (int i = 1; i < results.length; i++) {
					record = record + "#!#" + results[i].split("#!#")[2];
				}
			}
			webView.loadUrl("javascript:setListenResult('" + currentSubType + "','" + record + "')");
			break;
		}
		case 3: {
			String[] records = new String[results.length];
			for (int i = 0; i < results.length; i++) {
				records[i] = results[i].split("#!#")[2];
			}
			// The answers are extracted before this check, but only the four listed types send
			// them to the page.
			if (currentTypeId != 2300 && currentTypeId != 2600 && currentTypeId != 2900 && currentTypeId != 3200) {
				return;
			}
			if (currentTypeId == 2900) {
				webView.loadUrl("javascript:readunder_isanswered(" + xmlParser.returnshuzhu1(records) + ")");
			} else if (currentTypeId == 2300) {
				webView.loadUrl("javascript:Text_Filling_isanswered(" + xmlParser.returnshuzhu1(records) + ")");
			} else if (currentTypeId == 3200) {
				webView.loadUrl("javascript:Text_Interpert_isanswered(" + xmlParser.returnshuzhu1(records) + ")");
			} else if (currentSubType.equals("2606")) {
				webView.loadUrl("javascript:Text_Filling_isanswered(" + xmlParser.returnshuzhu1(records) + ")");
			} else {
				webView.loadUrl("javascript:Task_Read_isanswered("
						+ xmlParser.returnshuzhu2(xmlParser.AnswerSplit(records)) + ")");
			}
			break;
		}
		case 5: {
			Log.i("info", "应该给我的记录result.length:" + Arrays.toString(results));
			String record = "";
			for (int i = 0; i < results.length; i++) {
				record = record + results[i].split("#!#")[2] + ",";
			}
			Log.d("info", "results用户记录：" + record);
			webView.loadUrl("javascript:setRecords('" + currentSubType + "','" + record + "')");
			break;
		}
		}
	}

	/**
	 * Copies the question's fields into the current* state, picks webMode and numbering, resets
	 * scores and stored results, then builds the page.
	 */
	private void dotest(Ts_test_class testquestion, int dirOfToggle) {
		testInfo = new TestInfo();
		testInfo.setQsContent(testquestion.getQsContent());
		testInfo.setHint(testquestion.getHintText());
		testInfo.setMainIdea(testquestion.getMainIdea());
		testInfo.setSubType(Integer.valueOf(testquestion.getSubType()));

		currentTestId = testquestion.getTestId();
		currentSubType = testquestion.getSubType();
		currentQsContent = testquestion.getQsContent();
		currentHint = testquestion.getHintText();
		currentMainIdea = testquestion.getMainIdea();
		currentTypeText = testquestion.getTypeText();
		currentSubDes = testquestion.getSubDes();
		currentQuestionDescribe = testquestion.getQuestionDescribe();
		currentTypeId = Integer.parseInt(testquestion.getTypeId());
		currentQsNum = testquestion.getQsNum();
		testquestion.getAnswerNum();
		questionScore=testquestion.getScore();
		currentLevels = testquestion.getTlevellist();
		currentSigns = testquestion.getSignlist();
		eachScore = testquestion.getEachScore();
		scoreFloats = testquestion.getScoreList();
		
		lastButtonText.setTextColor(Color.parseColor("#cccccc"));
		lastButtonIcon.setImageResource(R.drawable.test_left_direction_grey_label);

		// The category depends on type, sub-type and content, so one type id can map to different
		// pages.
		webMode = fileUtil.resolveTypeCategory(currentTypeId, currentSubType, currentQsContent);
		
		// jusha numbers across the whole list: subCount is the sum of all sub-questions and
		// subTotal the cumulative count up to testIndex. tk numbers each question alone from 1.
		if(fromType.equals("jusha")){
			subCount=dataManager.totalQsNum(testList);
			subTotal=dataManager.cumulativeQsNum(testList,testIndex);
		} else {
			subTotal=1;
			subCount=currentQsNum;
		}

		
		if(dirOfToggle==1){
			subIndex=0;
		} else if(dirOfToggle==2){
			// Entering from the following question opens the last sub-question; webviewFinish then
			// shows it because subIndex is above 0.
			subIndex=currentQsNum-1;
		} 
		
		// Replaces the eachScore and scoreFloats just read with uniform values built from
		// questionScore.
		setQuestionScore();

		if(testquestion.getResults()!=null)
			results=testquestion.getResults();
		else
			results=null;

		setWebView(webMode);
	}

	/**
	 * Gives every sub-question the same score: questionScore 2 with currentQsNum 3 gives [2.0,
	 * 2.0, 2.0].
	 */
	private void setQuestionScore(){
		scoreFloats = new ArrayList<Float>();
		eachScore = questionScore;
		for (int i = 0; i < currentQsNum; i++) {
			scoreFloats.add(eachScore);
		}
	}
	
	/**
	 * Builds the HTML for the category and registers the bridge, then writes the page to a file
	 * and loads it, after downloading any resources the builder listed.
	 */
	private void setWebView(int type) {
		String fullHtml = null;

		switch (type) {
		case 1:
			fullHtml = listenWebHelper.buildHtml(currentTestId, type, currentTypeId, currentSubType, currentSubDes, currentTypeText,
					 currentQsContent, subTotal, currentQuestionDescribe,
							subCount, currentLevels, currentSigns, 1, true, true,currentQsNum);

			resourceUrls = listenWebHelper.getImageUrls();
			// Categories 1 to 3 expose the bridge to the page as "jsToAndroid", and 4 and 5 as
			// "android", which is the name their pages call.
			webView.addJavascriptInterface(jsBridge, "jsToAndroid");
			break;

		case 2:
			if ("1621".equals(currentSubType)) {
				PaperContentBean paperBean = new PaperContentBean();
				paperBean.setTestId(currentTestId);
				paperBean.setName(currentQsContent);
	
				// For 1621 the parser fills paperBean, and the finished HTML is read back from its
				// title field.
				xmlParser.RecordandRelate(paperBean, currentSubType);
				xmlParser.get1621htmlString(paperBean, this,subTotal,subCount,currentSigns,currentLevels,currentSubType);
				fullHtml = paperBean.getTitle();
				speechHelper.setQuotesClass(paperBean);
	
				speechHelper.setWebView(webView);
				webView.addJavascriptInterface(jsBridge, "jsToAndroid");
			} else if ("7101".equals(currentSubType) || "7102".equals(currentSubType) 
					   || "7103".equals(currentSubType)||"7104".equals(currentSubType)) {
				// The fifth argument is 1 + type, which is 3 in this branch.
				fullHtml = xmlParser.createHtml(this,testInfo,
							currentTestId,""+currentTypeId,1+type,currentSubDes,currentTypeText,
							subTotal,currentQuestionDescribe,subCount,currentLevels,currentSigns,
							null, "T", false, true, true, true, true, true);

				speechHelper.setWebView(webView);
				speechHelper.set7101Map(xmlParser.<Map<String, Object>>getMp3(0));
				webView.addJavascriptInterface(jsBridge, "jsToAndroid");
			} else {
				int aNum=subTotal-1;
				int xiaotiNumber=currentQsNum;
				String questionNumber;
				// aNum counts the sub-questions before this question (subTotal numbers its first).
				// The equality holds only when currentQsNum is 1. Example: after 6, 3 sub-questions
				// give "7-9", and 1 gives "7".
				if((aNum+currentQsNum)==(aNum+1))
					questionNumber=""+(aNum+1);
				else
					questionNumber=(aNum+1)+"-"+(aNum+xiaotiNumber);
					
				// The passage types (13700, 14100-14700) are built as TestActivity builds them:
				// SpokenHtmlBuilder knows none of them and gives an empty page.
				SpokenPageBuilder passage = currentTypeId == 13700 || currentTypeId >= 14100 && currentTypeId <= 14700
						? new SpokenPageBuilder() : null;
				fullHtml = passage != null ? passage.buildHtml(this,type,1,1,"",1,currentTestId,currentTypeId, currentQsContent,
						currentTypeText,currentSubDes,subCount,currentLevels,questionNumber,
						currentQuestionDescribe,eachScore,currentSigns,null,0.0F,false,0,true,false,0,currentSubType,currentQsNum)
						: htmlBuilder.buildPageHtml(this,type,1,1,"",1,currentTestId,currentTypeId, currentQsContent,
													 currentTypeText,currentSubDes,subCount,currentLevels,questionNumber,
													currentQuestionDescribe,eachScore,currentSigns,null,0.0F,false,0,true,false,currentSubType,currentQsNum);
				// The speech presenter gets the structure from whichever builder made the page.
				speechHelper.setTestStruct(passage != null ? passage.getTestInfo() : htmlBuilder.getExercise(), true);
				// These sub-types take their video names from the builder's first option, and 1612
				// uses its own setter.
				if ("1522".equals(currentSubType) || "1523".equals(currentSubType)
								|| "1524".equals(currentSubType) || "1526".equals(currentSubType)
						 		|| "1527".equals(currentSubType) || "1537".equals(currentSubType)
						 		|| "1538".equals(currentSubType) || "1539".equals(currentSubType)
						 		|| "1546".equals(currentSubType) || "1549".equals(currentSubType)
						 		|| "1550".equals(currentSubType) || "1552".equals(currentSubType)
						 		|| "1553".equals(currentSubType) || "1554".equals(currentSubType)
						 		|| "1555".equals(currentSubType)) {
					speechHelper.setVideoNames(htmlBuilder.getFirstOption());
				} else if ("1612".equals(currentSubType)) {
					speechHelper.setVideoNamesFor1612(htmlBuilder.getFirstOption());
				} else if ("7202".equals(currentSubType) 
						   || "7203".equals(currentSubType) || "7204".equals(currentSubType)) {
					speechHelper.setExtraId(htmlBuilder.getTitle());
				}
				
				resourceUrls = passage != null ? passage.getImagePathList() : htmlBuilder.getImagePaths();
				webView.addJavascriptInterface(jsBridge, "jsToAndroid");
			}
	
			break;
		case 3:
			fullHtml = xmlParser.createHtml(this,testInfo,
					currentTestId,""+currentTypeId,testIndex+1,currentSubDes,currentTypeText,
					subTotal,currentQuestionDescribe,subCount,currentLevels,currentSigns,
					null, "T", false, true, true, true, true, true);

			resourceUrls = xmlParser.getSpoken1621ImageResource();
			webView.addJavascriptInterface(jsBridge, "jsToAndroid");
			break;
		case 4:
			htmlGenerator = new CommonHtmlBuilder("T");
			fullHtml = htmlGenerator.buildHtml(this, currentTestId, currentTypeId+"", currentSubType, 
					currentQsContent,currentHint,subTotal+"",subCount,currentLevels,currentTypeText,currentSubDes,currentQuestionDescribe,testIndex+1,currentSigns,
					new ArrayList<String>(),
					null,null,false,true,true,true,true);

			resourceUrls = htmlGenerator.getImageList();
			webView.addJavascriptInterface(jsBridge, "android");
			break;
		case 5:
			fullHtml = listenBuilder.buildCompositionHtml(this, currentTestId, currentTypeId, currentSubType, currentTypeText,
					currentQuestionDescribe, currentSubDes, currentQsContent, currentQsNum, currentHint, currentMainIdea,
					1+testIndex, subTotal, subCount, currentLevels, currentSigns, "T", null, false, false,
					null, "", true, true, true, true, false, false, "");

			resourceUrls = listenBuilder.getImageNames();
			webView.addJavascriptInterface(jsBridge, "android");
			break;
		}
		// The page is always written as txthtml.html in the directory fileUtil gives, so each
		// question overwrites the last.
		if (fullHtml != null) {
			String dir = fileUtil.getHtmlPath(5 * 1024 * 1024);
			String filename = "txthtml.html";
			fileUtil.writeTextFile(fullHtml, dir, filename);
			if (resourceUrls != null && resourceUrls.size() > 0) {
				TestResourceManager fileManager = new TestResourceManager(this);
				fileManager.downloadResources(null, resourceUrls, new DownloadCallback() {
					@Override
					public void onSuccess() {
						// The list is emptied once downloaded, and only then is the page loaded.
						resourceUrls.clear();
						fileUtil.setupWebView(webView, dir);
					}

					@Override
					public void onFail(String errorInfo) {
						Toast.makeText(Error_Question_WarActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				fileUtil.setupWebView(webView, dir);
			}
		}
	}

	/**
	 * Runs the start script for the page category, then shows the chosen sub-question or greys the
	 * previous button.
	 */
	private void webviewFinish() {
		switch (webMode) {
		case 1:
			webView.loadUrl("javascript:Listenloaded()");
			break;
		case 2:
			if ("1621".equals(currentSubType)) {
				webView.loadUrl("javascript:Speak_listen_load()");
				webView.loadUrl("javascript:addquestion(1)");
			} else if ("7101".equals(currentSubType) || "7102".equals(currentSubType) || 
					"7103".equals(currentSubType) || "7104".equals(currentSubType)) {
				webView.loadUrl("javascript:load('1')");
			} else {
				webView.loadUrl("javascript:spoken_load()");
				// Test ids starting with "15" or "16" hide part of the page through
				// androidHiddenJS.
				if ("15".equals(currentTestId.substring(0, 2))) {
					webView.loadUrl("javascript:androidHiddenJS()");
				} else if ("16".equals(currentTestId.substring(0, 2))) {
					webView.loadUrl("javascript:androidHiddenJS()");
				}
				if (againMode == 0) {
					webView.loadUrl("javascript:androidPracticeAgainJS()");
				}
			}
			break;
		case 3:
			if (currentTypeId == 12900 || currentTypeId == 2900)
				webView.loadUrl("javascript:readunder_body()");
			else if (currentTypeId == 12600) {
				if (currentSubType.equals("2606"))
					webView.loadUrl("javascript:Text_Filling_load()");
				else
					webView.loadUrl("javascript:load()");
			} else if (currentTypeId == 2300 || currentTypeId == 12300 ||currentTypeId == 13500||"12102".equals(currentSubType)) {
				webView.loadUrl("javascript:Text_Filling_load()");
			} else if (currentTypeId == 3200) {
				webView.loadUrl("javascript:Text_Interpert_load()");
			}
			break;
		case 4:
			webView.loadUrl("javascript:gettiaohao(" + subIndex + ")");
			break;
		case 5:
			webView.loadUrl("javascript:init()");
			break;
		}
		
		// Only a start above the first sub-question (dirOfToggle 2) needs the page moved to it.
		if (subIndex > 0) {
			showXiaoti();
		} else {
			setlastButton(false);
		}	
		
	}

	/**
	 * Splits each record "flag#!#score#!#answer" into its flag and answer fields. Example:
	 * "0#!#2.0#!#B" gives flag 0 and answer "B"; "1#!#0#!#" splits into two parts, because
	 * String.split drops trailing empty strings, so its answer is "". The question object keeps
	 * both lists and the raw records.
	 */
	private void setAnswer(String[] result) {
		List<Integer> answerTF = new ArrayList<Integer>();
		List<String> userAnswer = new ArrayList<String>();
		for (String answer : result) {
			answerTF.add(Integer.parseInt(answer.split("#!#")[0]));
			if (answer.split("#!#").length == 3) {
				userAnswer.add(answer.split("#!#")[2]);
			} else {
				userAnswer.add("");
			}
		}
		currentQuestion.setAnswerTF(answerTF);
		currentQuestion.setUserAnswer(userAnswer);
		currentQuestion.setResults(result);
		// Usually called on the bridge thread, so setQuestion is reached through handler code 2 on
		// the main thread.
		Message message =new Message();
		pendingMessage = message;
		message.what=2;
		uiHandler.sendMessage(message);
	}
	
	/**
	 * Decides what follows an answered question, by mode; each path ends in a dialog, Switchover,
	 * tActivityClose or a worker.
	 */
	private void setQuestion(){
		if(fromType.equals("jusha")){
			// Answer to the target itself. Fully right with a count of 1 means sniped: the mode 7
			// dialog offers the rest if more questions follow, and a CountEvent(1) is posted. A
			// wrong answer opens the mode 4 "continue" dialog.
			if(currentQuestion.getTestId().equals(currentTestKey)){
				sameTestCount=tQuestionNum(testList,currentQuestion);
				if(dataManager.allAnswersCorrect(currentQuestion)){
					if(sameTestCount==1){
						questionDone=true;
						if(testIndex<testList.size()-1){
							popup = new QuestionDialog(webView, 7, 1,
									Error_Question_WarActivity.this,Error_Question_WarActivity.this, "", "成功狙杀此题，\n是否继续完成剩余题目", new ArrayList<String>());
							popup.show();
						} else {
							Switchover();
						}
						EventBus.getDefault().post(new CountEvent(1));
					} else {
						Switchover();
					}
				} else {
					popup = new QuestionDialog(webView, 4, 1,
												Error_Question_WarActivity.this, Error_Question_WarActivity.this, "", "是否继续做当前小题？", new ArrayList<String>());
					popup.show();
				}
			} else {
				// Interference answers are counted; at three wrong the user is asked to continue
				// unless the target was already sniped.
				if(!dataManager.allAnswersCorrect(currentQuestion)){
					wrongInterfereCount++;
					wrongList.add(currentQuestion);
				} else {
					correctList.add(currentQuestion);
				}
				if(wrongInterfereCount>=3){
					if(questionDone){
						Switchover();
					} else {
						popup = new QuestionDialog(webView, 4, 1,
								Error_Question_WarActivity.this, Error_Question_WarActivity.this, "", "原因：做错"+wrongInterfereCount+"道干扰题", new ArrayList<String>());
						popup.show();
					}
				} else {
					Switchover();
				}
			}
		}	else if(fromType.equals("tk")){
			// tk counts every attempt on the question and in practiceCount.
			currentQuestion.setPracticetime(currentQuestion.getPracticetime()+1);
			practiceCount++;
			if(dataManager.allAnswersCorrect(currentQuestion)){
				correctCount++;
				currentQuestion.setRighttime(currentQuestion.getRighttime()+1);
				if(currentQuestion.isTstyle()){
					// The count rises by one per right answer, so this fires on the third right
					// answer. The question then leaves testList and tkIds for masteredList,
					// together with its interference questions if any were added.
					if(currentQuestion.getRighttime()==3){
						Toast.makeText(this, currentQuestion.getTestId()+"狙杀成功，可喜可贺！", Toast.LENGTH_SHORT).show();
						testList.remove(currentQuestion);
						tkIds.remove(currentQuestion.getTestId());
						masteredList.add(currentQuestion);
						if(currentQuestion.getInterferenum()>-1){
							delete_InterfereQuestion(testList,currentQuestion.getTestId());
						}
					}
				} else {
					// A settled interference question leaves the list whether right or wrong, and
					// updateInterferenceNums is run over the rest; a wrong error question stays in
					// play.
					correctList.add(currentQuestion);
					testList.remove(currentQuestion);
					dataManager.updateInterferenceNums(testList);
				}
			} else {
				if(!currentQuestion.isTstyle()) {
					wrongList.add(currentQuestion);
					testList.remove(currentQuestion);
					dataManager.updateInterferenceNums(testList);
				} 
			}
			
			// With more than 5 questions left: over 5 error questions jump to the next error
			// question, 1 to 5 move on normally, and none closes. With 5 or fewer, StepThread case
			// 3 routes to handler code 7.
			int needTstyleNum=dataManager.countTstyle(testList);
			if(testList.size()>5){
				if(needTstyleNum>5){
					testIndex=setIndex_showError(testList,testIndex);
					Switchover();
				} else if(needTstyleNum>0&&needTstyleNum<=5){
					Switchover();
				}
				else{
					tActivityClose();
				}
			} else{
				Toast.makeText(this, "开始增加干扰题", Toast.LENGTH_SHORT).show();
				start_prodialog("", "");
				new StepThread(3).start();
			}
		}
		else {
			Switchover();
		}
	}
	
	/**
	 * Methods the page calls by name through addJavascriptInterface. They run on a WebView thread,
	 * not the main thread, so view work is posted to uiHandler or run through runOnUiThread.
	 */
	public class JsToAndroid {

		/**
		 * Records the page's sub-type for the grading choices in getTrueAns, callback2Android and
		 * onResultComing.
		 */
		@JavascriptInterface
		public void getSubType(String res) {
			jsSubType = res;
		}

		@JavascriptInterface
		public void getuseranswer1621(String[] result) {
			// Scores the raw 1621 answers with the current scores and passes the records to
			// setAnswer.
			setAnswer(speechHelper.getScoredAnswers(result, scoreFloats, eachScore,
					currentSubType, currentTestId));
		}

		/**
		 * Stores the correct answers in the shape each sub-type expects: one entry per answer for
		 * 12402, 12102 and 3002, only the first for 12401.
		 */
		@JavascriptInterface
		public void getTrueAns(String[] res) {
			Log.e("msg", "正确答案1： " + Arrays.toString(res));
			if ("12402".equals(jsSubType)) {
				{
					trueAnswers = new String[res.length];
					for (int i = 0; i < res.length; i++) {
						trueAnswers[i] = res[i];
					}
				}
			} else if ("12401".equals(jsSubType)) {
				trueAnswers = new String[1];
				trueAnswers[0] = res[0];
			} else if ("12102".equals(jsSubType)) {
				trueAnswers = new String[res.length];
				for (int i = 0; i < res.length; i++) {
					trueAnswers[i] = res[i];
				}
			} else if ("3002".equals(jsSubType)) {
				trueAnswers = new String[res.length];
				for (int i = 0; i < res.length; i++) {
					trueAnswers[i] = res[i];
				}
			} else {
				// Any other sub-type gets all answers joined with '*' in the first slot: ["A",
				// "C"] gives "A*C", and the other slots stay null.
				trueAnswers = new String[res.length];
				String joined = "";
				for (int i = 0; i < res.length; i++) {
					joined += res[i] + "*";
				}
				joined = joined.substring(0, joined.length() - 1);
				trueAnswers[0] = joined;
			}
		}

		/**
		 * Receives records from the page. For the listed sub-types the answer fields are regraded
		 * against trueAnswers; any other sub-type's records go to setAnswer unchanged.
		 */
		@JavascriptInterface
		    public void callback2Android(String str[]) {		
			Log.e("msg",
					"接收到的记录："+Arrays.toString(str));
			for (int i = 0; i < str.length; i++) {
				if (currentScore == 0) {
					str[i].replace(
							str[i].substring(str[i].indexOf("#!#") + 3,
									str[i].lastIndexOf("#!#")), ""
									+ scoreList.get(i));
				} else {
					str[i].replace(
							str[i].substring(str[i].indexOf("#!#") + 3,
									str[i].lastIndexOf("#!#")), ""
									+ currentScore);
				}
			}

			userAnswers = new String[str.length];
			userAnswers[0] = "";


				if (jsSubType.equals("12401")
					|| jsSubType.equals("12101")
					|| jsSubType.equals("12105")
					|| jsSubType.equals("2105")
					|| jsSubType.equals("12402")
					|| jsSubType.equals("12102")
					|| jsSubType.equals("3002")) {

				if(str.length == 1)
				{
					if (str[0].split("#!#").length == 3) {
						// Field 2 is the user's answer; a record with fewer fields gives "".
						userAnswers[0] = str[0].split("#!#")[2];
					} else {
						userAnswers[0] = "";
					}
				}
				else
				{
					userAnswers = new String[str.length];
					for(int i = 0; i < str.length; i++)
					{
						if (str[i].split("#!#").length == 3) {
							userAnswers[i] = str[i].split("#!#")[2];
						} else {
							userAnswers[i] = "";
						}
					}
				}

				// These three sub-types are rebuilt by the spoken variant of the answer builder,
				// the others by buildAnswerStrings.
				if ("12101".equals(jsSubType) || "12105".equals(jsSubType)
						|| "2105".equals(jsSubType)) {
					str = fileUtil.buildSpokenAnswerStrings(userAnswers,
							trueAnswers, scoreList, currentScore);
					setAnswer(str);
				} else {
					setAnswer(fileUtil.buildAnswerStrings(userAnswers,
							trueAnswers, scoreList, currentScore));

				}
			} else {
				setAnswer(str);
			}

		}

		/**
		 * Button 1 on a 7101-series page starts speech for the current test with type "Q"; other
		 * values do nothing.
		 */
		@JavascriptInterface
		public void Question7101Start(int btn) {
				if (btn == 1) {
					speechHelper.startSpokenExercise(currentTestId, "Q",
							currentSubType);
				}
		}

		/**
		 * Only sub-type 12500 is regraded from the answer fields against trueAnswers; other
		 * results go to setAnswer as sent.
		 */
		@JavascriptInterface
		public void onResultComing(String[] result) {
			if (result.length > 0) {
				for (int i = 0; i < result.length; i++) {
					Log.e("info", "result --- " + result[i]);
				}
			}
			
			userAnswers = new String[result.length];
			if (jsSubType.equals("12500")) {
				for (int i = 0; i < result.length; i++) {
					if (result[i].split("#!#").length == 3) {
						userAnswers[i] = result[i].split("#!#")[2];
					} else {
						userAnswers[i] = "";
					}
				}
				
				Log.e("msg",
						"接收到的记录2："+Arrays.toString(userAnswers));
				Log.e("msg",
						"接收到的正确答案："+Arrays.toString(trueAnswers));
				
				result = fileUtil.buildAnswerStrings(userAnswers, trueAnswers, scoreList, currentScore);
				
			} 
			
			setAnswer(result);
		}

		/**
		 * Grades the answers the page returns, by the type saved in lastTypeId, and builds one
		 * "flag#!#score#!#answer" record per answer for setAnswer.
		 */
		@JavascriptInterface
		public void returnanswers(String[] result) {
			List<String> answers = null;
			List<String> userResult = null;
			if ((lastTypeId == 12600) && !lastSubType.equals("2606")) {

				trueAnswers = xmlParser.getTrueAns2600();

				answers = xmlParser.CompareAnswer(result);

				userResult = Arrays.asList(result);

			} else if ((lastTypeId == 12900) || (lastTypeId == 2900)) {
				// When the parser has a removelist, the answers are regained through it before
				// grading against answerList.
				if ((xmlParser.removelist != null) && xmlParser.removelist.size() > 0) {
					List<String> list = Arrays.asList(result);
					List<String> regainedAnswers = xmlParser.Regain2900HainanAnswer(
							xmlParser.removelist, list);
					userResult = regainedAnswers;
					answers = xmlParser.Correct2900(regainedAnswers, answerList);
				} else {
					userResult = Arrays.asList(result);
					answers = xmlParser.Correct_Question_2(result, answerList);
				}
			} else {
				answers = xmlParser.Correct_Question_2(result, answerList);
				userResult = Arrays.asList(result);
				trueAnswers = new String[answerList.size()];

				for (int index = 0; index < answerList.size(); index++) {
					List<String> options = answerList.get(index);
					String content = "";
					String t_score = "";
					// A sub-question with several correct options is joined with '#': ["A", "B"]
					// gives "A#B".
					if (options.size() > 1) {
						for (int i = 0; i < answerList.get(index).size(); i++) {
							content += answerList.get(index).get(i) + "#";
						}
						t_score = content.substring(0, content.length() - 1);
					} else
						t_score = answerList.get(index).get(0).toString();
					trueAnswers[index] = t_score;
				}
			}

			String[] results = new String[userResult.size()];
			for (int i = 0; i < userResult.size(); i++) {
				StringBuffer entry = new StringBuffer();
				entry.append("" + answers.get(i));

				// Only an answer graded "0" earns a score: with currentScore 2.0 and user answer
				// "B" the record is "0#!#2.0#!#B"; any other grade scores 0.
				if ("0".equals(answers.get(i))) {
					if (currentScore != 0) {
						entry.append("#!#" + currentScore);
					} else {
						entry.append("#!#" + scoreList.get(i));
					}
				} else {
					entry.append("#!#" + 0);
				}

				// For 12900 and 2900 an answer of "8" is stored as empty.
				if (((lastTypeId == 12900) || (lastTypeId == 2900))
						&& "8".equals(userResult.get(i))) {
					entry.append("#!#");
				} else {
					entry.append("#!#" + userResult.get(i));
				}
				results[i] = entry.toString();
			}

			StringBuffer tolds = new StringBuffer();
			for (int i = 0; i < results.length; i++) {
				tolds.append(results[i] + "---");
			}


			// Fill-in types reduce each record back to its answer text and regrade it with
			// buildAnswerStrings.
			if ((lastTypeId == 12600) || (lastTypeId == 2300)
					|| (lastTypeId == 12300) || (lastTypeId == 13500)||(lastTypeId == 3200)) {

				for (int index = 0; index < results.length; index++) {

					// When both markers are present, (#SFFS#) becomes a space, so the record keeps
					// its answer instead of becoming "".
					if (results[index].contains("--sf--")
							&& results[index].contains("(#SFFS#)")) {
						results[index] = results[index].replace("(#SFFS#)", " ");
					}
					if (results[index].contains("(#SFFS#)"))
						results[index] = "";
					else
						results[index] = results[index].split("#!#")[2];

					// "--sf--" separates blanks: "a--sf--b--sf--" becomes "a*b*", and dropping the
					// last character gives "a*b".
					if (results[index].contains("--sf--")) {
						results[index] = results[index].replace("--sf--", "*");
						results[index] = results[index].substring(0, results[index].length() - 1);
					}
				}

				results = fileUtil.buildAnswerStrings(results,
						trueAnswers, scoreList, currentScore);
			}

			setAnswer(results);

		}

		/**
		 * Dims the window to half through handler code -700, since window attributes must change
		 * on the main thread.
		 */
		@JavascriptInterface
		public void changeToHalfAlpha() {
			Message msg = uiHandler.obtainMessage();
			msg.what = -700;
			uiHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public void changeNoAlpha() {
			Message msg = uiHandler.obtainMessage();
			msg.what = -800;
			uiHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public void dgetsign(int i, String s) {
		}

		@JavascriptInterface
		public void getHeight() {
		}

		/**
		 * Moving between sub-questions marks the question done, which saveQuestion requires before
		 * recording it.
		 */
		@JavascriptInterface
		public void indexChanged(int x) {
			currentQuestion.setIsdone(true);

		}

		@JavascriptInterface
		public void setDone(int flag) {
			currentQuestion.setIsdone(true);
		}

		/**
		 * Stops pending speech messages, resets the page's speech state and frees the presenter,
		 * all on the main thread.
		 */
		@JavascriptInterface
		public void spokenReleaseResource() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					speechHelper.removeAllMessages();
					webView.loadUrl("javascript:androidStartJS()");
					webView.loadUrl("javascript:androidCallJS(1,0, 1)");
					speechHelper.releaseResources();
				}
			});

		}

		/**
		 * Hands the listen records to gradeAnswers with the stored results and scores, then to
		 * setAnswer.
		 */
		@JavascriptInterface
		public void call(String[] result, String strRecs) {
			listenWebHelper.gradeAnswers(result, strRecs, listenResults,
					eachScore, scoreFloats);
			setAnswer(result);
		}

		/**
		 * -1 and -2 are navigation codes that go to handler code 1; any other value is the
		 * sub-question index and goes to code 8. timuChange and timuchangedzw work the same way.
		 */
		@JavascriptInterface
		public void indexChange(int x) {
			if(x==-1||x==-2){
				lastSwitchCode=x;
				pendingMessage = new Message();
				pendingMessage.what = 1;
				uiHandler.sendMessage(pendingMessage);
			} else{
				subIndex=x;
				pendingMessage = new Message();
				pendingMessage.what = 8;
				uiHandler.sendMessage(pendingMessage);
			}
		}

		@JavascriptInterface
		public void getxiaoti(int whichone) {
			currentQuestion.setIsdone(true);
		}

		@JavascriptInterface
		public void dzxiaotiChange(int whichone) {
			currentQuestion.setIsdone(true);
		}
		
		@JavascriptInterface
		public void timuChange(int whichone) {
			if(whichone==-1||whichone==-2){
				lastSwitchCode=whichone;
				pendingMessage = new Message();
				pendingMessage.what = 1;
				uiHandler.sendMessage(pendingMessage);
			} else{
				subIndex=whichone;
				pendingMessage = new Message();
				pendingMessage.what = 8;
				uiHandler.sendMessage(pendingMessage);
			}
		}

		@JavascriptInterface
		public void timuchangedzw(int whichone) {
			if(whichone==-1||whichone==-2){
				lastSwitchCode=whichone;
				pendingMessage = new Message();
				pendingMessage.what = 1;
				uiHandler.sendMessage(pendingMessage);
			} else{
				subIndex=whichone;
				pendingMessage = new Message();
				pendingMessage.what = 8;
				uiHandler.sendMessage(pendingMessage);
			}
		}
		
		@JavascriptInterface
		public void speakingQhSign() {
			Toast.makeText(Error_Question_WarActivity.this, "功能尚未开放，敬请期待！", Toast.LENGTH_SHORT).show();
		}


		@JavascriptInterface
		public void setSign(int isSign, int tihao) {
		}

		@JavascriptInterface
		public void setMark(int isSign, int tihao) {
			Log.i("info", "isSign:" + isSign + ",xiaotihao:" + tihao);
		}

		/**
		 * The text and attribute travel to handler code -500 in obj and arg1; the offset goes in
		 * arg2.
		 */
		@JavascriptInterface
		public void showKeyboardView(String editText, int attribute, int offset) {
			Message msg = uiHandler.obtainMessage();
			msg.what = -500;
			msg.obj = editText;
			msg.arg1 = attribute;
			msg.arg2 = offset;
			uiHandler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void showKeyboardTextArea(String editText, int attribute, int offset) {
			Message msg = uiHandler.obtainMessage();
			msg.what = -550;
			msg.obj = editText;
			msg.arg1 = attribute;
			msg.arg2 = offset;
			uiHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public void closeKeyboard() {
			Message msg = uiHandler.obtainMessage();
			msg.what = -600;
			uiHandler.sendMessage(msg);
		}
		
		/**
		 * The currentQuestion parameter is the page's item id and hides the field. Either branch
		 * only marks the question done, then speech starts or stops for the current test.
		 */
		@JavascriptInterface
		public void speakingPlay(boolean isPlay, String type, String currentQuestion) {
			System.out.println("..................itemQid=="+currentQuestion);
			int indexposition=currentQuestion.indexOf("-")+1;
			if(indexposition!=0){
				for(int i = 0; i < 2; i++){
					setDone(i);
				}
			}else{
				setDone(0);
			}
			if (isPlay) {
				speechHelper.setWebView(webView);
				speechHelper.startSpokenExercise(currentTestId, type,
						currentSubType);
			} else {
				speechHelper.stopSpokenExercise();
			}
		}

		private int parseInt(String s) {
			return 0;
		}

		private int println(String s) {
			return 0;
		}
	}

	/**
	 * Counts entries with xiaoping's test id from the start of the list up to and including the
	 * first entry whose tnum equals xiaoping's. Example: ids [X, Y, X] with tnums [1, 2, 3] and
	 * xiaoping X with tnum 3 give 2.
	 */
	private int tQuestionNum(List<Ts_test_class> castList,Ts_test_class xiaoping){
		int numNum=0;
		int xiaopingNum=xiaoping.getTnum();
		for(Ts_test_class Qus:castList){
			if(Qus.getTestId().equals(xiaoping.getTestId())){
				numNum+=1;
			}
			if(Qus.getTnum()==xiaopingNum)
				break;
		}
		return numNum;
	}

    /**
     * Stops the page's controls, undoes setIsBasic(true) and dismisses any progress dialog left
     * open by a finishing worker.
     */
    @Override
	protected void onDestroy() {
		webView.loadUrl("javascript:closeControls()");
		if (speechHelper != null) {
			speechHelper.setIsBasic(false);
		}
		end_prodialog();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Releases the page and speech resources first, then closes as the close icon does. The
		// event is consumed: tActivityClose() saves and finishes the activity itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			webView.loadUrl("javascript:closeControls()");
			webView.loadUrl("javascript:androidStartJS()");
			speechHelper.releaseSpokenExercise();
			tActivityClose();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	/**
	 * Flattens every child of every parent in the bean into one question, each marked as an error
	 * question with itself as errorTestId and zero right answers, and appends its id to jushaIds
	 * or tkIds by mode. A null bean, info or tests gives an empty list.
	 */
	private List<Ts_test_class> practiceBeanToTsTest(PracticeTestsBean practiceBean) {
		try {
			List<Ts_test_class> questionList = new ArrayList<>();
			if (practiceBean != null && practiceBean.getInfo()!=null&&practiceBean.getInfo().getTests()!=null) {
				List<PracticeTestsBean.InfoBean.TestsBean.TestParent> testParentList = practiceBean.getInfo().getTests().getTestParentList();
				for (PracticeTestsBean.InfoBean.TestsBean.TestParent parent : testParentList) {
					for (PracticeTestsBean.InfoBean.TestsBean.TestParent.TestChild child : parent.getTestChildList()) {
						Ts_test_class question = new Ts_test_class();
						question.setTestId(child.getTestId());
						question.setHintText(child.getHint());
						question.setQsContent(child.getQuestionContent());
						question.setQsNum(child.getQuestionNum());
						
						List<Float> list=new ArrayList<>();
						// Missing or empty scores count as 0: ["2", ""] gives [2.0, 0.0].
						if(child.getScore()!=null&&child.getScore().size()>0){
							for (String score : child.getScore()) {
								if (score == null || score.equals(""))
									score = "0";
								list.add(Float.valueOf(score));
							}
						}
						question.setScoreList(list);
						// The integer score is the first value truncated, so 2.5 gives 2; a child
						// without scores makes list.get(0) throw.
						question.setScore(list.get(0).intValue());
						question.setSubDes(child.getStem());
						question.setSubType(""+child.getSubType());
						question.setTypeId(""+child.getMainType());
						question.setTypeText(parent.getTypeText());
						question.setEachScore(list.get(0));
						// Giving an error question its own id lets delete_InterfereQuestion remove
						// it together with the interference questions tagged with that id.
						question.setErrorTestId(child.getTestId());
						question.setIsdone(false);
						question.setLasttime(child.getLastTime());
						question.setTlevellist(child.getLevel());
						question.setSignlist();
						question.setRighttime(0);
						question.setTnum(1);
						question.setPracticetime(0);
						question.setInterferenum();
						question.setQuestionDescribe();
						question.setTstyle(true);
						questionList.add(question);
						if (fromType.equals("jusha")) {
							jushaIds.add(child.getTestId());
						} else {
							tkIds.add(child.getTestId());
						}
					}
				}
			}
			return questionList;

		} catch (Exception e) {
			// Any exception while converting makes the method return null instead of a partial
			// list.
			e.printStackTrace();
		}

		return null;
	}

}
