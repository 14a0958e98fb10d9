/*
 * Lets the user pick one of three word-practice modes, shows unit statistics on each mode card,
 * shapes the option boxes for the chosen mode, and on start loads the unit's resources before
 * opening the practice screen with the chosen options as Intent extras. initData reads the
 * version, grade and unit ids from MyApplication and then calls setSelectAll, which fills the card
 * statistics and selects mode 0, so initView must already have bound the views or those setText
 * calls reach null fields. The mode field and the five option fields are shared state: card clicks
 * and setSelectAll reset them, the box listeners update them, and startPractice reads them.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.Basis_Listen_And_Repeat_Activity;
import com.brivetro.highstudent.activity.ListenWriteActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.RewardChecker;
import com.brivetro.highstudent.data.WordRepository;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.widget.BasicChoiceView;

import java.util.List;

/**
 * 单词练习的Fragment
 *
 */
public class FragmentVocabulary extends BaseFragment implements View.OnClickListener{
    private static final String TAG = FragmentVocabulary.class.getName();
    private LinearLayout text_view_linear, text_view_linear2, text_view_linear3;//选择模式的线性布局
    private TextView text_view_big_item, text_view_small_item,
            text_view_small_item_num, text_view_small_item_rate;//选择模式的标题，描述
    private TextView text_view_big_item2, text_view_small_item2,
            text_view_small_item_num2, text_view_small_item_rate2;
    private TextView text_view_big_item3, text_view_small_item3,
            text_view_small_item_num3, text_view_small_item_rate3;
    private BasicChoiceView text_view_basicChoice, text_view_basicChoice2,
            text_view_basicChoice3, text_view_basicChoice4; //播放模式的选择
    private TextView text_view_study;    //开始学习

    private int mode;//选择进入的练习模式
    /**
     * Each array holds the item count at index 0 and the overall mastery percent at index 1, as
     * setSelectAll displays them; startPractice goes ahead for a mode only when its index 0 is
     * above zero.
     */
    private int[] knowledgeStats,testStats,wordStats;//用于装载统计信息的数据

    private String unitId;
    private String grade;
    private String vision;
    private TestResourceManager taskLauncher;    //工具类
    //工具类
    private WordRepository repository;
    /**
     * These five choices hold the indexes last reported by the option boxes. clearModel sets them
     * to the options the boxes check first whenever the mode changes: 0, and 1 for the question type.
     */
    private int playTimes;
    private int waitTime;
    private int mp3Style;
    private int testStyle;
    private int testMode;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_text2 ;
    }

    @Override
    public void initData() {
        taskLauncher = new TestResourceManager(getActivity());
        repository = new WordRepository();
        new RewardChecker(getActivity());
        // These three ids are read once here and reused by setSelectAll and by every startPractice
        // query, so a unit change made later in MyApplication is not seen until initData runs
        // again.
        vision = MyApplication.getInstance().getVersionId();
        grade = MyApplication.getInstance().getGradeId();
        unitId = MyApplication.getInstance().getUnitId();
        //调整数据源
        setSelectAll();
    }
    //重新获取统计数据
    private void setSelectAll() {
        mode = 0;

        // For example, a result of {12, 75} shows "共12个，" and "总体熟练度：75%" on the first card.
        knowledgeStats = repository.getUnitMasteryStats(
                vision, grade, unitId);
        text_view_small_item_num.setText("共" + knowledgeStats[0] + "个，");
        text_view_small_item_rate.setText("总体熟练度：" + knowledgeStats[1] + "%");
        // The second card's statistics are not read from the repository; they are set to a count
        // of 0 and a rate of 0.
        testStats = new int[2];
        testStats[0] = 0;
        testStats[1] = 0;
        text_view_small_item_num2.setText("共" + testStats[0] + "个，");
        text_view_small_item_rate2.setText("总体熟练度：" + testStats[1] + "%");
        // Feeds the third card and the mode 2 check in startPractice.
        wordStats =repository.getWordUnitMastery(
                vision, grade, unitId);
        text_view_small_item_num3.setText("共" + wordStats[0] + "个，");
        text_view_small_item_rate3.setText("总体熟练度：" + wordStats[1] + "%");
        // The order matters: highlight the card, rebuild the boxes for that mode, then reset the
        // stored choices so nothing from the previous mode carries over. onClick repeats the same
        // three steps.
        updateModel(0);
        updateBoxes(0);
        clearModel();
    }

    @Override
    public void initListeners() {
        text_view_linear.setOnClickListener(this);
        text_view_linear2.setOnClickListener(this);
        text_view_linear3.setOnClickListener(this);

        text_view_study.setOnClickListener(this);
        // Option 1 of this box, the second of "自动"/"手动", hides the play-count and wait-time boxes
        // in modes 0 and 1, and option 0 shows them again; playTimes and waitTime keep their last
        // values while hidden and startPractice still sends them. In mode 2 only the question-type
        // box is forced visible, and the wait-time box stays as updateBoxes left it.
        text_view_basicChoice.setRGChange(new BasicChoiceView.OnChoiceChangeListener() {
            @Override
            public void onChange(int option) {
                testMode = option;
                if (mode==0 || mode==1) {
                    if (testMode == 1) {
                        text_view_basicChoice2.setVisibility(View.GONE);
                        text_view_basicChoice4.setVisibility(View.GONE);
                    } else {
                        text_view_basicChoice2.setVisibility(View.VISIBLE);
                        text_view_basicChoice4.setVisibility(View.VISIBLE);
                    }
                } else if (mode==2) {
                    text_view_basicChoice2.setVisibility(View.VISIBLE);
                }
            }
        });
        text_view_basicChoice2.setRGChange(new BasicChoiceView.OnChoiceChangeListener() {
            @Override
            public void onChange(int option) {

                // The second box is shared: in modes 0 and 1 its index is a play count (0 for
                // "1次"), in mode 2 a question type (0 for "中译英"), so the same index is stored in a
                // different field depending on the mode.
                if(mode==0 || mode==1)
                {
                    playTimes = option;
                }else if(mode==2){
                    testStyle = option;
                }

            }
        });
        text_view_basicChoice4.setRGChange(new BasicChoiceView.OnChoiceChangeListener() {
            @Override
            public void onChange(int option) {

                // The wait-time box is shown only in modes 0 and 1, so waitTime only changes
                // there; index 0 stands for "10S".
                waitTime = option;

            }
        });
        text_view_basicChoice3.setRGChange(new BasicChoiceView.OnChoiceChangeListener() {
            @Override
            public void onChange(int option) {

                // Index into "中文", "英文", "随机"; this box is hidden in mode 2, and startPractice
                // does not send mp3Style for that mode.
                mp3Style = option;

            }
        });
    }

    @Override
    public void initView(View view) {
        text_view_linear = view.findViewById(R.id.text_view_linear);
        text_view_big_item = view.findViewById(R.id.text_view_big_item);
        text_view_small_item = view.findViewById(R.id.text_view_small_item);
        text_view_small_item_num = view.findViewById(R.id.text_view_small_item_num);
        text_view_small_item_rate = view.findViewById(R.id.text_view_small_item_rate);

        text_view_linear2 = view.findViewById(R.id.text_view_linear2);
        text_view_big_item2 = view.findViewById(R.id.text_view_big_item2);
        text_view_small_item2 = view.findViewById(R.id.text_view_small_item2);
        text_view_small_item_num2 = view.findViewById(R.id.text_view_small_item_num2);
        text_view_small_item_rate2 = view.findViewById(R.id.text_view_small_item_rate2);

        text_view_linear3 = view.findViewById(R.id.text_view_linear3);
        text_view_big_item3 = view.findViewById(R.id.text_view_big_item3);
        text_view_small_item3 = view.findViewById(R.id.text_view_small_item3);
        text_view_small_item_num3 = view.findViewById(R.id.text_view_small_item_num3);
        text_view_small_item_rate3 = view.findViewById(R.id.text_view_small_item_rate3);
        text_view_basicChoice = view.findViewById(R.id.text_view_basicChoice);
        text_view_basicChoice2 = view.findViewById(R.id.text_view_basicChoice2);
        text_view_basicChoice3 = view.findViewById(R.id.text_view_basicChoice3);
        text_view_basicChoice4 = view.findViewById(R.id.text_view_basicChoice4);

        text_view_study = view.findViewById(R.id.text_view_study);
    }

    @Override
    public void onClick(View v) {
        // Each card click sets mode and then runs the same highlight, rebuild and reset steps as
        // setSelectAll, so the stored options restart from the values clearModel gives; the start
        // button only reads the current state.
        switch (v.getId()){
            case R.id.text_view_linear2:
                mode = 1;
                updateModel(1);
                updateBoxes(1);
                clearModel();
                break;
            //单词词图
            case R.id.text_view_linear:
                mode = 0;
                updateModel(0);
                updateBoxes(0);
                clearModel();
                break;
            case R.id.text_view_linear3:
                mode = 2;
                updateModel(2);
                updateBoxes(2);
                clearModel();
                break;
            case R.id.text_view_study:
                startPractice();
                break;

        }
    }

    @Override
    public void onAttachActivity(Activity mActivity) {}
    /**
     * 模式匹配，参数：模式，0：单词词图，1：听写单词，2：跟读单词
     */
    private void updateModel(int mode) {
        switch (mode){
            case 0:
                //单词词图
                text_view_linear.setSelected(true);
                text_view_big_item.setSelected(true);
                text_view_small_item.setSelected(true);
                text_view_small_item_num.setSelected(true);
                text_view_small_item_rate.setSelected(true);
                //听写单词
                text_view_linear2.setSelected(false);
                text_view_big_item2.setSelected(false);
                text_view_small_item2.setSelected(false);
                text_view_small_item_num2.setSelected(false);
                text_view_small_item_rate2.setSelected(false);
                //跟读单词
                text_view_linear3.setSelected(false);
                text_view_big_item3.setSelected(false);
                text_view_small_item3.setSelected(false);
                text_view_small_item_num3.setSelected(false);
                text_view_small_item_rate3.setSelected(false);
                break;
            case 1:
                //单词词图
                text_view_linear.setSelected(false);
                text_view_big_item.setSelected(false);
                text_view_small_item.setSelected(false);
                text_view_small_item_num.setSelected(false);
                text_view_small_item_rate.setSelected(false);
                //听写单词
                text_view_linear2.setSelected(true);
                text_view_big_item2.setSelected(true);
                text_view_small_item2.setSelected(true);
                text_view_small_item_num2.setSelected(true);
                text_view_small_item_rate2.setSelected(true);
                //跟读单词
                text_view_linear3.setSelected(false);
                text_view_big_item3.setSelected(false);
                text_view_small_item3.setSelected(false);
                text_view_small_item_num3.setSelected(false);
                text_view_small_item_rate3.setSelected(false);
                break;
            case 2:
                //单词词图
                text_view_linear.setSelected(false);
                text_view_big_item.setSelected(false);
                text_view_small_item.setSelected(false);
                text_view_small_item_num.setSelected(false);
                text_view_small_item_rate.setSelected(false);
                //听写单词
                text_view_linear2.setSelected(false);
                text_view_big_item2.setSelected(false);
                text_view_small_item2.setSelected(false);
                text_view_small_item_num2.setSelected(false);
                text_view_small_item_rate2.setSelected(false);
                //跟读单词
                text_view_linear3.setSelected(true);
                text_view_big_item3.setSelected(true);
                text_view_small_item3.setSelected(true);
                text_view_small_item_num3.setSelected(true);
                text_view_small_item_rate3.setSelected(true);
                break;
        }

    }
    /**
     * Modes 0 and 1 fall through to the same four boxes; mode 2 hides the wait-time and audio
     * boxes and turns the second box into a question-type choice. The second box's visibility is
     * not set here, so it stays as the practice-mode listener last left it, and any other index
     * changes nothing.
     */
    private void updateBoxes(int indexOfButton ){
        switch (indexOfButton)
        {   case 0:
        case 1:
            text_view_basicChoice4.setVisibility(View.VISIBLE);
            text_view_basicChoice3.setVisibility(View.VISIBLE);

            text_view_basicChoice.setTitle("选择练习模式");
            text_view_basicChoice.setOptions(0,"自动","手动");

            text_view_basicChoice2.setTitle("选择播放次数");
            text_view_basicChoice2.setOptions(0,"1次","2次","3次");

            text_view_basicChoice4.setTitle("选择等待时间");
            text_view_basicChoice4.setOptions(0,"10S","15S","20S");

            text_view_basicChoice3.setTitle("选择音频类型");
            text_view_basicChoice3.setOptions(0,"中文","英文","随机");
            break;
        case 2:
            text_view_basicChoice4.setVisibility(View.GONE);
            text_view_basicChoice3.setVisibility(View.GONE);

            text_view_basicChoice.setTitle("选择练习模式");
            text_view_basicChoice.setOptions(0,"自动","手动");

            text_view_basicChoice2.setTitle("选择练习题型");
            // The leading 1 here pairs with testStyle = 1 set by clearModel, while every other box
            // is built with 0 and reset to 0.
            text_view_basicChoice2.setOptions(1,"中译英","英译中","看音标写单词","单词跟读");

            break;

        }
    }
    private void clearModel() {
        this.testMode = 0;
        this.playTimes = 0;
        this.waitTime = 0;
        this.mp3Style = 0;
        this.testStyle= 1;
    }
    //根据跳转模式判断
    private void startPractice() {
        switch (mode){
            case 0:
                if (knowledgeStats[0] > 0) {
                    // Mode 0 loads audio for the unit's knowledge ids.
                    taskLauncher.loadMp3List(repository.listUnitKnowledgeIds(
                            vision, grade, unitId), new CallbackHolder.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            // Nothing is launched while StudyTimerManager.dialogShowing is true
                            // (the user has to tap start again) or once the screen is left.
                            if(!StudyTimerManager.dialogShowing && isAdded()) {
                                Intent intent = new Intent(getActivity(), ListenWriteActivity.class);
                                // Mode 0 sends which = 1 and type = 0 to ListenWriteActivity,
                                // while mode 1 opens the same activity with type = 1 and no which
                                // extra; the remaining four extras are the same in both.
                                intent.putExtra("which", 1);
                                intent.putExtra("type", 0);
                                intent.putExtra("testMode", testMode);
                                intent.putExtra("playTimes", playTimes);
                                intent.putExtra("waitTime", waitTime);
                                intent.putExtra("mp3Style", mp3Style);
                                startActivity(intent);
                            }
                        }
                        @Override
                        public void onFail(String message) {
                            // Checked because the callback can arrive after the fragment has been
                            // detached, when getActivity() returns null.
                            if (isAdded()) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Shown when the unit has no items for this mode, that is when the stored
                    // count is 0.
                    Toast.makeText(getActivity(), "该单元没有资源，请重新选择单元！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (testStats[0] > 0) {
                    // Mode 1 loads by the unit's test ids rather than by audio ids.
                    taskLauncher.loadByTestIds(repository.listTestIds(vision, grade, unitId), new CallbackHolder.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            if(!StudyTimerManager.dialogShowing && isAdded()) {
                                Intent intent = new Intent(getActivity(), ListenWriteActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("testMode", testMode);
                                intent.putExtra("playTimes", playTimes);
                                intent.putExtra("waitTime", waitTime);
                                intent.putExtra("mp3Style", mp3Style);
                                startActivity(intent);
                            }
                        }
                        @Override
                        public void onFail(String message) {
                            if (isAdded()) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "该单元没有资源，请重新选择单元！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if(wordStats[0] > 0){
                    // Mode 2 loads audio for the unit's word ids and hands only testMode and
                    // testStyle to the repeat screen; the play, wait and audio choices are not
                    // sent.
                    List<String> listIds = repository.findAudioWordIds(
                            vision, grade, unitId);
                    taskLauncher.loadMp3List(listIds, new CallbackHolder.DownloadCallback() {
                        @Override
                        public void onSuccess() {
                            if(!StudyTimerManager.dialogShowing && isAdded()) {
                                Intent intent = new Intent(getActivity(), Basis_Listen_And_Repeat_Activity.class);
                                intent.putExtra("testMode", testMode);
                                intent.putExtra("testStyle", testStyle);
                                startActivity(intent);
                            }
                        }
                        @Override
                        public void onFail(String message) {
                            if (isAdded()) {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else
                {
                    Toast.makeText(getActivity(), "该单元没有资源，请重新选择单元！", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

}
