/*
 * Switches between three question-bank tabs (wrong, fine and personal), each shown as a newly
 * created fragment in one container, and lets the user generate a paper from the selected bank.
 * Clicks go to selectTab, which restyles the tabs through updateTabStyle, swaps in the fragment
 * and drops references to the other two. currentMode holds 3 for the wrong tab and 2 for the fine
 * tab, and generatePaper hands it to PaperGenerator; the personal tab leaves it unchanged. The
 * wrong and fine tabs also show a progress value read from SpHelper under a key for each bank.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.fragment.FragmentQuestionBankFine;
import com.brivetro.highstudent.fragment.FragmentQuestionBankPersonal;
import com.brivetro.highstudent.fragment.FragmentQuestionBankWrong;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.view.PaperGenerator;

public class PersonalQuestionBankActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;      // 返回
    private RelativeLayout wrongTab;   // 错题
    private RelativeLayout fineTab;    // 精华
    private RelativeLayout personalTab;// 个人题目
    private TextView wrongText;
    private TextView fineText;
    private TextView personalText;
    private ImageView wrongIndicator;  // 错题指示
    private ImageView fineIndicator;   // 精华指示
    private TextView personalIndicator;// 个人题目指示
    private ImageView generateButton;  // 生成试卷
    private LinearLayout listContainer;// 列表容器

    private FragmentManager fragmentManager;     // FragmentManager
    private FragmentQuestionBankWrong wrongFragment; // 错题
    private FragmentQuestionBankFine fineFragment;   // 精华
    private FragmentQuestionBankPersonal personalFragment;//个人题目

    /**
     * 3 selects the wrong bank and 2 the fine bank; it is set by those two tab clicks and read
     * only by generatePaper.
     */
    private int currentMode;                     // 当前模式
    private SpHelper spHelper;
    /**
     * Taken from the "QuestionLevel" extra, with a value of 1 stored as 0.
     */
    private int questionLevel=0;

    private ProgressBar progress_personal;
    private TextView tv_progress_personal;

    /**
     * 启动本Activity
     *
     * @param context Context
     */
    public static void launch(Context context, int QuestionLevel) {
        // Stores the level under the "QuestionLevel" key, which initData reads back with a default
        // of 0.
        Intent intent = new Intent(context, PersonalQuestionBankActivity.class);
        intent.putExtra("QuestionLevel", QuestionLevel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run first, because initData opens the default tab, which styles views
        // that must already be found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_question_bank);
        // 绑定控件
        bindViews();
        // 初始化数据
        initData();
        // 绑定监听器
        bindListeners();

    }


    private void initData() {
        // The fragment manager, the starting mode and spHelper must all be set before
        // showDefaultTab, because selectTab and updateTabStyle use them. currentMode starts at 3
        // to match the wrong tab opened by default.
        fragmentManager = getSupportFragmentManager();
        currentMode = 3;
        spHelper = new SpHelper(this);
        questionLevel=getIntent().getIntExtra("QuestionLevel",0);
        // A level of 1 is folded into 0; any other value passes through unchanged.
        if (questionLevel==1){
           questionLevel=0;
        }
        showDefaultTab();
    }

    private void showDefaultTab() {
        selectTab(0);
    }

    private void bindViews() {
        // 返回按钮
        backButton = findViewById(R.id.btnFinish);
        // 错题
        wrongTab = findViewById(R.id.tabWrong);
        // 精华
        fineTab = findViewById(R.id.tabFine);
        //个人题目tab
        personalTab = findViewById(R.id.tabPersonal);
        // 错题
        wrongText = findViewById(R.id.tabWrongText);
        // 精华
        fineText = findViewById(R.id.tabFineText);
        //个人题目
        personalText = findViewById(R.id.tabPersonalText);
        // 错题指示
        wrongIndicator = findViewById(R.id.indicatorWrong);
        // 精华指示
        fineIndicator = findViewById(R.id.indicatorFine);
        //个人题目指示
        personalIndicator= findViewById(R.id.indicatorPersonal);
        FrameLayout fragmentContainer = findViewById(R.id.fragmentContainer);
        // 生成试卷
        generateButton = findViewById(R.id.btnZhicheQuestionBank);
        // 进度条
        progress_personal = findViewById(R.id.progress_personal);
        //显示百分比
        tv_progress_personal = findViewById(R.id.tv_progress_personal);
        // 错题和精华页显示的列表
        listContainer = findViewById(R.id.listContainer);
    }

    /**
     * 生成试卷
     */
    private void generatePaper() {
        // Passes the current mode and null as the third argument, and the generator takes over
        // once started.
        PaperGenerator generator = new PaperGenerator(this, currentMode, null);
        generator.start();
    }

    /**
     * 点击事件处理函数
     *
     * @param v view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFinish:// 返回
                finish();
                break;
            case R.id.tabWrong:// 错题
                currentMode = 3;
                selectTab(0);
                break;
            case R.id.tabFine:// 精华
                currentMode = 2;
                selectTab(1);
                break;
            // currentMode is not changed here, so generating from the personal tab uses whichever
            // of 3 or 2 was last set.
            case R.id.tabPersonal:
                selectTab(2);
                break;
            case R.id.btnZhicheQuestionBank:// 生成试卷
                generatePaper();
                break;
            default:
                break;
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // 返回
        backButton.setOnClickListener(this);
        // 错题
        wrongTab.setOnClickListener(this);
        // 精华
        fineTab.setOnClickListener(this);
        //个人题目
        personalTab.setOnClickListener(this);
        // 生成试卷
        generateButton.setOnClickListener(this);
    }

    /**
     * The value is used as is for both the bar and the label, so 72 sets the bar to 72 and the
     * text to "72%".
     */
    private void updateProgress(int progress) {
        progress_personal.setProgress(progress);
        tv_progress_personal.setText(progress + "%");
    }

    /**
     * 显示tab选中状态和内容
     *
     * @param index 当前选中的tab索引
     */
    private void selectTab(int index) {
        // Styling runs before the fragment swap; for the wrong and fine tabs, it also refreshes
        // the progress bar.
        updateTabStyle(index);
        // Each selection builds a new fragment, even when the current tab is selected again, and
        // replace removes whatever the container held.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 替换Fragment
        switch (index) {
            case 0:
                wrongFragment = new FragmentQuestionBankWrong();
                transaction.replace(R.id.fragmentContainer, wrongFragment);
                break;
            case 1:
                fineFragment = new FragmentQuestionBankFine();
                transaction.replace(R.id.fragmentContainer, fineFragment);
                break;
            case 2:
                personalFragment = new FragmentQuestionBankPersonal();
                transaction.replace(R.id.fragmentContainer, personalFragment);
                break;
        }
        transaction.commit();
        // The loop count must equal the number of tabs; it nulls the field of every tab except
        // index. Example: index 1 keeps fineFragment and nulls wrongFragment and personalFragment.
        for (int i = 0; i < 3; i++) {// 注意循环次数
            if (index != i) {
                switch (i) {
                    case 0:
                        wrongFragment = null;
                        break;
                    case 1:
                        fineFragment = null;
                        break;
                    case 2:
                        personalFragment = null;
                        break;
                }
            }
        }
    }

    /**
     * 更新tab样式色
     *
     * @param index 当前选中的tab索引
     */
    private void updateTabStyle(int index) {
        // There are three branches only, so an index outside 0 to 2 changes no styling.
        if (index == 0) {
            // 错题显示
            wrongIndicator.setVisibility(View.VISIBLE);
            fineIndicator.setVisibility(View.GONE);
            personalIndicator.setVisibility(View.GONE);
            wrongText.setTextColor(Color.parseColor("#0fa2ff"));
            fineText.setTextColor(Color.parseColor("#646464"));
            personalText.setTextColor(Color.parseColor("#646464"));
            wrongText.setTextSize(18);
            fineText.setTextSize(14);
            personalText.setTextSize(14);
            // The stored level is parsed as a double and truncated, so "72.8" shows 72. A null or
            // empty value shows 0, and non-numeric text throws NumberFormatException.
            String avglevel_wrongtestbank = spHelper.getString("avglevels3");
            Log.d("熟练度:", "" + avglevel_wrongtestbank);
            if (avglevel_wrongtestbank == null || avglevel_wrongtestbank.equals("")) {
                updateProgress(0);
            } else {
                updateProgress((int) Double.parseDouble(avglevel_wrongtestbank));
            }
            listContainer.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            // 精华显示
            wrongIndicator.setVisibility(View.GONE);
            fineIndicator.setVisibility(View.VISIBLE);
            personalIndicator.setVisibility(View.GONE);
            wrongText.setTextColor(Color.parseColor("#646464"));
            fineText.setTextColor(Color.parseColor("#0fa2ff"));
            personalText.setTextColor(Color.parseColor("#646464"));
            wrongText.setTextSize(14);
            fineText.setTextSize(18);
            personalText.setTextSize(14);
            // Uses the same parsing as the wrong tab, but reads the fine bank's key.
            String avglevel_finetestbank = spHelper.getString("avglevels2");
            Log.d("熟练度:", "" + avglevel_finetestbank);
            if (avglevel_finetestbank == null || avglevel_finetestbank.equals("")) {
                updateProgress(0);
            } else {
                updateProgress((int) Double.parseDouble(avglevel_finetestbank));
            }
            listContainer.setVisibility(View.VISIBLE);
        } else if (index == 2) {
            //个人题目显示
            wrongIndicator.setVisibility(View.GONE);
            fineIndicator.setVisibility(View.GONE);
            personalIndicator.setVisibility(View.VISIBLE);
            wrongText.setTextColor(Color.parseColor("#646464"));
            fineText.setTextColor(Color.parseColor("#646464"));
            personalText.setTextColor(Color.parseColor("#0fa2ff"));
            wrongText.setTextSize(14);
            fineText.setTextSize(14);
            personalText.setTextSize(18);
            // The personal tab hides the list container and leaves the progress bar at the value
            // from the last tab shown.
            listContainer.setVisibility(View.GONE);
        }
    }
}
