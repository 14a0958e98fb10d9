/*
 * Runs a timed word-recitation practice. onCreate shows a loading dialog and starts a DataTask
 * that reads the intent mode and loads the words, then sends message 1. The handler then fills the
 * layout, binds the spinners and starts a one-second Timer whose task posts message 10 for onTick.
 * The exit button, the back key, the submit button or the 300-second limit in mode "0" lead
 * through confirmSubmit to submitResults. That starts a saving DataTask, whose message 2 opens
 * HistoryActivity with the word levels and scores. testMode, testStyle, countTime, questionSeconds
 * and reciteWords are shared by the handler, the threads and the listeners.
 */
package com.brivetro.highstudent.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.ReciteWordsStore;
import com.brivetro.highstudent.entity.Basis_recite_words;
import com.brivetro.highstudent.entity.MyMap;
import com.brivetro.highstudent.view.Basis_recite_words_layout;
import com.brivetro.highstudent.view.ConfirmDialogHelper;
import com.brivetro.highstudent.widget.MySpinner;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 背单词练习
 *
 *
 */
@SuppressLint("HandlerLeak")
public class Basis_reicte_words_Activity extends BaseActivity {

    private ProgressDialog progressDialog = null;

    // 用来计时
    private Timer timer;

    // 计时器任务
    private TimerTask timerTask;

    private Intent intent;

    // 背单词数据接口
    private ReciteWordsStore dataManager;

    /**
     * Written by the DataTask threads just before each send; each send creates a new Message.
     */
    private Message message;

    // 背单词答题布局
    private Basis_recite_words_layout reciteLayout;

    // 退出键
    private ImageView backImageView;

    // 提交键
    private ImageView submitImageView;

    // 自动发题或手动发题
    private MySpinner setting;

    // 顺序随机
    private MySpinner orde_suiji;

    // 所有的单词集合
    private List<Basis_recite_words> reciteWords;

    // 业务处理：1开始跳转，2:完成提交跳转到结果界面
    private Handler handler;

    private TextView secondText;// 时间

    /**
     * Holds the string form of a spinner position. "0" is automatic mode, with a 300-second limit
     * and a new question every 15 seconds; "1" is manual.
     */
    private String testMode;

    private String testStyle;

    /**
     * Seconds elapsed since the timer started, increased by one on each tick.
     */
    private int countTime;

    /**
     * Seconds spent on the current question; reset after 15 in mode "0" and whenever the layout
     * reports position 1.
     */
    private int questionSeconds = 0;

    private ConfirmDialogHelper confirmDialog;

    // Set once results are being uploaded, so they are saved only once.
    private boolean submitted = false;

    private final String timeUpTitle = "时间到";

    private final String submittingTitle = "提交中";

    private final String uploadingMessage = "正在上传练习数据，请稍等...";

    private void loadIntent() {
        // 加载参数信息
        intent = getIntent();
        intent.getIntExtra("which", 0);
        // Runs on a DataTask thread. An int extra of 1 becomes "1", and a missing extra defaults
        // to "0".
        testMode = intent.getIntExtra("testMode", 0) + "";
        testStyle = intent.getIntExtra("testStyle", 0) + "";
        // The words are loaded off the main thread; handler case 1 reads them only after this
        // thread sends its message.
        reciteWords = dataManager.loadReciteWords();
    }

    private void bindSpinners() {
        setting.setSelectItem(Integer.parseInt(testMode));
        orde_suiji.setSelectItem(Integer.parseInt(testStyle));
        setting.setItemSelectClickListener(new MySpinner.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                testMode = position + "";
                // Switching to automatic mode is refused once 300 seconds have passed. For
                // example, at 320 s a toast shows, the spinner is set back to item 1 and the
                // layout keeps its mode.
                if (testMode.equals("0")) {
                    if (countTime >= 300) {
                        Toast.makeText(getApplicationContext(), "当前不可切换为自动模式", Toast.LENGTH_SHORT).show();
                        testMode = "1";
                        setting.setSelectItem(1);
                    } else {
                        reciteLayout.setTestMode(testMode);
                    }
                } else {
                    reciteLayout.setTestMode(testMode);
                }
            }
        });

        // 出题次序
        orde_suiji.setItemSelectClickListener(new MySpinner.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                testStyle = position + "";
                reciteLayout.setTestStyle(testStyle);
            }
        });
    }

    /***
     * 到时间执行一次
     */
    private void onTick() {
        // Runs on the main thread, because the timer only posts message 10 to the handler.
        countTime++;
        questionSeconds++;
        String time = dataManager.formatMinutesSeconds(countTime);
        secondText.setText(time);
        // Example: the tick that takes countTime from 299 to 300 in mode "0" stops the timer and
        // submits. confirmSubmit then sees 300 and skips the dialog.
        if (countTime >= 300 && testMode.equals("0")) {
            if (timer != null) {
                timer.cancel();
            }
            confirmSubmit(2);
        }

        if (testMode.equals("0")) {
            reciteLayout.set_count_down(questionSeconds); // 更新进度
            // After 15 seconds on one question the layout advances and the per-question count
            // starts over.
            if (questionSeconds >= 15) {
                reciteLayout.nextQuestion();
                questionSeconds = 0;
            }
        }
    }

    /**
     * 启动计时器
     */
    private void startTimer() {
        timer = new Timer();
        // The first tick fires at once, then every 1000 ms. A TimerTask can be scheduled only
        // once, so a second call with the same task would throw IllegalStateException.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 结束进度条
     */
    private void end_prodialog() {
        // The null check and reset let this be called from both handler cases and from onDestroy
        // without dismissing twice.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void findView() {
        backImageView = findViewById(R.id.basis_exit);
        submitImageView = findViewById(R.id.basis_submit);
        secondText = findViewById(R.id.basis_time);
        reciteLayout = findViewById(R.id.basis_reicte_words);
        setting = findViewById(R.id.setting);
        orde_suiji = findViewById(R.id.order);

        // The store is created before the spinner item lists, which come from it.
        dataManager = new ReciteWordsStore(getApplicationContext());
        setting.setItemList(dataManager.getResourceStringsFirst());
        orde_suiji.setItemList(dataManager.getResourceStringsSecond());
        countTime = 0;
        questionSeconds = 0;
        reciteLayout.setQuestionChangeListener(new Basis_recite_words_layout.QuestionChangeListener() {
            @Override
            public void onQuestionChange(int position) {
                // Only position 1 resets the per-question seconds; other positions leave the count
                // running.
                if (position == 1) {
                    questionSeconds = 0;
                }
            }
        });
        // Created in onCreate on the main thread, so the no-argument Handler uses the main Looper
        // and every case runs there. It must exist before any DataTask starts, since those threads
        // send to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // With no words the timer is never started, so there are no ticks and no
                        // automatic submission.
                        if (reciteWords.size() > 0) {
                            reciteLayout.setData(reciteWords, testMode, testStyle); // 更新数据，在逻辑层创建更新
                            // The spinners are bound only after the layout has data, since their
                            // listeners call into the layout.
                            bindSpinners();
                            reciteLayout.startQuestion();
                            // 启动计时器
                            startTimer();
                            end_prodialog();
                        } else {
                            reciteLayout.showEmpty();
                            end_prodialog();
                        }
                        break;
                    case 2:
                        // The levels are computed on the main thread from the saved word list
                        // before leaving the screen.
                        Map<String, Integer> wordLevels = dataManager.levelsByWordId(reciteWords);
                        // 结束单词学习跳转到学习结果界面
                        end_prodialog();
                        finish();
                        intent = new Intent();

                        // MyMap wraps the map so it can travel as one Serializable extra.
                        MyMap _map = new MyMap();
                        _map.setMap(wordLevels);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("map", _map);
                        bundle.putInt("which", 1);
                        bundle.putInt("totalSum", reciteLayout.getTotalSum());
                        bundle.putInt("trueSum", reciteLayout.getTrueSum());
                        intent.putExtras(bundle);
                        intent.setClass(Basis_reicte_words_Activity.this, HistoryActivity.class);
                        startActivity(intent);
                        break;
                    case 10:
                        onTick();
                        break;
                    default:
                        break;
                }
            }
        };
        // 计时器被调用
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it only posts message 10 and leaves all view work
                // to the handler.
                Message message = new Message();
                message.what = 10;
                handler.sendMessage(message);
            }
        };

        // 设置退出键
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode "0" both countTime branches call confirmSubmit(1); a mode other than "0"
                // or "1" does nothing.
                if (testMode.equals("0")) {
                    if (countTime < 280) {
                        confirmSubmit(1);
                    } else {
                        confirmSubmit(1);
                    }
                } else if (testMode.equals("1")) {
                    confirmSubmit(1);
                }
            }
        });
        // 设置提交键
        submitImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSubmit(2);
            }
        });
    }

    /// 结束单词答题
    private void confirmSubmit(int which) {
        // which 1 and 2 are handled the same way, and other values do nothing. Mode "1" submits
        // with no dialog.
        if (which == 1 || which == 2) {
            if (testMode.equals("0")) {
                // Before 300 seconds in mode "0" the user must confirm; cancelling leaves the
                // practice and the timer running.
                if (countTime < 300) {
                    confirmDialog = new ConfirmDialogHelper(this, "提示", "当前练习时间未结束，是否提交本次练习？", "确定", "取消");
                    confirmDialog.showDialog();
                    confirmDialog.setCallback(new ConfirmDialogHelper.Callback2() {
                        @Override
                        public void onResult(boolean selectedPositive) {
                            if (selectedPositive) {
                                // 保存答案
                                submitResults("提交中");
                            }
                        }
                    });
                } else {
                    submitResults("时间到");
                }
            } else if (testMode.equals("1")) {
                // 保存答案
                submitResults("提交中");
            }
        }
    }

    private void submitResults(String title) {
        // Prevents saving twice, for example when the limit is reached and the submit button is
        // pressed close together. The flag is never cleared, so every later call returns at once.
        if (submitted) {
            return;
        }
        submitted = true;
        start_prodialog(title, "正在上传练习数据，请稍等...");
        new DataTask(2).start();
    }

    private void start_prodialog(String dialogTitle, String dialogMessage) {
        progressDialog = new ProgressDialog(Basis_reicte_words_Activity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // An empty title or message selects the loading defaults, which is how onCreate shows its
        // load dialog.
        if (dialogTitle.length() > 0) {
            progressDialog.setTitle(dialogTitle);
        } else {
            progressDialog.setTitle("跳转中...");
        }
        if (dialogMessage.length() > 0) {
            progressDialog.setMessage(dialogMessage);
        } else {
            progressDialog.setMessage("正在加载题目，请稍等");
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basis_activity_reicte_words);
        findView();
        // 启动线程加载信息
        start_prodialog("", "");
        new DataTask(1).start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further tick messages, and dismissing the dialog keeps it
        // from staying attached to a destroyed window.
        if (timer != null) {
            timer.cancel();
        }
        end_prodialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is consumed and routed to confirmSubmit(1); repeated
        // events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmSubmit(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs the load (key 1) or the save (key 2) off the main thread, then signals the handler with
     * the same number; other keys do nothing.
     */
    private class DataTask extends Thread {
        private int key;

        public DataTask(int key) {
            this.key = key;
        }

        @Override
        public void run() {
            super.run();
            switch (this.key) {
                case 1:
                    loadIntent();
                    message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                    break;
                case 2:
                    // 保存答案
                    dataManager.saveReciteResults(reciteWords);
                    message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                    break;
            }
        }
    }
}
