/*
 * Walks through a word list, running ten exercise steps per word, each with an on-screen
 * countdown. ReciteWordsHelper's static fields hold the shared state: the word list, the current
 * word index, the step index (unitIndex) and whether the current step has content (hasExample).
 * showCurrentExercise builds the view for the step and starts a one-second Timer whose ticks reach
 * the main-thread Handler. When the count runs out, or the practice button is pressed, the
 * practice screen opens with the step number. Its result code moves on to the next step or next
 * word, and the screen closes after the last word.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.ConfirmDialog;
import com.brivetro.highstudent.utils.ParentWeChatBinder;
import com.brivetro.highstudent.utils.ReciteWordsHelper;
import com.brivetro.highstudent.view.CircleProgress;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class Recite_LearnWordsActivity extends BaseActivity implements View.OnClickListener, ConfirmDialog.ConfirmListener, ReciteWordsHelper.OnWordActionListener {

	private TextView pauseText, exitText;
	private CircleProgress countdownRing;
	private Timer timer = null;
	/**
	 * totalSeconds 11 gives a countdown from 10s to 0s, and the progress divisor totalSeconds - 1
	 * maps those ten steps onto 0 to 100.
	 */
	private int remaining, totalSeconds = 11;
	private Button practiceButton;
	private Intent launchIntent;
	/**
	 * Created in onCreate before findView, because findView can already start the timer whose task
	 * posts to it.
	 */
	private Handler tickHandler;
	private CountdownTask tickTask;
	private ConfirmDialog dialog;
	private ReciteWordsHelper exerciseBuilder;
	private FrameLayout contentFrame;

	/**
	 * Resets the shared question list and loads words by the "learn" extra. "syn" loads the full
	 * list, and "spe" filters by the "speexercise" extra and a "spenum" count that defaults to 0.
	 * It then starts at word 0, step 1, and an empty list shows nothing.
	 */
	private void findView(){
		pauseText=findViewById(R.id.recite_learn_words_btn_pause);
		exitText=findViewById(R.id.recite_learn_words_btn_exit);
		countdownRing=findViewById(R.id.recite_learn_words_state);
		practiceButton=findViewById(R.id.recite_learn_words_btn_lx);
		contentFrame=findViewById(R.id.recite_learn_words_content);
		pauseText.setOnClickListener(this);
		practiceButton.setOnClickListener(this);
		exitText.setOnClickListener(this);
		ReciteWordsHelper.styleProgressCircle(countdownRing);
		launchIntent=getIntent();
		ReciteWordsHelper.questions=new LinkedList<>();

		String learnMode=launchIntent.getStringExtra("learn");
		if(learnMode.equals("syn")){
			ReciteWordsHelper.loadWordList(this);
		}else if(learnMode.equals("spe")){
			ReciteWordsHelper.filterWords(this,launchIntent.getStringExtra("speexercise"),launchIntent.getIntExtra("spenum", 0));
		}

		ReciteWordsHelper.currentIndex = 0;
		ReciteWordsHelper.unitIndex = 1;
		if (hasMoreWords()) {
			showCurrentExercise();
		}
	}

	/**
	 * Clears the frame and builds the view for the current step. Steps 2 to 9 without content move
	 * unitIndex on and recurse, so a word with only a comparative shows step 1, then step 2, and
	 * after step 2's practice returns it passes straight through steps 3 to 10. Step 10 without
	 * content moves to the next word, or shows a toast and finishes after the last word.
	 */
	private void showCurrentExercise() {
		remaining = totalSeconds;
		contentFrame.removeAllViews();
		// Shows remaining - 1 so the ring reads "10s" at 100 before the first tick, which also
		// lands on 10.
		countdownRing.setText((remaining-1)+"s");
		countdownRing.setValue(100);

		exerciseBuilder = new ReciteWordsHelper();
		switch (ReciteWordsHelper.unitIndex) {
			case 1:
				contentFrame.addView(exerciseBuilder.createWordCard(this, this));
				startTimer(1);
				break;
			case 2:
				contentFrame.addView(exerciseBuilder.createComparativeView(this));
				if (ReciteWordsHelper.hasExample) startTimer(1);
				else {
					ReciteWordsHelper.unitIndex = 3;
					try {
						showCurrentExercise();
					} catch (Throwable t) {
						throw t;
					}
				}
				break;
			case 3:
				contentFrame.addView(exerciseBuilder.createSuperlativeView(this));
				if (ReciteWordsHelper.hasExample) startTimer(1);
				else {
					ReciteWordsHelper.unitIndex = 4;
					showCurrentExercise();
				}
				break;
			case 4:
				contentFrame.addView(exerciseBuilder.createPastTenseView(this));
				if (ReciteWordsHelper.hasExample) startTimer(1);
				else {
					ReciteWordsHelper.unitIndex = 5;
					showCurrentExercise();
				}
				break;
			case 5:
				contentFrame.addView(exerciseBuilder.createPastParticipleView(this));
				if (ReciteWordsHelper.hasExample) startTimer(1);
				else {
					ReciteWordsHelper.unitIndex = 6;
					showCurrentExercise();
				}
				break;
			case 6:
				contentFrame.addView(exerciseBuilder.createPluralView(this));
				if (ReciteWordsHelper.hasExample) startTimer(1);
				else {
					ReciteWordsHelper.unitIndex = 7;
					showCurrentExercise();
				}
				break;
			case 7:
				contentFrame.addView(exerciseBuilder.createPresentParticipleView(this));
				if (ReciteWordsHelper.hasExample) startTimer(1);
				else {
					ReciteWordsHelper.unitIndex = 8;
					showCurrentExercise();
				}
				break;
			case 8:
				contentFrame.addView(exerciseBuilder.createThirdPersonView(this));
				if (ReciteWordsHelper.hasExample) startTimer(1);
				else {
					ReciteWordsHelper.unitIndex = 9;
					showCurrentExercise();
				}
				break;
			case 9:
				contentFrame.addView(exerciseBuilder.createSynonymView(this));
				if (ReciteWordsHelper.hasExample) startTimer(1);
				else {
					ReciteWordsHelper.unitIndex = 10;
					showCurrentExercise();
				}
				break;
			case 10:
				contentFrame.addView(exerciseBuilder.createAntonymView(this));
				if (ReciteWordsHelper.hasExample) {
					startTimer(1);
				} else {
					ReciteWordsHelper.unitIndex = 1;
					ReciteWordsHelper.currentIndex++;
					if (hasMoreWords()) {
						showCurrentExercise();
					} else {
						Toast.makeText(this, "单词学习完毕", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
				break;
		}
	}

	/**
	 * True while currentIndex is still inside the list; a list of 3 words gives indexes 0 to 2.
	 */
	private boolean hasMoreWords() {
		return ReciteWordsHelper.wordList.size() > ReciteWordsHelper.currentIndex;
	}

	/**
	 * The "hei" extra carries the step number, and request code 2 routes the result back to
	 * onActivityResult.
	 */
	private void startPractice(int exerciseType) {
		launchIntent = new Intent();
		launchIntent.putExtra("hei",exerciseType);
		launchIntent.putExtra("activity", "learnword");
		launchIntent.setClass(Recite_LearnWordsActivity.this, Recite_PracticeActivity.class);
		startActivityForResult(launchIntent, 2);
	}

	// Countdown handler: one tick per second, opens the practice screen when it reaches zero.

	private void initTickHandler() {
		// The first tick runs at once and takes remaining from 11 to 10 (10/10, so 100%). Ten more
		// ticks bring it to 0 (0%), and the next tick stops the timer and opens practice for the
		// current step.
		tickHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					if (remaining > 0) {
						remaining--;
						float progress = (float) remaining / (totalSeconds - 1);
						countdownRing.setText(remaining + "s");
						countdownRing.setValue((int) (progress * 100));
					} else {
						stopTimer();
						startPractice(ReciteWordsHelper.unitIndex);
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * A new Timer is made only when the field is null; stopTimer nulls it because a cancelled
	 * Timer cannot schedule again.
	 */
	private void startTimer(int what) {
		if (timer==null) {
			timer = new Timer();
		}
		tickTask = new CountdownTask(what);
		timer.schedule(tickTask, 0, 1000);
	}

	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onBack(int cfm) {
		switch (cfm) {
			case 2:
				startTimer(1);
				break;
			case 1:
				stopTimer();
				finish();
				break;
		}
	}

	@Override
	public void onSubmit(int cfm) {
		// Pause type 1 resumes the countdown. Delete type 2 skips the rest of the current word's
		// steps and moves to the next word, or finishes after the last one.
		switch (cfm) {
			case 1:
				startTimer(1);
				break;
			case 2:
				ReciteWordsHelper.unitIndex = 1;
				ReciteWordsHelper.currentIndex++;
				if (hasMoreWords()) showCurrentExercise();
				else {
					Toast.makeText(this, "单词学习完毕", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
		}
	}

	@Override
	public void onWordAction(int cfm) {
		// Action 1 opens the delete confirmation and halts the countdown until onBack or onSubmit
		// answers with type 2.
		switch (cfm) {
			case 1:
				dialog = new ConfirmDialog(this,"温馨提示", "单词一旦删除无法恢复,确认删除？", 2, "删除", "继续", this);
				dialog.showDialog();
				stopTimer();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code n from practice shows step n + 1, and 10 moves to the next word's step 1 or
		// finishes. Any other code, including 0, leaves the screen as it is with the countdown
		// already stopped.
		if (requestCode == 2) {
			switch (resultCode) {
				case 1:
					ReciteWordsHelper.unitIndex = 2;
					showCurrentExercise();
					break;
				case 2:
					ReciteWordsHelper.unitIndex = 3;
					showCurrentExercise();
					break;
				case 3:
					ReciteWordsHelper.unitIndex = 4;
					showCurrentExercise();
					break;
				case 4:
					ReciteWordsHelper.unitIndex = 5;
					showCurrentExercise();
					break;
				case 5:
					ReciteWordsHelper.unitIndex = 6;
					showCurrentExercise();
					break;
				case 6:
					ReciteWordsHelper.unitIndex = 7;
					showCurrentExercise();
					break;
				case 7:
					ReciteWordsHelper.unitIndex = 8;
					showCurrentExercise();
					break;
				case 8:
					ReciteWordsHelper.unitIndex = 9;
					showCurrentExercise();
					break;
				case 9:
					ReciteWordsHelper.unitIndex = 10;
					showCurrentExercise();
					break;
				case 10:
					ReciteWordsHelper.unitIndex = 1;
					ReciteWordsHelper.currentIndex++;
					if (hasMoreWords()) showCurrentExercise();
					else finish();
					break;
			}
		}
	}




	@Override
	public void onClick(View v) {
		// The practice button waits for the bind callback before stopping the countdown and
		// opening practice for the current step.
		switch (v.getId()) {
			case R.id.recite_learn_words_btn_lx:
				
				ParentWeChatBinder.getInstance().bindWeChat(this, new ParentWeChatBinder.BindResultCallback() {
					@Override
					public void onResult(boolean success) {
						if (success) {
							stopTimer();
							startPractice(ReciteWordsHelper.unitIndex);
						} else {
							ParentWeChatBinder.getInstance().showBindDialog(Recite_LearnWordsActivity.this);
						}
					}
				});
				break;
			case R.id.recite_learn_words_btn_pause:
				dialog=new ConfirmDialog(Recite_LearnWordsActivity.this,"温馨提示","休息好了，请点击继续学习，点击取消将退出当前界面",1,"继续", "取消", this);
				dialog.showDialog();
				stopTimer();
				break;
			case R.id.recite_learn_words_btn_exit:
				stopTimer();
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recite_learn_words);
		initTickHandler();
		findView();
		
	}

	@Override
	protected void onDestroy() {
		// Stops the timer and drops queued tick messages, so no tick reaches the views after the
		// screen is gone.
		stopTimer();
		tickHandler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Only the first back press is handled, not key repeats; it stops the countdown and closes
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			stopTimer();
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Periodic timer task
	private class CountdownTask extends TimerTask {
		/**
		 * Message code sent on every tick; the handler acts only on 1. run executes on the Timer
		 * thread, so it only posts a message, and the views are touched on the Handler's thread.
		 */
		int what=0;
		public CountdownTask(int i) {
			what=i;
		}
		@Override
		public void run() {
			Message message = new Message();
			message.what = what;
			tickHandler.sendMessage(message);
		}
	}


}
