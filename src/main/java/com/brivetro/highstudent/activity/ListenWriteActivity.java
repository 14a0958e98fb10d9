/*
 * Runs a timed dictation drill. It loads vocabulary items or sentences, plays each item's audio
 * file, grades the letters the user typed against the item's text and stores the new proficiency
 * through LevelDao. onCreate wires the views and data, and one second later message 400 starts
 * playback. After that the MediaPlayer listeners drive each item: on completion a countdown thread
 * shows the wait and, in auto mode, a wait thread posts message 10 so prepareNext replays the item
 * or moves on. A tick thread posts message 300 every second to add practice time; after five
 * minutes plus an extension, the counts go to HistoryActivity. The worker threads sleep and post
 * message codes to uiHandler, which does the view and player work on the main thread.
 * pausePlayback and resumeWait stop and restart that machinery around the settings panel, the exit
 * dialog and onPause/onRestart.
 */
package com.brivetro.highstudent.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.brivetro.highstudent.data.LevelDao;
import com.brivetro.highstudent.entity.Kwtx;
import com.brivetro.highstudent.entity.MyMap;
import com.brivetro.highstudent.entity.PracticeRecord;
import com.brivetro.highstudent.utils.LocalQueryHelper;
import com.brivetro.highstudent.utils.StorageUtils;
import com.brivetro.highstudent.widget.MySpinner;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 听写模式
 */
public class ListenWriteActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = ListenWriteActivity.class.getName();
    
	/**
	 * Index chosen on modeSpinner: 0 plays and advances by itself after each wait; 1 is manual,
	 * where the repeat button shows and no wait thread is started.
	 */
	private int testMode = 0; // 测试模式
	/**
	 * How many times each item plays before the drill moves on: one more than the timesSpinner
	 * index, so 1 to 3.
	 */
	private int playTimes = 1; // 播放次数
	/**
	 * Pause after each play, set by setWaitTime from the waitSpinner index to 10, 15 or 20
	 * seconds.
	 */
	private int waitMs = 10*1000; // 等待时间
	/**
	 * Read by getAudioPath and prepareNext: 0 uses the En file, 1 the Ch file unless its name is
	 * empty, 2 a random pick between them.
	 */
	private int mp3Style = 0; // mp3播放方式
	/**
	 * Set by the first startPlayback; it gates skipToNext, opening the settings panel and the
	 * counter reset at the top of startPlayback.
	 */
	private boolean finished = false; // 是否已开始练习

	private RelativeLayout settingLayout;

	private ImageView imageView;
	private TextView timeText;
	private TextView roundText;
	private TextView levelText;
	private EditText answerInput;
	private TextView remainTimeText;
	private LinearLayout optionLayout;
	private TextView rateText;
	private TextView rightText;
	private TextView wrongText;
	private Button repeatButton;
	private Button nextButton;
	
	private MySpinner modeSpinner;
	private MySpinner timesSpinner;
	private MySpinner waitSpinner;
	private MySpinner styleSpinner;
	
	private WaitThread waitThread; // 等待时间线程
	private LastTimeThread lastTimeThread; // 倒计时线程
	private TickThread tickThread; 

	private long pausedDuration; // 暂停时已等待的时间
	private long pauseTime; // 暂停起始时间
	private long lastStartTime; // 上一次开始等待的时间
	private long elapsedMs = 0; // 已练习的毫秒数
	/**
	 * Milliseconds left on the on-screen wait countdown; message 200 lowers it by 1000 but never
	 * below 0, and LastTimeThread stops once it reaches 0.
	 */
	private int remainingMs; // 等待剩余时间
	/**
	 * Extra milliseconds allowed past the five-minute mark; it is fixed once, on the tick where
	 * elapsedMs equals exactly five minutes.
	 */
	private int extTime = 0; // 延续练习时间
	private int durationMs; // 音频时长
	/**
	 * 1-based play count of the current item; advanceRound raises it and resets it to 1 when the
	 * index moves, and skipToNext resets it too.
	 */
	private int playRound = 1; // 当前第几遍
	private int currentIndex; // 列表中当前索引
	/**
	 * Item whose typed answer checkAnswer grades; grading only happens when this differs from
	 * currentIndex, so repeat rounds of one item are never graded.
	 */
	private int answerIndex = 0; // 待判定答案的索引
	/**
	 * Language picked by the last random call in getAudioPath, kept so prepareNext can replay a
	 * repeat round of the same item in the same language.
	 */
	private int randomChoice; // 随机选择的音频
	/**
	 * 0 selects the vocabulary list, 1 the sentence list; it also picks which LevelDao load and
	 * save methods run.
	 */
	private int type; // 练习类型
	private int userId; // 当前用户
	private int rightCount = 0; // 正确数量
	private int wrongCount = 0; // 错误数量
	private int rightRate = 0; // 正确率
	
	private int playPosition;  // 暂停后的播放到的位置
	/**
	 * True when the pause came during the wait after playback (the player was reset), false when
	 * it came mid-audio; resumeTimers uses it to choose between restarting the wait and resuming
	 * the audio.
	 */
	private boolean isPausing = false;  // 标识 点下暂停键停止 计时器 
	/**
	 * Loop flag of TickThread; interrupting that thread alone does not end it, so every place that
	 * stops it clears this flag.
	 */
	private boolean running = false;  // 标识程序运行中 
	/**
	 * Loop flag of LastTimeThread; pausePlayback clears it to end the countdown, and onPrepared
	 * and resumeWait set it again.
	 */
	private boolean ticking = false;

	private MediaPlayer player;

	private LevelDao practiceManager;
	private Map<String, Integer> kwtxMap;
	private LocalQueryHelper kwtxRepository;

	private List<Kwtx> kwtxList;
	private PracticeRecord practiceRecord;
	private String textbookId; // 版本id
	private String unitId; // 年级id
	private String sectionId; // 单元id

	private String audioDir; // 音频文件目录
	private String lastTimeText;
	/**
	 * Formats elapsed practice time; onCreate sets it to UTC so 65000 ms shows as 01:05 with no
	 * local offset added.
	 */
	private SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss");
	/**
	 * Formats the wait countdown as whole seconds, e.g. 15000 ms shows as 15; the values passed in
	 * are at most 20000 ms.
	 */
	private SimpleDateFormat secondFormat = new SimpleDateFormat("ss");
	/**
	 * Shared Date reused by updateLastTime on every countdown step; only main-thread code calls
	 * that method.
	 */
	private Date date = new Date();
	
	/**
	 * 100 MiB of free space asked of StorageUtils when choosing the audio directory.
	 */
	private long minFreeBytes = 100 * 1024 * 1024;
	
	/**
	 * Only reveals the panel; the caller then runs pausePlayback to stop the audio and timers.
	 */
	private void showSettings() {  // 显示设置
		if (settingLayout.getVisibility() == View.GONE) {
			settingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses external storage when the card is mounted and internal storage otherwise, each asked
	 * for minFreeBytes. The sentinel results "NO_PATH" and "TOO_SMART" show a toast instead of
	 * getting the subfolder appended. On success, every audio path built later is audioDir plus an
	 * item's file name.
	 */
	private void initAudioDir() {
		String sdCardStatus = Environment.getExternalStorageState();
		if (sdCardStatus.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			audioDir = StorageUtils.getExternalStoragePath(minFreeBytes);
			if (audioDir.equals("NO_PATH")) {
				Toast.makeText(getApplicationContext(), "sd卡不可用", Toast.LENGTH_SHORT).show();
			} else {
				audioDir = audioDir + "Resource/mp3/";
			}
		} else {
			audioDir = StorageUtils.getInternalStoragePath(minFreeBytes);
			if (audioDir.equals("TOO_SMART")) {
				Toast.makeText(getApplicationContext(), "存储空间不足", Toast.LENGTH_SHORT).show();
			} else {
				audioDir = audioDir + "Resource/mp3/";
			}
		}
	}

	/**
	 * The dialog cannot be cancelled, so back cannot close it while the timers are paused. Quit
	 * goes to the history screen. Reset resumes the wait and restarts the tick thread, which the
	 * caller stopped by clearing running.
	 */
	private void showExitDialog() {  // 显示退出对话框
		View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
	
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setCancelable(false);
		final AlertDialog dialog = dialogBuilder.setView(dialogView).create();
		dialog.show();
	
		Button quitButton = dialogView.findViewById(R.id.dialog_quit);
		Button resetButton = dialogView.findViewById(R.id.dialog_reset);
		quitButton.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finishToHistory();
			}
		});
		resetButton.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				resumeWait();
				running = true;
				// If the old tick thread is still inside its sleep, setting running back to true
				// keeps it looping, so a new thread is only started once the old one has ended.
				if (tickThread == null || !tickThread.isAlive()) {
					tickThread = new TickThread();
					tickThread.start();
				}
			}
		});
	}

	/**
	 * Stops the tick thread, then opens HistoryActivity with the item map, type + 1 as "which",
	 * the number graded and the number right, and closes this screen.
	 */
	private void finishToHistory() {
		running = false;
		if (tickThread != null) {
			tickThread.interrupt();
			tickThread = null;
		}
		Intent intent = new Intent(this, HistoryActivity.class);
		MyMap mapBean = new MyMap();
		mapBean.setMap(kwtxMap);
		Bundle bundle = new Bundle();
		bundle.putSerializable("map", mapBean);
		bundle.putInt("which", type + 1);
		bundle.putInt("totalSum", wrongCount + rightCount);
		bundle.putInt("trueSum", rightCount);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	private void checkAnswer() {
		// Equal indexes mean the same item is only being replayed, so nothing is graded and the
		// typed text stays in the box.
		if (answerIndex != currentIndex) {
			String typedText = answerInput.getText().toString();
			answerInput.setText("");
			Log.i("info", "answer:" + kwtxList.get(answerIndex).get_txText());
			String enText = extractLetters(kwtxList.get(answerIndex).get_txText());
			String typedLetters = extractLetters(typedText);
			if (typedLetters.equals(enText)) {
				rightCount++;
				rightText.setText("正确数 " + rightCount + "个");
				practiceRecord.setLevel(100);
				practiceRecord.setRightTimes(practiceRecord.getRightTimes() + 1);
				kwtxList.get(answerIndex).setLevel(100);
			} else {
				wrongCount++;
				wrongText.setText("错误数 " + wrongCount + "个");
				practiceRecord.setLevel((int) (practiceRecord.getLevel() * 0.3));
				kwtxList.get(answerIndex).setLevel(practiceRecord.getLevel());
			}
			// Integer percentage, e.g. 2 right out of 3 gives 66; the divisor is at least 1
			// because one count was just raised.
			rightRate = rightCount * 100 / (rightCount + wrongCount);
			rateText.setText("正确率 " + rightRate + "%");
			practiceRecord.setPracticeTimes(practiceRecord.getPracticeTimes() + 1);
			if (type == 0) {
				practiceManager.saveWordPartLevel(practiceRecord,
						kwtxList.get(answerIndex).get_txId(), userId);
			} else if (type == 1) {
				practiceManager.saveKnowledgeLevel(practiceRecord, kwtxList.get(answerIndex)
						.getJzId(), userId);
			}
		}
	}

	/**
	 * Each list's positions are the indexes the spinner listeners store, so reordering a list
	 * changes the meaning of testMode, playTimes, the wait length or mp3Style. Any other value of
	 * which returns an empty list.
	 */
	private List<String> buildOptions(int which) {
		List<String> options = new ArrayList<String>();
		if (which == 1) { // 自动模式or手动模式
			options.add("自动播放");
			options.add("手动播放");
		} else if (which == 2) { // 播放次数
			options.add("播放一次");
			options.add("播放两次");
			options.add("播放三次");
		} else if (which == 3) { // 等待时间
			options.add("等待10秒");
			options.add("等待15秒");
			options.add("等待20秒");
		} else if (which == 4) {
			options.add("播放中文");
			options.add("播放英文");
			options.add("随机播放");
		}
		return options;
	}

	/**
	 * A pause mid-audio continues the audio from playPosition. A pause during the wait restarts
	 * the wait at full length in auto mode; manual mode starts nothing and waits for a button.
	 */
	private void resumeTimers() {  // 恢复计时器的工作
		if (!isPausing) {
			if (player != null) {
				player.seekTo(playPosition);
				player.start();
			}
		} else {
			Log.d("info", "重开线程");
			if (waitThread != null) {
				Log.d("info", "重开线程-end:" + waitThread.getId());
				waitThread.interrupt();
				waitThread = null;
			}
			if (testMode == 0) {
				waitThread = new WaitThread();
				waitThread.start();
				Log.d("info", "重开线程：" + waitThread.getId());
			}
		}
	}

	/**
	 * Reads the user and textbook ids from MyApplication, and the type, mode, play-count index,
	 * wait index and audio style from the intent. It shows these on the spinners, loads the items
	 * for the type and lays out the views for the mode. initView must already have run, since
	 * every view field is used here.
	 */
	private void initData() {
		practiceManager = new LevelDao(this);
		kwtxMap = new HashMap<String, Integer>();
		kwtxRepository = new LocalQueryHelper(getApplicationContext());

		userId = MyApplication.getInstance().getDefaultUser();
		textbookId = MyApplication.getInstance().getVersionId();
		unitId = MyApplication.getInstance().getGradeId();
		sectionId = MyApplication.getInstance().getUnitId();

		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		testMode = intent.getIntExtra("testMode", 0);
		// The vocabulary screen sends the chosen option's index, as the spinners take it: "1次" is
		// index 0 and one play.
		int playTimesIndex = intent.getIntExtra("playTimes", 0);
		playTimes = playTimesIndex + 1;
		int waitTimeIndex = intent.getIntExtra("waitTime", 0);
		mp3Style = intent.getIntExtra("mp3Style", 0);

		modeSpinner.setItemList(buildOptions(1));
		modeSpinner.setSelectItem(testMode);
		timesSpinner.setItemList(buildOptions(2));
		timesSpinner.setSelectItem(playTimesIndex);
		waitSpinner.setItemList(buildOptions(3));
		waitSpinner.setSelectItem(waitTimeIndex);
		// waitMs must be set here, before remainingMs copies it further down.
		setWaitTime(waitTimeIndex);
		styleSpinner.setItemList(buildOptions(4));
		styleSpinner.setSelectItem(mp3Style);

		kwtxList = new ArrayList<Kwtx>();
		if (type == 0) {  // 去掉文本重复的条目
			kwtxList = kwtxRepository.getVocabularyList(textbookId, unitId, sectionId);
			System.out.println("list.size ======" + kwtxList.size());
			// Keeps the first item for each text and drops later ones. j runs downward, so a
			// removal never shifts an index still to be checked; e.g. texts a, b, a, c, b become
			// a, b, c.
			for (int i = 0; i < kwtxList.size(); i++) {
				for (int j = kwtxList.size() - 1; j > i; j--) {
					if (kwtxList.get(j).get_txText().equals(kwtxList.get(i).get_txText())) {
						kwtxList.remove(j);
					}
				}
			}
		} else if (type == 1) {
			kwtxList = kwtxRepository.getSentenceList(textbookId, unitId, sectionId);
		}
		if (testMode == 0) {
			if (repeatButton.getVisibility() == View.VISIBLE) {
				repeatButton.setVisibility(View.GONE);
			}
			roundText.setText("正在播放第" + playRound + "/" + playTimes + "遍");
		} else if (testMode == 1) {
			timesSpinner.setEnabled(false);
			waitSpinner.setEnabled(false);
			if (optionLayout.getVisibility() == View.VISIBLE) {
				optionLayout.setVisibility(View.GONE);
			}
			if (roundText.getVisibility() == View.VISIBLE) {
				roundText.setVisibility(View.INVISIBLE);
			}
		}
		remainingMs = waitMs;
		initAudioDir();
	}

	private void initView() {
		imageView = findViewById(R.id.listenwrite_imageview);
		timeText = findViewById(R.id.listenwrite_elaspewtime);
		roundText = findViewById(R.id.listenwrite_playround);
		levelText = findViewById(R.id.listenwrite_level);
		answerInput = findViewById(R.id.listenwrite_answer);
		remainTimeText = findViewById(R.id.listenwrite_remainwrite);
		optionLayout = findViewById(R.id.listenwrite_optionparent);
		rateText = findViewById(R.id.listenwrite_rate);
		rightText = findViewById(R.id.listenwrite_truenum);
		wrongText = findViewById(R.id.listenwrite_falsenum);
		repeatButton = findViewById(R.id.listenwrite_repeat);
		nextButton = findViewById(R.id.listenwrite_next);
		settingLayout = findViewById(R.id.listenwrite_setting);
		modeSpinner = findViewById(R.id.listenwrite_option1);
		timesSpinner = findViewById(R.id.listenwrite_option2);
		waitSpinner = findViewById(R.id.listenwrite_option3);
		styleSpinner = findViewById(R.id.listenwrite_option4);
	}

	/**
	 * Spinner taps only open the settings panel (see onClick). The selection listeners change
	 * fields that the next prepare or wait reads; a wait thread already sleeping keeps its old
	 * length.
	 */
	private void bindListeners() {
		imageView.setOnClickListener(this);
		repeatButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		modeSpinner.setOnClickListener(this);
		timesSpinner.setOnClickListener(this);
		styleSpinner.setOnClickListener(this);
		waitSpinner.setOnClickListener(this);
		modeSpinner.setItemSelectClickListener(new MySpinner.OnItemSelectListener() {
			@Override
			public void onItemSelected(int index) {
				testMode = index;
				updateModeViews();
			}
		});
		timesSpinner.setItemSelectClickListener(new MySpinner.OnItemSelectListener() {
			@Override
			public void onItemSelected(int index) {
				playTimes = index + 1;
			}
		});
		waitSpinner.setItemSelectClickListener(new MySpinner.OnItemSelectListener() {
			@Override
			public void onItemSelected(int index) {
				setWaitTime(index);
			}
		});
		styleSpinner.setItemSelectClickListener(new MySpinner.OnItemSelectListener() {
			@Override
			public void onItemSelected(int index) {
				mp3Style = index;
			}
		});
	}

	/**
	 * Returns the ASCII letters of input in their order and drops everything else, e.g. "it's 9
	 * am." gives "itsam".
	 */
	private String extractLetters(String input) {
		Pattern pattern = Pattern.compile("[a-zA-Z]");
		Matcher matcher = pattern.matcher(input);
		StringBuffer stringBuffer = new StringBuffer();
		while (matcher.find()) {
			stringBuffer.append(matcher.group());
		}
		return stringBuffer.toString();
	}

	/**
	 * Builds the full path of the item's audio file. Style 2 draws a new randomChoice on each call
	 * and stores it for prepareNext; a style outside 0 to 2 returns null.
	 */
	private String getAudioPath(int index) {
		if (mp3Style == 0) { 
			return audioDir + kwtxList.get(index).get_txEnMp3();
		} else if (mp3Style == 1) {
			if (TextUtils.isEmpty(kwtxList.get(index).get_txChMp3())) {
				return audioDir + kwtxList.get(index).get_txEnMp3();
			} else {
				return audioDir + kwtxList.get(index).get_txChMp3();
			}
		} else if (mp3Style == 2) { // 随机
			randomChoice = new Random().nextInt(2);
			if (randomChoice == 0) {
				return audioDir + kwtxList.get(index).get_txEnMp3();
			} else if (randomChoice == 1) {
				if (TextUtils.isEmpty(kwtxList.get(index).get_txChMp3())) {
					return audioDir + kwtxList.get(index).get_txEnMp3();
				} else {
					return audioDir + kwtxList.get(index).get_txChMp3();
				}
			}
		}
		return null;
	}

	private void pausePlayback() {  // 暂停
		// Clearing ticking first makes LastTimeThread leave its loop at its next check.
		ticking = false;
		pauseTime = System.currentTimeMillis();
		pausedDuration = pauseTime - lastStartTime;
		Log.i("info", "暂停已消耗的时间：" + pausedDuration);
		if (player != null) {
			// Playing means the pause falls inside the audio, so the position is kept for
			// resumeTimers. Otherwise the item is in its wait and the player is reset, so resuming
			// restarts the full wait instead of the audio.
			if (player.isPlaying()) {  // 暂停时正在播放
				isPausing = false;
				Log.d("info", "播放中暂停");
				playPosition = this.player.getCurrentPosition();  // 记录暂停位置
				this.player.pause();
			} else {
				this.player.reset();  // 播放结束 暂停
				isPausing = true;
			}
		}
		if (waitThread != null) {  // 暂停的时候 停止 waitThread
			Log.d("info", "timaThread[pause-and-end]:" + waitThread.getId());
			waitThread.interrupt();
			waitThread = null;
		}
		if (lastTimeThread != null) {
			Log.i("info", "lastTimeThread[pause---end]:" + lastTimeThread.getId());
			lastTimeThread.interrupt();
			lastTimeThread = null;
		}
	}

	/**
	 * Plays the current item from the start: the first call zeroes the counters, a pending wait is
	 * dropped, and the player is reset and prepared with getAudioPath. The repeat button and
	 * message 400 call it. prepareNext and skipToNext only reset and prepare this same player and
	 * never call start themselves, so playback of later items is left to the listeners set here.
	 */
	private void startPlayback() {
		if (!finished) {
			rightCount = 0;
			wrongCount = 0;
			rightRate = 0;
			rightText.setText("正确数 " + rightCount + "个");
			wrongText.setText("错误数 " + wrongCount + "个");
			rateText.setText("正确率 " + rightRate + "%");
		}
		nextButton.setBackgroundResource(R.drawable.selector_btn_next);
		nextButton.setEnabled(true);
		finished = true;
		if (waitThread != null) {
			waitThread.interrupt();
			waitThread = null;
		}
		if (player == null) {
			player = new MediaPlayer();
		}
		try {
			player.reset();
			String audioPath = getAudioPath(currentIndex);
			player.setDataSource(audioPath);
			Log.i("info", "path-->已接收路径" + audioPath);
			player.prepare();
		} catch (IOException e) { // 出错时准备下一题
			Log.e("info", "设置播放资源时出异常了:" + e);
			prepareNext();
		}
		// Only when no tick thread exists; onPause drops it, and onRestart or the dialog's reset
		// button start a new one.
		if (tickThread == null) {
			running = true;
			tickThread = new TickThread();
			tickThread.start();
		}
		// Starts the audio, turns the countdown back on at 0 s and loads the stored record of the
		// current item; that record is the one checkAnswer later updates for this item.
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {  // 资源准备结束之后

			@Override
			public void onPrepared(MediaPlayer mp) {
				player.start();
				roundText.setText("正在播放第" + playRound + "/" + playTimes + "遍");
				durationMs = player.getDuration();
				ticking = true;
				updateLastTime(0);
				if (lastTimeThread != null) {
					lastTimeThread.interrupt();
					lastTimeThread = null;
				}
				if (type == 0) {
					practiceRecord = practiceManager.loadWordPartLevel(kwtxList.get(currentIndex)
							.get_txId());
				} else if (type == 1) {
					practiceRecord = practiceManager.loadKnowledgeLevel(kwtxList.get(currentIndex)
							.getJzId());
				}
				levelText.setText("总熟练度:" + practiceRecord.getLevel() + "%");

			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  // 资源播放完之后

			@Override
			public void onCompletion(MediaPlayer mp) {
				// One second over the wait, because message 200 takes a second off at once, so the
				// screen starts at the full wait, e.g. 10 s.
				remainingMs = waitMs + 1000;
				uiHandler.sendEmptyMessage(200);
				if (lastTimeThread != null) {
					lastTimeThread.interrupt();
					Log.i("info", "lastTimeThread[end]:" + lastTimeThread.getId());
					lastTimeThread = null;
				}
				lastTimeThread = new LastTimeThread(); // 等待时间内逐秒刷新剩余时间
				lastTimeThread.start();
				Log.i("info", "lastTimeThread[new]:" + lastTimeThread.getId());

				if (waitThread != null) {
					Log.d("info", "timaThread[Completion--end]:" + waitThread.getId());
					waitThread.interrupt();
					waitThread = null;
				}
				// Manual mode starts no wait thread, so the drill stays on this item until the
				// repeat or next button is pressed.
				if (testMode == 0) {   //如果是自动播放 waitThread 进行等待
					waitThread = new WaitThread();
					Log.d("info", "timaThread[Completion--new]:" + waitThread.getId());
					waitThread.start();  ////处于等待时间
				}
				lastStartTime = System.currentTimeMillis(); // 上一次计时的时间点
			}
		});
	}

	/**
	 * Runs when a wait ends (message 10). It replays the same item until playRound reaches
	 * playTimes, then moves on and grades the finished item. With playTimes 2 at index 3, the
	 * first wait keeps index 3 at round 2; the second goes to index 4 at round 1 and grades index
	 * 3. Past the last item it wraps to 0 and has LevelDao fill in levels for the list.
	 */
	private void prepareNext() {
		try {
			answerIndex = currentIndex;
			player.reset();
			currentIndex = advanceRound(currentIndex);
			// checkAnswer runs before the wrap, while answerIndex still holds the finished item;
			// after a wrap both indexes are 0, so the next replay is not graded.
			checkAnswer();
			if (currentIndex > kwtxList.size() - 1) {
				currentIndex = 0;
				answerIndex = 0;
				practiceManager.fillLevels(kwtxList, type);
			}
			if (mp3Style == 0) {
				player.setDataSource(audioDir + kwtxList.get(currentIndex).get_txEnMp3());
			} else if (mp3Style == 1) {
				if (TextUtils.isEmpty(kwtxList.get(currentIndex).get_txChMp3())) {
					player.setDataSource(audioDir + kwtxList.get(currentIndex).get_txEnMp3());
				} else {
					player.setDataSource(audioDir + kwtxList.get(currentIndex).get_txChMp3());
				}
			} else if (mp3Style == 2) { // 随机
				// A repeat round of one item reuses randomChoice, so every play of that item is in
				// the same language; a new item draws again through getAudioPath.
				if (answerIndex == currentIndex) {
					if (randomChoice == 0) {
						player.setDataSource(audioDir + kwtxList.get(currentIndex).get_txEnMp3());
					} else if (randomChoice == 1) {
						if (TextUtils.isEmpty(kwtxList.get(currentIndex).get_txChMp3())) {
							player.setDataSource(audioDir + kwtxList.get(currentIndex).get_txEnMp3());
						} else {
							player.setDataSource(audioDir + kwtxList.get(currentIndex).get_txChMp3());
						}
					}
				} else {
					player.setDataSource(getAudioPath(currentIndex));
				}
			}
			Log.i("info", "path-->已接收路径" + audioDir + kwtxList.get(currentIndex).get_txEnMp3());
			player.prepare();
		} catch (IOException e) {
			Log.e("info", "下一题准备时播放异常:" + e);
			// In auto mode a failed file still gets a wait, after which message 10 calls this
			// method again; the drill passes the item once its remaining rounds are used up.
			if (testMode == 0) { // 自动播放时等待后继续下一题
				waitThread = new WaitThread();
				waitThread.start();
			}
		}
	}

	/**
	 * Next button, only after the first start. It drops the pending wait, goes to the next item at
	 * round 1 and wraps to 0 past the end after filling levels. Then it grades the item just left
	 * and prepares the new one. Unlike prepareNext, the wrap comes before checkAnswer, which still
	 * grades because answerIndex holds the last index.
	 */
	private void skipToNext() {
		if (finished) {
			try {
				if (waitThread != null) {
					Log.d("info", "快进下一题-end:" + waitThread.getId());
					waitThread.interrupt();
					waitThread = null;
				}
				playRound = 1;
				answerIndex = currentIndex;
				currentIndex += 1;
				if (currentIndex > kwtxList.size() - 1) {
					currentIndex = 0;
					practiceManager.fillLevels(kwtxList, type);
				}
				checkAnswer();
				answerIndex = currentIndex;
				player.reset();
				String audioPath = getAudioPath(currentIndex);
				player.setDataSource(audioPath);
				Log.i("info", "path-->已接收路径" + audioPath);
				player.prepare();
			} catch (IOException e) {
				Log.e("info", "设置播放资源时出异常了：" + e);
			}
		}
	}

	/**
	 * Starting at round 1 with playTimes 3, two calls keep the index and raise the round to 3; the
	 * third returns index + 1 with the round back at 1.
	 */
	private int advanceRound(int index) { // 播放遍数
		if (playRound >= playTimes) {
			playRound = 1;
			return index + 1;
		} else {
			playRound += 1;
			return index;
		}
	}

	/**
	 * Shows offset milliseconds as whole seconds and keeps that string in lastTimeText, which
	 * message 300 parses for the extension at five minutes.
	 */
	private void updateLastTime(int offset) {
		date.setTime(offset);
		lastTimeText = secondFormat.format(date);
		remainTimeText.setText(lastTimeText + "s");
	}

	/**
	 * Mode 0 shows the play-count and wait options and the round text and hides the repeat button.
	 * Mode 1 does the reverse and disables the play-count and wait spinners.
	 */
	private void updateModeViews() {
		if (testMode == 0) {
			nextButton.setEnabled(true);
			if (finished) {
				repeatButton.setEnabled(false);
			}
			if (optionLayout.getVisibility() == View.GONE) {
				optionLayout.setVisibility(View.VISIBLE);
			}
			if (roundText.getVisibility() == View.INVISIBLE) {
				roundText.setVisibility(View.VISIBLE);
			}
			timesSpinner.setEnabled(true);
			waitSpinner.setEnabled(true);
			if (repeatButton.getVisibility() == View.VISIBLE) {
				repeatButton.setVisibility(View.GONE);
			}
		} else {
			nextButton.setEnabled(true);
			repeatButton.setEnabled(true);
			if (optionLayout.getVisibility() == View.VISIBLE) {
				optionLayout.setVisibility(View.GONE);
			}
			if (roundText.getVisibility() == View.VISIBLE) {
				roundText.setVisibility(View.INVISIBLE);
			}
			timesSpinner.setEnabled(false);
			waitSpinner.setEnabled(false);
			if (repeatButton.getVisibility() == View.GONE) {
				repeatButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Maps the waitSpinner index to waitMs; any other index leaves waitMs unchanged.
	 */
	private void setWaitTime(int which) {
		if (which == 0) {
			waitMs = 10 * 1000;
		} else if (which == 1) {
			waitMs = 15 * 1000;
		} else if (which == 2) {
			waitMs = 20 * 1000;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.listenwrite_repeat:
				startPlayback();
				break;
			case R.id.listenwrite_next:
				skipToNext();
				break;
			case R.id.listenwrite_imageview:
				if (player == null) {
					Toast.makeText(this, "您还没有开始练习！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (type == 1) {
					// The exit dialog is only offered during the first five minutes; after that
					// the tap does nothing.
					if (elapsedMs < 5 * 60 * 1000) { // 没超过5分钟
						showExitDialog();
						pausePlayback();
						running = false;
					}
				} else if (type == 0) {
					if (elapsedMs < 5 * 60 * 1000) {
						showExitDialog();
						pausePlayback();
						running = false;
					}
				}
				break;
			// Tapping the open settings panel closes it and resumes what pausePlayback stopped
			// when the panel opened.
			case R.id.listenwrite_setting:
				if (settingLayout.getVisibility() == View.VISIBLE) {
					settingLayout.setVisibility(View.GONE);
					resumeWait();
					roundText.setText("正在播放第" + playRound + "/" + playTimes + "遍");
				}
				break;
			case R.id.listenwrite_option1:
			case R.id.listenwrite_option2:
			case R.id.listenwrite_option3:
			case R.id.listenwrite_option4:
				// Spinner taps only pause and open the panel once practice has started and the
				// panel is hidden.
				if (finished && settingLayout.getVisibility() == View.GONE) {
					showSettings();
					pausePlayback();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listenwrite);
		minuteSecondFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		initView();
		initData();
		bindListeners();
		// The practice starts by itself a moment after the screen opens (onDestroy drops a start
		// still pending).
		uiHandler.postDelayed(stopRunnable, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancels a start still pending from onCreate, stops the wait and countdown threads and
		// releases the player. The tick thread is only dropped; it ends at its next check of
		// running.
		uiHandler.removeCallbacks(stopRunnable);
		if (waitThread != null) {
			Log.d("info", "timaThread[destory-end]:" + waitThread.getId());
			waitThread.interrupt();
			waitThread = null;
		}
		if (player != null) {
			player.stop();
			player.release();
		}
		running = false;
		if (tickThread != null) {
			tickThread = null;
		}
		if (lastTimeThread != null) {
			lastTimeThread.interrupt();
			lastTimeThread = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the audio and timers and stops the tick thread; onRestart undoes both.
		pausePlayback();
		running = false;
		if (tickThread != null) {
			tickThread.interrupt();
			tickThread = null;
		}
	}

	/** Resumes the timers after a pause (settings, exit dialog, or the screen coming back). */
	private void resumeWait() {
		// isPausing is read before resumeTimers because the WaitThread started there clears the
		// flag on its own thread.
		boolean wasPausing = isPausing;
		resumeTimers();
		ticking = true;
		// After a pause during the wait, the countdown restarts at the full wait to match the
		// WaitThread that was restarted with a full sleep.
		if (wasPausing) {
			remainingMs = waitMs;
			updateLastTime(remainingMs);
			if (lastTimeThread != null) {
				Log.d("info", "lastTimeThread[goon---end]:" + lastTimeThread.getId());
				lastTimeThread.interrupt();
				lastTimeThread = null;
			}
			lastTimeThread = new LastTimeThread();
			lastTimeThread.start();
			Log.d("info", "lastTimeThread[goon---new]:" + lastTimeThread.getId());
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		resumeWait();
		roundText.setText("正在播放第" + playRound + "/" + playTimes + "遍");
		running = true;
		if (tickThread == null) {
			tickThread = new TickThread();
			tickThread.start();
		}
	}

	/**
	 * Reads ticking and remainingMs, which the main thread writes; each message it posts lowers
	 * remainingMs there.
	 */
	class LastTimeThread extends Thread {  

		@Override
		public void run() {
			while (ticking && remainingMs > 0) {
				try {
					// Posts a countdown step about once a second while ticking is true and time
					// remains; an interrupt ends the thread without posting.
					sleep(997);
					uiHandler.sendEmptyMessage(200); // 1秒后发送给 uiHandler 处理
				} catch (InterruptedException e) {
					Log.e("info", "InterruptedException--lastTimeThread");
					e.printStackTrace();
					break;
				}
			}
		}

	}

	// 等待时间三种，10秒，15秒，20秒
	class WaitThread extends Thread {

		@Override
		public void run() {
			// Sleeps waitMs once, then posts message 10 so prepareNext runs on the main thread; an
			// interrupt returns without posting. Both branches sleep the same time; the first also
			// clears isPausing.
			Log.v("info", "计时子线程在运行");
			if (isPausing) {  // 计时器处于停止的状态
				try {
					isPausing = false;
					WaitThread.sleep(waitMs);
				} catch (InterruptedException e) {
					Log.e("info", "InterruptedException--0");
					e.printStackTrace();
					return;
				}
				Log.v("info", "isPausing--0:" + isPausing);
				uiHandler.sendEmptyMessage(10);
			} else {
				try {
					WaitThread.sleep(waitMs);
				} catch (InterruptedException e) {
					Log.e("info", "InterruptedException--1");
					e.printStackTrace();
					return;
				}
				Log.v("info", "isPausing--1:" + isPausing);
				uiHandler.sendEmptyMessage(10);
			}
		}
	}

	/**
	 * Posts message 300 once a second while running is true; an interrupt only cuts the current
	 * sleep short, so the loop ends only after running is cleared.
	 */
	class TickThread extends Thread {

		@Override
		public void run() {
			while (running) {
				try {
					sleep(1000);
					uiHandler.sendEmptyMessage(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Runs every thread message on the main thread: 10 ends a wait, 200 is a countdown step, 300
	 * is one second of practice and 400 is the first start.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 10:   // waitThread 读秒数 向 uiHandler 发送的信号
					prepareNext();
					break;
				// One second off the wait countdown shown on screen; it stops at zero.
				case 200:
					remainingMs = Math.max(0, remainingMs - 1000);
					updateLastTime(remainingMs);
					break;
				case 300: // 每秒累计练习时间
					elapsedMs += 1000;
					timeText.setText(minuteSecondFormat.format(new Date(elapsedMs)));
					// At exactly five minutes the extension is fixed. While audio plays it is the
					// clip length plus 9 s, so a 3000 ms clip ends the session at 312 s. Otherwise
					// it is the seconds left on the countdown: with 7 s shown the session ends at
					// 307 s, and with 0 s it ends at once.
					if (elapsedMs == 5 * 60 * 1000) {  // 刚好 5 分钟 
						if (player.isPlaying()) {  // 播放时达到 5 分钟
							extTime = player.getDuration() + 10 * 1000 - 1000;
						} else {
							extTime = Integer.parseInt(lastTimeText) * 1000;
						}
						Log.e("info", "extTime = " + extTime);
					}
					if (elapsedMs >= 5 * 60 * 1000 + extTime) {  // 5 分钟加延续时间已满
						finishToHistory();
					}
					break;
				case 400:
					startPlayback();
					break;
			}
		}
	};

	/**
	 * Posted once by onCreate; it sends message 400, so the first start goes through uiHandler
	 * like every other event.
	 */
	private Runnable stopRunnable = new Runnable() {

		@Override
		public void run() {
			uiHandler.sendEmptyMessage(400);
		}
	};
}
