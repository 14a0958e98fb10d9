/*
 * Runs a timed vocabulary drill whose flow is chosen by the "activity" intent extra: one question
 * for the current word, a set loaded for the saved version, grade and units, or a homework set
 * loaded by work id. Questions come from ReciteQuestionBuilder and are shown one at a time. A
 * java.util.Timer posts ticks to a main-thread Handler, which moves the countdown bar and grades
 * the answer on timeout. Worker threads load questions or save data and report back to the same
 * Handler by message code. Homework answers cycle through the set until the user exits, which
 * saves progress and then offers to store a practice record.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ConfirmDialog;
import com.brivetro.highstudent.data.LocalDataDao;
import com.brivetro.highstudent.entity.HomeworkRecord;
import com.brivetro.highstudent.entity.ReciteWords_Assist;
import com.brivetro.highstudent.entity.Recite_Question;
import com.brivetro.highstudent.entity.Recite_WordsBasic;
import com.brivetro.highstudent.entity.Ts_practice_record;
import com.brivetro.highstudent.entity.Ts_test_record;
import com.brivetro.highstudent.utils.ReciteQuestionBuilder;
import com.brivetro.highstudent.utils.ReciteWordsHelper;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.keyboard.InputKeyboard;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also the listener for its own buttons and for ConfirmDialog callbacks; dialog id 4 is the pause
 * dialog and id 5 the save-record prompt, and onBack and onSubmit tell them apart by that id.
 */
public class Recite_PracticeActivity extends BaseActivity implements View.OnClickListener,ConfirmDialog.ConfirmListener{
	private ConfirmDialog confirmDialog;
	/**
	 * Homework tallies: answerCount rises on every graded answer and correctCount on correct ones;
	 * submitRecord stores them as ascore and score.
	 */
	private int correctCount = 0, answerCount = 0;
	/**
	 * Non-null only while a countdown runs; stopTimer cancels and clears it, and startCountdown
	 * creates a new one when it is null.
	 */
	private Timer timer = null;
	/**
	 * Questions of the current session; replaced whole by the loader result, and in homework mode
	 * reshuffled between rounds.
	 */
	private List<Recite_Question> questions;
	private Ts_practice_record practiceRecord;
	private Intent intent;
	/**
	 * currentQuestion indexes questions; resultcode is the "hei" extra, handed back by setResult
	 * in the single-word flow.
	 */
	private int currentQuestion, resultcode;
	/**
	 * Value of the "activity" extra that selects the flow: "learnword", "test", "spe" or "sun";
	 * every branch calls equals on it, so the extra must be present.
	 */
	private String activity;
	private ProgressDialog progressDialog=null;
	private SpHelper sh;
	private RelativeLayout rl_i_keyboard_parent;
	private InputKeyboard inputKeyboard;
	private EditText answerET;
	private LinearLayout question_ll;
	/**
	 * starttime and endtime are set only in the homework flow and give the duration in
	 * submitRecord; workId stays null outside that flow.
	 */
	private String starttime,endtime,workId=null;
	private ReciteQuestionBuilder questionBuider;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recite__practice);
		intent = this.getIntent();
		findView();
		initHandler();
		// Views and the handler must exist before this call, because the learnword branch shows a
		// question at once and the loader threads post to the handler.
		initFromIntent();		
	}

	private void initFromIntent() {		
		activity=intent.getStringExtra("activity");
		questionBuider=new ReciteQuestionBuilder();
		//通过判断是那个activity的intent动作改变流程
		if (activity.equals("learnword")) {
			//1.按照顺序取当前的单词
			//2.随机生成问题
			//3.显示问题，并开始计时
			resultcode = intent.getIntExtra("hei", 0);	
			// Builds one question for the word at ReciteWordsHelper.currentIndex, so this flow
			// holds exactly one question; after its review countdown the index passes the end and
			// finishPractice returns resultcode.
			Recite_WordsBasic now=ReciteWordsHelper.wordList.get(ReciteWordsHelper.currentIndex);
			questions=new ArrayList<Recite_Question>();
			questions.add(questionBuider.buildQuestion(this, resultcode, now));
			currentQuestion=0;			
			showCurrentQuestion();
		} else if (activity.equals("test")) {
			sh=new SpHelper(this);
			String version=sh.getString("versionId");
			String grade=sh.getString("THE_GRADE_SAVE_WRITE");
			String unitStr = sh.getString("THE_UNIT_SAVE_WRITE");
			ReciteWords_Assist assist=new ReciteWords_Assist();
			List<String> units = assist.StringToList(unitStr);
			// Reset before loading; showCurrentQuestion appends the loaded set to it when the
			// first question is shown.
			ReciteWordsHelper.questions=new LinkedList<Recite_Question>();						
			// Mode 1 loads words for the saved version, grade and units on a worker thread and
			// answers with message 3; the spinner stays up until then.
			new LoadQuestionsThread(version,grade,units,1).start();
			startProgressDialog("跳转中...", "正在准备试题，请稍等");			 
		} else if (activity.equals("spe")) {
			// This branch only shows a toast; no questions are loaded and no countdown starts.
			Toast.makeText(getApplicationContext(), "开始测试"+intent.getStringExtra("speexercise"), Toast.LENGTH_SHORT).show();
		}else if (activity.equals("sun")) {	
			//获得作业id
			//异步线程并返回作业包含的单词数据，填入questions
			btn1_exit.setText("结束练习");
			String stringExtra=intent.getStringExtra("workId");
			ReciteWordsHelper.questions=new LinkedList<Recite_Question>();	
			workId=stringExtra;
			// Counters and start time are reset so score and duration cover only this homework
			// session.
			answerCount=0;
			correctCount=0;
			starttime=CommonUtils.getNowTime();
			// Mode 2 uses only the first id, the work id, and ignores the unit list; message 4
			// carries the questions, and message 5 means the homework has none.
			new LoadQuestionsThread(stringExtra,stringExtra,new ArrayList<String>(),2).start();
			startProgressDialog("跳转中...", "正在准备题目，请稍等");			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_c_exit:	
			//点击退出按钮
			//在退出前弹出dialog，确认是否保存练习记录
			finishPractice();			
			break;
		case R.id.btn_c_submit:
			//点击提交按钮：停止答题计时，判题后进入下一步
			if (stage==1) {
				stopTimer();
				hideABCbutton();
				resetABCbackground();
				questionBuider.checkAnswer(answerET,btn_A,btn_B,btn_C,questions.get(currentQuestion));
				// Homework answers skip the review pause: handleAnswer updates the tallies and
				// moves straight to the next question.
				if (activity.equals("sun")) {
					handleAnswer();
					break;
				}
				startReviewCountdown();
			}			
			break;
		case R.id.A_button:
			//如果点击A，B，C按钮，更新整个活动储存的当前答案
			btn_A.setBackgroundResource(R.drawable.but_head);	
			btn_B.setBackgroundResource(R.drawable.but_bg8);
			btn_C.setBackgroundResource(R.drawable.but_bg8);
			// The option text carries a letter prefix that is stripped, so "A. apple" is stored as
			// the chosen answer "apple"; the highlight moves to the pressed button. B and C work
			// the same way.
			questions.get(currentQuestion).setrAnswers(btn_A.getText().toString().replace("A. ", ""));
			break;
		case R.id.B_button:
			btn_A.setBackgroundResource(R.drawable.but_bg8);	
			btn_B.setBackgroundResource(R.drawable.but_head);
			btn_C.setBackgroundResource(R.drawable.but_bg8);
			questions.get(currentQuestion).setrAnswers(btn_B.getText().toString().replace("B. ", ""));
			break;
		case R.id.C_button:
			btn_A.setBackgroundResource(R.drawable.but_bg8);	
			btn_B.setBackgroundResource(R.drawable.but_bg8);
			btn_C.setBackgroundResource(R.drawable.but_head);
			questions.get(currentQuestion).setrAnswers(btn_C.getText().toString().replace("C. ", ""));
			break;
		case R.id.btn1_pause:
			//点击暂停按钮；
			//流程：停止计时，弹出暂停对话框
			stopTimer();
			if (!activity.equals("sun")) {
				confirmDialog=new ConfirmDialog(this, "暂停", "正在暂停中......", 4, "继续", "退出", this);
			}else {
				confirmDialog=new ConfirmDialog(this, "暂停", "作业练习暂停中...", 4, "继续", "停止", this);
			}			
			confirmDialog.show();
			break;
		default:
			break;
		}
	}
	//禁用ABC选项的点击
	private void hideABCbutton(){
		btn_A.setClickable(false);
		btn_B.setClickable(false);
		btn_C.setClickable(false);
	}
	//启用ABC选项的点击
	private void showABCbutton(){
		btn_A.setClickable(true);
		btn_B.setClickable(true);
		btn_C.setClickable(true);
	}
	//恢复ABC选项的默认背景
	private void resetABCbackground(){
		btn_A.setBackgroundResource(R.drawable.but_bg8);
		btn_B.setBackgroundResource(R.drawable.but_bg8);
		btn_C.setBackgroundResource(R.drawable.but_bg8);
	}
	private void findView(){
		btn1_exit=this.findViewById(R.id.btn_c_exit);
		btn1_time=this.findViewById(R.id.progress_image);
		btn1_time_tv=this.findViewById(R.id.progress_text);
		btn_question=this.findViewById(R.id.tv_question);
		btn_A=this.findViewById(R.id.A_button);
		btn_B=this.findViewById(R.id.B_button);
		btn_C=this.findViewById(R.id.C_button);
		btn1_pause=this.findViewById(R.id.btn1_pause);
		question_ll=this.findViewById(R.id.qustion_answer_rl);
		rl_i_keyboard_parent=this.findViewById(R.id.rtb_recite_practice_parent);
		answerET=this.findViewById(R.id.et_recite_answer);
		btn1_submit=this.findViewById(R.id.btn_c_submit);
		
		// Level 10000 shows the progress bar full before any countdown starts.
		btn1_time.setImageLevel(10000);
		btn1_exit.setOnClickListener(this);
		btn1_pause.setOnClickListener(this);
		btn_A.setOnClickListener(this);
		btn_B.setOnClickListener(this);
		btn_C.setOnClickListener(this);
		btn1_submit.setOnClickListener(this);
		// Choice buttons stay disabled until a multiple-choice question is shown.
		hideABCbutton();
		inputKeyboard= new InputKeyboard(rl_i_keyboard_parent, this);
	}
	
	//当activity摧毁时触发
	@Override
	protected void onDestroy() {	
		super.onDestroy();
		// Cancelling the timer stops ticks from posting to the handler after the screen is gone;
		// the dialog is dismissed so its window does not outlive the activity.
		stopTimer();
		if (progressDialog!=null) {
			progressDialog.dismiss();
			progressDialog=null;
		}
	}
	
	private void stopTimer(){
		if (timer != null){
			timer.cancel(); // 将原任务从队列中移除
		 	timer = null;
		}
	}
	
	private void showCurrentQuestion(){
		// On the first question outside homework, the whole set is appended to
		// ReciteWordsHelper.questions.
		if(currentQuestion==0&&!activity.equals("sun")){
			ReciteWordsHelper.questions.addAll(questions);
		}
		if (currentQuestion < questions.size()) {
			// rstatus 1 marks a multiple-choice question, whose buttons are enabled and
			// unhighlighted; any other status uses the typed answer box, which is cleared and
			// reset to black text so the previous question's display does not carry over.
			if (questions.get(currentQuestion).getRstatus()==1) {
				showABCbutton();
				btn_A.setBackgroundResource(R.drawable.but_bg8);	
				btn_B.setBackgroundResource(R.drawable.but_bg8);
				btn_C.setBackgroundResource(R.drawable.but_bg8);
				
			}else {
				answerET.setTextColor(Color.BLACK);
				answerET.setText("");
			}
			questionBuider.showQuestion(question_ll, rl_i_keyboard_parent, answerET, btn_question, btn_A, btn_B, btn_C, questions.get(currentQuestion));
			startPracticeCountdown();
		} else {
			// Running past the last question ends the session in the way the current flow
			// requires.
			finishPractice();
		}
	}
	
	//储存做过的题并修改questions	
	private void saveQuestions(List<Recite_Question> questions,Context context){
		// Runs on SaveThread, off the main thread, through a fresh builder.
		ReciteQuestionBuilder qBuider=new ReciteQuestionBuilder();
		qBuider.saveReciteProgress(questions, context);
	}
	
	//将questions中做过的题组成Ts_test_record插入数据库
	private void submitRecord(){
		String now="1970-01-01 00:00:00";
		practiceRecord=new Ts_practice_record();
		sh=new SpHelper(this);
		//计算用时
		long time=new ReciteQuestionBuilder().secondsBetween(starttime, endtime);
		
		//建立Ts_practice_record
		practiceRecord.setId("0");
		// Practice type is "1" for homework and "10" for any other flow.
		if (activity.equals("sun")) {
			practiceRecord.setPractice_type("1");
		}else {
			practiceRecord.setPractice_type("10");
		}
		practiceRecord.setPractice_id(workId);
		practiceRecord.setComplete_time(endtime);
		practiceRecord.setDuration_time(""+time);
		// Score is the number of correct answers and ascore the number answered, e.g. 7 and 10
		// after ten graded homework answers with seven right.
		practiceRecord.setScore(""+correctCount);
		practiceRecord.setAscore(""+answerCount);
		practiceRecord.setVersion_id(sh.getString("versionId"));
		practiceRecord.setGrade_id(sh.getString("gradeId"));
		practiceRecord.setUnit(sh.getString("unitId"));
		practiceRecord.setUser_id(""+MyApplication.getInstance().getDefaultUser());
		practiceRecord.setSubmit_time(now);
		//插入数据库
		LocalDataDao dao=new LocalDataDao(this);
		// The record is inserted and then read back by practice id and completion time, so the
		// test records below are built from the stored row rather than the in-memory object.
		dao.insertPracticeRecord(practiceRecord);
		//以下是完整Record建立流程
		practiceRecord=dao.getPracticeRecord(practiceRecord.getPractice_id(), practiceRecord.getComplete_time());
		//建立List<Ts_test_record>
		questionBuider=new ReciteQuestionBuilder();
		// Only practiced questions are kept; each becomes a Ts_test_record linked to that practice
		// record and is inserted one at a time.
		questions=questionBuider.filterPracticed(questions);
		List<Ts_test_record> list=questionBuider.buildTestRecordList(questions, practiceRecord);
		//插入数据库
		Ts_test_record record;
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			record = (Ts_test_record) iterator.next();
			dao.insertTestRecordWithMp3(record);
		}					
	}
    
    /**
     * Modal spinner: touch and back cannot cancel it, so it stays until a handler message
     * dismisses it.
     */
    private void startProgressDialog(String t,String m){
    	progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(t);
		progressDialog.setMessage(m);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
    }
    
    /**
     * learnword returns its result code; test and spe stop and close. Homework stamps the end time
     * and saves progress on SaveThread mode 1, whose message 6 then asks whether to store the
     * record. Any other activity value does nothing here.
     */
    private void finishPractice(){
    	if (activity.equals("learnword")) {
			returnResult();
		}else if (activity.equals("test")) {
			stopTimer();
	    	finish();
		}else if (activity.equals("spe")) {
			stopTimer();
	    	finish();
		}else if (activity.equals("sun")) {
			stopTimer();
			endtime=CommonUtils.getNowTime();
	    	startProgressDialog("提交中...", "正在提交数据库，请稍等...");
	    	new SaveThread(questions, this, 1).start();
		}
    }
    
    /**
     * Runs right after checkAnswer in the homework flow and reads the result through isrAnswer.
     */
    private void handleAnswer(){
		ReciteQuestionBuilder builder=new ReciteQuestionBuilder();
		stopTimer();
		//持续更新单词等级
		answerCount++;
		questions.get(currentQuestion).setPracticetime(questions.get(currentQuestion).getPracticetime()+1);
		if (questions.get(currentQuestion).isrAnswer()==true) {
			correctCount++;
			questions.get(currentQuestion).setRighttime(questions.get(currentQuestion).getRighttime()+1);
			// A correct answer sets tlevel to 100; a wrong one keeps 30 percent, truncated, so 100
			// becomes 30 and then 9.
			questions.get(currentQuestion).setTlevel(100);
		}else {
			int level=questions.get(currentQuestion).getTlevel();
			int tem=(int) (level*0.3F);
			questions.get(currentQuestion).setTlevel(tem);
		}
		//清空用户选择过的答案
		questions.get(currentQuestion).setrAnswers(null);
		questions.get(currentQuestion).setrAnswer(false);
		currentQuestion=currentQuestion+1;
		//当题目多于5道时，一次性显示五道
    	if(questions.size()>5){
    		if (currentQuestion>=5) {
				currentQuestion=0;
				questions=builder.shuffleQuestions(questions);
				builder.sortByTlevel(questions);
			}
    	}else if (questions.size()<=5) {
    		if (currentQuestion>=questions.size()) {
				currentQuestion=0;
				questions=builder.shuffleQuestions(questions);
				builder.sortByTlevel(questions);
			}
		}  
    	showCurrentQuestion();
	}
    
    /**
     * Copies practiceRecord into a HomeworkRecord after stamping the current submit time; numeric
     * fields are parsed from the record's strings, so a non-numeric value throws
     * NumberFormatException.
     */
    private void buildHomeworkRecord(){
    	practiceRecord.setSubmit_time(CommonUtils.getNowTime());
    	HomeworkRecord homeworkRecord=new HomeworkRecord();
    	homeworkRecord.setLocalId(Integer.parseInt(practiceRecord.getLocalid()));
    	homeworkRecord.setId(Integer.parseInt("0"));
    	homeworkRecord.setPractice_type(Integer.parseInt(practiceRecord.getPractice_type()));
    	homeworkRecord.setPractice_id(Integer.parseInt(practiceRecord.getPractice_id()));
    	homeworkRecord.setGrade_id(Integer.parseInt(practiceRecord.getGrade_id()));
    	homeworkRecord.setVersion_id(Integer.parseInt(practiceRecord.getVersion_id()));
    	homeworkRecord.setUnit(practiceRecord.getUnit());
    	homeworkRecord.setComplete_time(practiceRecord.getComplete_time());
    	homeworkRecord.setDuration_time(practiceRecord.getDuration_time());
    	homeworkRecord.setSubmit_time(practiceRecord.getSubmit_time());
    	homeworkRecord.setScore(Float.parseFloat(practiceRecord.getScore()));
    	homeworkRecord.setAscore(Float.parseFloat(practiceRecord.getAscore()));
    	homeworkRecord.setComment(practiceRecord.getComment());
    	homeworkRecord.setIs_comment(Integer.parseInt("0"));
    	homeworkRecord.setUser_id(Integer.parseInt(practiceRecord.getUser_id()));
    	homeworkRecord.setTemp1(practiceRecord.getTemp1());
    	homeworkRecord.setTemp2(practiceRecord.getTemp2());
    	homeworkRecord.setTemp3(practiceRecord.getTemp3());
    	
    }
    
    /**
     * Hands the "hei" extra back to the caller as the result code and closes.
     */
    private void returnResult(){
    	stopTimer();
		setResult(resultcode);
		finish();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultcode, Intent data)
	{
	 	super.onActivityResult(requestCode, resultcode, data);
	 	switch (requestCode)
	 	{
		 	case 1:
					// Result 1 builds the homework record; result 2 shows a spinner and posts
					// message 10, which closes the screen.
					if(resultcode==1){
				//退出界面，提交记录
					startProgressDialog("提交中...", "正在提交作业，请稍等");
					buildHomeworkRecord();
				}else if(resultcode==2){
					//退出界面，保存本次记录
					startProgressDialog("保存中...", "正在保存本次练习，请稍等");
					Message message=new Message();
					message.what=10;
					handler.sendMessage(message);
				}							
				break;
	 	}
	}
	
	//从本地数据库加载题目
	private class LoadQuestionsThread extends Thread{
		private String primaryId;
		private String secondaryId;
		private List<String> unitIds;
		private int  mode;
		
		public LoadQuestionsThread(String primaryId, String secondaryId,List<String> unitIds,int mode) {
			this.primaryId=primaryId;
			this.secondaryId=secondaryId;
			this.unitIds=unitIds;
			this.mode=mode;
		}

		@Override
		public void run() {
			super.run();
			LocalDataDao dao=new LocalDataDao(Recite_PracticeActivity.this);
			Message message=new Message();
			switch (mode) {
			case 1:
				List<Recite_WordsBasic> wordList=dao.getReciteWordsByUnits(primaryId, secondaryId, unitIds);
				ReciteQuestionBuilder builder=new ReciteQuestionBuilder();
				List<Recite_Question> list=builder.generateQuestions(Recite_PracticeActivity.this, wordList,1);
				message.what=3;
				message.obj=list;
				break;
			case 2:
				List<String> words =dao.getHomeworkTestIds(primaryId);
				// A null or empty word id list sends message 5 instead of building questions.
				if (words!=null&&words.size()>0) {
					List<Recite_WordsBasic> reciteWords=dao.getReciteWords(words);
					ReciteQuestionBuilder questionBuilder=new ReciteQuestionBuilder();
					List<Recite_Question> questionList=questionBuilder.generateQuestions(Recite_PracticeActivity.this, reciteWords,2);
					message.what=4;
					message.obj=questionList;
				}else {
					message.what=5;
				}
				break;
			}
			// Posting back lets the handler, which runs on the main thread, update views.
			handler.sendMessage(message); 		
		}
	}
	
	//保存数据，mode为1时保存题目进度，2时保存练习记录到数据库
	private class SaveThread extends Thread{
		private List<Recite_Question> questions;
		private Context context;
		private int mode;		
		public SaveThread(List<Recite_Question> questions,Context context,int mode){
			this.questions=questions;
			this.context=context;
			this.mode=mode;
		}
		@Override
		public void run() {
			super.run();
			Message message=new Message();
			switch (mode) {
			case 1:
				message.what=6;
				saveQuestions(questions, context);	
				break;
			case 2:
				message.what=7;
				submitRecord();
				break;
			}
			handler.sendMessage(message);	
		}
	}

	//倒数计时
	private class CountdownTask extends TimerTask{
		int messageCode=0;
		public CountdownTask(int messageCode){
			this.messageCode=messageCode;
		}
		@Override
		public void run() {
			Message message=new Message();
			message.what=messageCode;
			handler.sendMessage(message);
		}
	}



	private CountdownTask countdownTask;
	private Handler handler;
	/**
	 * answering and reviewing are the starting values of timeLeft for the two countdowns, and
	 * timeLeft drops by one per tick. stage records which countdown runs (1 or 2) so that resuming
	 * from pause restarts the right one.
	 */
	private int answering=16,reviewing=3,stage,timeLeft;

	private void initHandler(){
		// Created in onCreate, so it is bound to the main thread's Looper and every case below
		// runs there.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					//答题倒计时
				if (timeLeft>0){
					timeLeft--;
					float ratio=(float)(timeLeft)/(float)(answering-1);     //当前度数
					int drawableLevel=(int) (ratio*10000);         //按比例设置图片等级
					btn1_time.getDrawable().setLevel(drawableLevel);
					btn1_time_tv.setText("练习时间还有:("+timeLeft+"s)");
				}else {
					// On timeout the same grading as the submit button runs, with the keyboard
					// dismissed first.
					inputKeyboard.dismiss();//收键盘
					stopTimer();

					hideABCbutton();
					resetABCbackground();
					//根据答案正确与否显示不同的内容
					questionBuider.checkAnswer(answerET,btn_A,btn_B,btn_C,questions.get(currentQuestion));
					if (activity.equals("sun")) {
						handleAnswer();
					}else {
						startReviewCountdown();
					}
				}
					break;
					case 2:
					if (timeLeft>0){
							timeLeft--;
							// Review goes 3 → 2 → 1 → 0, giving levels 10000, 5000 and 0, then
							// advances to the next question on the following tick.
							float ratio=(float)(timeLeft)/(float)(reviewing-1);     //当前度数
							int drawableLevel=(int) (ratio*10000);         //按比例设置图片等级
							btn1_time.getDrawable().setLevel(drawableLevel);
							btn1_time_tv.setText("时间还有:("+timeLeft+"s)");
						}else {
							inputKeyboard.dismiss();
							stopTimer();
							currentQuestion++;
							showCurrentQuestion();
						}
					break;
				case 3:
					if (progressDialog!=null) {
						progressDialog.dismiss();
						progressDialog=null;
					}
					// Loaded questions replace the session list, and display restarts from index
					// 0.
					questions=(List<Recite_Question>) msg.obj;
					currentQuestion=0;
					showCurrentQuestion();
					break;
				case 4:
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					questions=(List<Recite_Question>) msg.obj;
					currentQuestion=0;
					showCurrentQuestion();
					break;
				case 5:
					if (progressDialog!=null) {
						progressDialog.dismiss();
						progressDialog=null;
					}
					Toast.makeText(Recite_PracticeActivity.this, "当前没有题目，无效的作业。", Toast.LENGTH_SHORT).show();
					// A homework with no questions closes the screen after the toast.
					finish();
					break;
				case 6:
					if (progressDialog!=null) {
						progressDialog.dismiss();
						progressDialog=null;
					}
					// Dialog id 5: save calls onSubmit(5), which writes the practice record; the
					// other button calls onBack(5), which closes without it.
					confirmDialog=new ConfirmDialog(Recite_PracticeActivity.this, "保存练习", "是否保存本次练习记录？", 5, "保存", "就不保存", Recite_PracticeActivity.this);
					confirmDialog.show();
					break;
				case 7:
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					finish();
					break;
				case 8:
					buildHomeworkRecord();			
					break;
				case 9:
					Toast.makeText(Recite_PracticeActivity.this, "作业提交完成", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 10:
					finish();
					break;
				default:
					break;
				}				
				super.handleMessage(msg);
			}
		};
	}
	//开始一次回答问题或实战练习的倒计时
	private  void startPracticeCountdown() {
		timeLeft=answering;
		// The bar is set to 0 here and jumps to full on the first tick, which fires at once; the
		// label shows answering-1 seconds, matching timeLeft after that tick.
		btn1_time.getDrawable().setLevel(0);
		btn1_time_tv.setText("练习时间还有:("+(answering-1)+"s)");
		stage=1;
		startCountdown(1);
	}
	//开启複习倒计时
	private void startReviewCountdown(){
		timeLeft =reviewing;
		btn1_time.getDrawable().setLevel(0);
		btn1_time_tv.setText("时间还有:("+(reviewing-1)+"s)");
		stage=2;
		startCountdown(2);
	}
	private void startCountdown(int messageCode){
		// Each caller stops the previous timer first, so a fresh timer is created for every
		// countdown.
		if (timer == null) {
			timer = new Timer ();
		}
		countdownTask=new CountdownTask(messageCode);
		// Delay 0 and period 1000 ms: the first tick fires immediately, then once per second.
		timer.schedule(countdownTask, 0, 1000);
	}
	@Override
	public void onBack(int i) {
		// Second dialog button: id 5 closes without saving the record; id 4 (pause) ends the
		// practice as the exit button does.
		switch (i) {
		case 5:
			finish();
			break;
		case 4:
			finishPractice();
			break;
		}

	}

	@Override
	public void onSubmit(int i) {
		// First dialog button: id 5 saves the record on SaveThread mode 2; id 4 resumes the paused
		// countdown with the kept stage and timeLeft.
		switch (i) {
		case 5:
			new SaveThread(questions, this, 2).start();
			startProgressDialog("保存", "正在保存本次练习，请稍等...");
			break;
		case 4:
			startCountdown(stage);
			break;
		}
		
	}
	
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Only the first back-key event is handled, routed to finishPractice like the exit
		 // button; repeated events go to default handling.
		 if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
			 finishPractice();	
			 return true;
		 } else
			return super.onKeyDown(keyCode, event);
	}


 	@Override
 	protected void onStop() {
 		super.onStop();
 	}

	private TextView btn1_time_tv,btn1_pause,btn1_exit,btn_question,btn_A,btn_B,btn_C;
	/**
	 * Bound in findView; the handler sets this drawable's level from 0 (empty) to 10000 (full) to
	 * show the time left.
	 */
	private ImageView btn1_time;
	private Button btn1_submit;
}
