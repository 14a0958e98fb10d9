/*
 * Shows a two-page question bank: page 0 lists questions of mode 2 and page 1 lists questions of
 * mode 3, each a QuestionFragment in a ViewPager. onCreate either builds the pages at once or
 * first runs a personal data update behind a progress dialog, whose callbacks post to the handler,
 * which then rebuilds the pages. The filter fields unitmode, unitId, days and versionId are
 * shared: the time and source popups change them and reload the current fragment with them, and
 * replaceFragment passes them to new fragments. Filter choices are saved in SpHelper under keys
 * ending in the page index, so each page keeps its own labels and selections.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.FragmentAdapter;
import com.brivetro.highstudent.adapter.SelectableTextAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.GradeUnitRepository;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.request.params.PersonalQuestionParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.entity.GradeInfo;
import com.brivetro.highstudent.entity.QuestionDetail;
import com.brivetro.highstudent.entity.UserWrongCountChangeBean;
import com.brivetro.highstudent.entity.WrongQuestionBankBean;
import com.brivetro.highstudent.fragment.QuestionFragment;
import com.brivetro.highstudent.utils.BookQuery;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.PersonalDataUpdater;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.WrongQuestionManager;
import com.brivetro.highstudent.view.PaperGenerator;
import com.brivetro.highstudent.view.WrongQuestionPopup;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.MyGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;

/**
 * Listens for clicks on the back button, both tab layouts, both filter layouts, the mastery label
 * and the export icon, all routed through onClick.
 */
public class QuestionBank extends BaseActivity implements View.OnClickListener {

    private ImageView iv_export;//导出

    private ViewPager viewPager;
    private List<Fragment> fragments;
    private Button btn_allTask;//全部
    private Button btn_wrongTask;//错题

    /**
     * Grade ids and their checked flags are parallel lists: the flag at index i belongs to the
     * grade at index i. showUnitPopup rebuilds both each time it opens.
     */
    private List<String> gradeIds;
    private List<Boolean> gradeChecked;
    /**
     * Unit names and their checked flags are parallel in the same way. They always describe the
     * units of one grade.
     */
    private List<String> unitNames;
    private List<Boolean> unitChecked;
    private BookQuery unitRepository;//单元集

    private TextView timeLabel, sourceLabel;//时间、来源筛选显示
    private TextView timeSelectView, wrongPaperView, startPracticeView;//错题操作按钮

    private LinearLayout wrongFilterLayout;//筛选按钮容器
    private ImageView wrongModeIcon, allModeIcon;//模式切换按钮

    private ProgressBar progressBar;
    private TextView masteryButton, progressText;

    private LinearLayout tabAllLayout, tabWrongLayout, tabPracticeLayout, tabReviewLayout;
    private ImageView backButton;
    private SpHelper spHelper;

    private ProgressDialog progressDialog;


    /**
     * Receives the result of the data update started in initProgressDialog. The handler is created
     * while the activity is being constructed, so its work runs on the main thread, where
     * fragments and dialogs may be touched. arg1 selects the case: 100 for success, 200 for
     * failure.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 100:
                    if (progressDialog.isShowing() & progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Setting this flag means a later onCreate builds the pages without updating
                    // again. It also lets selecting page 1 check for wrong-count changes.
                    UrlString.TIKU_IS_UPDATA = true;
                    // The value 2 is not 1, so the pages are rebuilt without the failure dialog.
                    replaceFragment(2);
                    break;
                case 200:
                    if (progressDialog.isShowing() & progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // On failure the pages are still built, with the failure dialog shown first.
                    replaceFragment(1);
                    // obj carries the message from onFail and may be null, in which case no toast
                    // appears.
                    if (msg.obj != null) {
                        CommonUtils.showToast(QuestionBank.this, String.valueOf(msg.obj));
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Set from the intent in onCreate, where a value of 1 becomes 0.
     */
    private int questionLevel = 0;//题目难度
    private String unitId = "";//单元筛选条件
    /**
     * The four filter fields below are passed together to every loadQuestions call and to
     * QuestionFragment.newInstance. Changing one without the others changes what the next reload
     * asks for.
     */
    private int unitmode = 0;//来源：0，全部；1，试卷；2，按单元
    private int days = 0;//天数：0，全部
    private String versionId = "";//选中的年级Id
    /**
     * Kept so that onDestroy can cancel the popup's task if it is still pending.
     */
    private AsyncTask loadTask;

    /**
     * Makes a popup close on the back key or on any tap that reaches relate, the popup's content
     * root. The key listener returns false, so the key event still goes on to other handlers after
     * the dismiss. Inner panels that get a null click listener are still made clickable, so taps
     * inside them are consumed and do not reach this listener.
     */
    private void bindPopupDismiss(final View relate, final PopupWindow popup) {
        popup.setOutsideTouchable(true);
        relate.setFocusable(true);
        relate.setFocusableInTouchMode(true);
        relate.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && popup != null) {
                    popup.dismiss();
                }
                return false;
            }
        });
        relate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
    }

    /**
     * Set only by loadWrongQuestions and passed on to the wrong-question request.
     */
    private int wrongMode = 0;//错题查询模式：1，错题页；0，其他
    /**
     * Filled asynchronously by loadWrongQuestions. Until its callback arrives, this holds the
     * previous list, or null before the first load. The paper button and export both read it.
     */
    private List<WrongQuestionBankBean.QuestionsBean> wrongQuestions;//错题列表
    private List<QuestionDetail> questionDetails;

    /**
     * Maps mode 3 to wrongMode 1 and any other mode to 0. It then requests wrong questions with
     * the current days and unitmode plus fixed arguments. The callback replaces wrongQuestions
     * with the returned list and updates nothing on screen.
     */
    private void loadWrongQuestions(int mode) {
        if (mode == 3) {
            wrongMode = 1;
        } else {
            wrongMode = 0;
        }
        new WrongQuestionManager(this)
                .loadWrongQuestions("3", days, unitmode, "", "", wrongMode, "1", 150,
                        new WrongQuestionManager.WrongQuestionBankCallback() {
                            @Override
                            public void onLoaded(WrongQuestionBankBean bean) {
                                wrongQuestions = bean.getQuestions();
                            }
                        });
    }

    /**
     * Read only by the export click: a value of 1 selects export type 3, and any other value
     * selects type 2.
     */
    private int exportMode = 3;//导出试卷的类型

    /**
     * Must run after setContentView, since every lookup needs the inflated layout. Both tab
     * buttons get fake-bold text so their titles look bold.
     */
    private void bindViews() {
        viewPager = findViewById(R.id.viewPager);
        tabAllLayout = findViewById(R.id.llll);
        tabWrongLayout = findViewById(R.id.lllll);
        backButton = findViewById(R.id.iv_mistake_back);
        tabPracticeLayout = findViewById(R.id.ll_practice);
        tabReviewLayout = findViewById(R.id.ll_review);
        timeLabel = findViewById(R.id.tv1);
        sourceLabel = findViewById(R.id.tv2);
        masteryButton = findViewById(R.id.tv3);
        btn_allTask = findViewById(R.id.btn_allTask);
        btn_allTask.getPaint().setFakeBoldText(true);
        btn_wrongTask = findViewById(R.id.btn_wrongTask);
        btn_wrongTask.getPaint().setFakeBoldText(true);
        timeSelectView = findViewById(R.id.tv_timeSelect);//错题本页签，时间按钮
        wrongPaperView = findViewById(R.id.tv_make_paper);//试卷智能生成按钮
        startPracticeView = findViewById(R.id.tv_agin_mastery);//一键巩固提升按钮
        wrongFilterLayout = findViewById(R.id.lll_filter);
        wrongModeIcon = findViewById(R.id.iv_wrong_model);
        allModeIcon = findViewById(R.id.iv_allTask_model);
        progressBar = findViewById(R.id.mPB);
        progressText = findViewById(R.id.tv5);
        LinearLayout layout = findViewById(R.id.iv_make_word);
        iv_export = findViewById(R.id.iv_export);

    }


    /**
     * Keeps the tab visuals, the filter labels and the mastery bar in step with the page shown,
     * whether the user swipes or the page is set in code.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            // Reloads both filter labels from the keys saved for this page.
            refreshLabels();
            switch (index) {
                case 0:
                    // The simulated click goes through onClick, which calls switchTab and sets the
                    // same page again. ViewPager does not dispatch onPageSelected again for the
                    // page already current, so this does not loop.
                    tabPracticeLayout.performClick();
                    // The key "avglevel2" matches the "avglevel" + mode key that showLevelPopup
                    // reads for page 0. A missing or empty value shows 0. Otherwise the value is
                    // parsed and truncated, so "87.6" shows as 87.
                    String levelPrac = spHelper.getString("avglevel2");
                    Log.d("熟练度:", levelPrac + "");
                    if (levelPrac == null || levelPrac.equals("")) {
                        setMasteryProgress(0);
                    } else {
                        setMasteryProgress((int) Double.parseDouble(levelPrac));
                    }
                    break;
                case 1:
                    tabReviewLayout.performClick();
                    String levelRev = spHelper.getString("avglevel3");
                    Log.d("熟练度:", levelRev + "");
                    if (levelRev == null || levelRev.equals("")) {
                        setMasteryProgress(0);
                    } else {
                        setMasteryProgress((int) Double.parseDouble(levelRev));
                    }
                    // Only after a completed update does selecting page 1 ask the server whether
                    // the wrong count changed.
                    if (UrlString.TIKU_IS_UPDATA) {
                        loadWrongCount();
                    }
                    break;

                default:
                    break;
            }
        }

    }


    /**
     * A check of 1 shows a failure dialog first. Any value then discards the old fragments and
     * builds fresh mode 2 and mode 3 fragments with the current filters. The fragments field is
     * replaced, and later casts index it by the current pager item, so it must stay in the same
     * order as the adapter's pages.
     */
    private void replaceFragment(int check) {

        if (check == 1) {
            ActionDialogBuilder dialog = new ActionDialogBuilder(this);
            dialog.setMessage("更新服务器数据失败!");
            dialog.setNegativeText("取消");
            dialog.setPositiveText("确定");
            dialog.build();
            dialog.show();

        }

        fragments = new ArrayList<Fragment>();
        Fragment frag1 = QuestionFragment.newInstance(2, unitmode, unitId, days, versionId);
        Fragment frag2 = QuestionFragment.newInstance(3, unitmode, unitId, days, versionId);

        fragments.add(frag1);
        fragments.add(frag2);
        FragmentAdapter fragmentPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        // ViewPager raises any limit below 1 to 1. With two pages, both stay alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(fragmentPagerAdapter);
        // The listener is set, not added, so rebuilding the pages replaces the old listener
        // instead of stacking a second one.
        viewPager.setOnPageChangeListener(new PageChangeListener());
        refreshLabels();
        // Styles the wrong-question tab and starts the mode 3 wrong-question load before the pager
        // moves.
        switchTab(1);
        // Moving from page 0 to page 1 fires onPageSelected, which applies page 1's mastery value.
        viewPager.setCurrentItem(1);
    }

    /**
     * Hands the dialog whatever wrongQuestions holds at this moment, which may be null if no load
     * has finished yet.
     */
    private void showExportDialog(int type) {
        PaperGenerator exportDialog = new PaperGenerator(this, type, wrongQuestions);
        exportDialog.show();
    }

    /**
     * Only 0 and 1 are handled; any other index changes nothing. Both buttons get the same
     * drawable, and only the text color marks the selected tab (#333333 for selected, #646464 for
     * the other). Page 0 shows the practice button and hides the wrong filters; page 1 does the
     * reverse. Each branch reloads wrong questions, with mode 2 or mode 3.
     */
    private void switchTab(int index) {
        switch (index) {
            case 0:
                Drawable drawable = getResources().getDrawable(R.drawable.select_top_circle);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btn_allTask.setCompoundDrawables(drawable, null, null, null);
                btn_allTask.setTextColor(Color.parseColor("#333333"));

                Drawable drawable1 = getResources().getDrawable(R.drawable.select_top_circle);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                btn_wrongTask.setCompoundDrawables(drawable1, null, null, null);
                btn_wrongTask.setTextColor(Color.parseColor("#646464"));

                startPracticeView.setVisibility(View.VISIBLE);
                wrongFilterLayout.setVisibility(View.GONE);
                wrongModeIcon.setVisibility(View.GONE);
                allModeIcon.setVisibility(View.VISIBLE);
                exportMode = 0;
                loadWrongQuestions(2);
                break;
            case 1:
                Drawable drawable2 = getResources().getDrawable(R.drawable.select_top_circle);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                btn_allTask.setCompoundDrawables(drawable2, null, null, null);
                btn_allTask.setTextColor(Color.parseColor("#646464"));

                Drawable drawable3 = getResources().getDrawable(R.drawable.select_top_circle);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                btn_wrongTask.setCompoundDrawables(drawable3, null, null, null);
                btn_wrongTask.setTextColor(Color.parseColor("#333333"));

                startPracticeView.setVisibility(View.GONE);
                wrongFilterLayout.setVisibility(View.VISIBLE);
                wrongModeIcon.setVisibility(View.VISIBLE);
                allModeIcon.setVisibility(View.GONE);
                exportMode = 0;
                loadWrongQuestions(3);
                break;
        }
    }

    /**
     * With open true, the text turns blue and gets an up arrow. With open false, both return to
     * the closed look. The popups' dismiss listeners pass false, so the arrow resets however a
     * popup is closed.
     */
    private void setFilterArrow(TextView filterType, boolean open) {
        if (open) {
            filterType.setTextColor(Color.parseColor("#0fa2ff"));
            Drawable arrow = getResources().getDrawable(R.drawable.icon_first_up);
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            filterType.setCompoundDrawables(null, null, arrow, null);
        } else {
            filterType.setTextColor(Color.parseColor("#323232"));
            Drawable arrow = getResources().getDrawable(R.drawable.next);
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            filterType.setCompoundDrawables(null, null, arrow, null);
        }
    }

    /**
     * Seven views go to the shared onClick switch. The paper, time and practice buttons get their
     * own listeners here.
     */
    private void setListeners() {
        tabAllLayout.setOnClickListener(this);
        tabWrongLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        tabPracticeLayout.setOnClickListener(this);
        tabReviewLayout.setOnClickListener(this);
        masteryButton.setOnClickListener(this);
        iv_export.setOnClickListener(this);

        wrongPaperView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each wrong question contributes its test id, in list order. The ids go to the
                // next activity as "tkTestIds" together with "from" = "tk", and the result comes
                // back under request code 3.
                if (wrongQuestions != null && wrongQuestions.size() > 0) {
                    Intent intent = new Intent(QuestionBank.this, Error_Question_WarActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < wrongQuestions.size(); i++) {
                        list.add(wrongQuestions.get(i).getTestid());
                    }
                    if (list.size() > 0) {
                        intent.putStringArrayListExtra("tkTestIds", list);
                    } else {
                        CommonUtils.showToast(QuestionBank.this, "当前页面已经没有试题");
                        return;
                    }
                    intent.putExtra("from", "tk");
                    startActivityForResult(intent, 3);

                } else {
                    CommonUtils.showToast(QuestionBank.this, "当前页面已经没有试题");
                }
            }
        });

        timeSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created on first use and then reused for every later click.
                if (timeDialog == null) {
                    timeDialog = new WrongQuestionPopup(QuestionBank.this);
                }
                timeDialog.loadPractice(1);
            }
        });

        startPracticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> filseNames = new ArrayList<String>();

                // Uses questionDetails as loaded in onCreate from shared preferences, not the list
                // shown in the fragments. An empty list ends in the toast.
                for (int i = 0; i < questionDetails.size(); i++) {
                    filseNames.add(questionDetails.get(i).getTestId());
                }
                if (filseNames.size() <= 0) {
                    CommonUtils.showToast(QuestionBank.this, "当前页面已经没有试题");
                    return;
                }
                // Test resources must be ready before the test screen opens, so the activity is
                // started only from onSuccess, with request code 2. It is skipped while
                // StudyTimerManager reports a dialog showing.
                new TestResourceManager(QuestionBank.this).loadByTestIds(filseNames, new CallbackHolder.DownloadCallback() {
                    @Override
                    public void onSuccess() {//判断当前是否需要打开弹出框
                        if (!StudyTimerManager.dialogShowing) {
                            Intent intent = TestActivity.startActivityForJTKWithoutJump(QuestionBank.this, filseNames);
                            startActivityForResult(intent, 2);
                        }
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        // A null error message produces no toast.
                        if (errorMessage != null) {
                            Toast.makeText(QuestionBank.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
    }

    private PersonalDataUpdater dataSyncManager;

    /**
     * The same value drives both the bar and the label, for example 87 gives progress 87 and the
     * text "87%". No range check is done here.
     */
    private void setMasteryProgress(int percent) {
        progressBar.setProgress(percent);
        progressText.setText(percent + "%");
    }

    /**
     * 刷新title的所有内容
     */
    private void refreshLabels() {
        // Keys are suffixed with the page index, so page 1 reads "selectTime1" and "unitText1".
        int index = viewPager.getCurrentItem();
        // time
        int time = spHelper.getInt("selectTime" + index, 0);
        // 单元集或者试卷
        String versionId = spHelper.getString("unitText" + index);
        // Saved times of 0, 7, 14 and 30 each have a label. Any other stored number shows as "全部".
        String showTime = "";
        switch (time) {
            case 0:
                showTime = "时间选择";
                break;
            case 7:
                showTime = "七天内";
                break;
            case 14:
                showTime = "两周内";
                break;
            case 30:
                showTime = "一月内";
                break;

            default:
                showTime = "全部";
                break;
        }

        String showSource = "";
        // The local versionId holds the saved source label text and shadows the field of the same
        // name; the field is not changed. A missing or empty value shows the placeholder "来源选择".
        if (versionId == null || "".equals(versionId)) {
            showSource = "来源选择";
        } else {
            showSource = versionId;
        }
        timeLabel.setText(showTime);
        sourceLabel.setText(showSource);
    }


    /**
     * Fills a full-width popup with the question count and average mastery of the current page and
     * drops it below the mastery label. All of the filling happens in onPostExecute, on the main
     * thread.
     */
    private void showLevelPopup() {

        View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_item, null);

        final TextView number = contentView.findViewById(R.id.tv_item1);
        TextView levelText = contentView.findViewById(R.id.tvitem2);

        final PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
            // From API 24 the height is set to the screen height minus the anchor's visible
            // bottom. For example, a 1920 px screen with the anchor ending at 400 gives a 1520 px
            // popup that starts below the anchor.
            public void showAsDropDown(View anchor) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 适配7.0及以上弹框遮挡的位置
                    Rect visibleFrame = new Rect();
                    anchor.getGlobalVisibleRect(visibleFrame);
                    int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                    this.setHeight(height);
                }
                super.showAsDropDown(anchor);
            }
        };

        loadTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                QuestionFragment fragmentId = (QuestionFragment) fragments.get(viewPager.getCurrentItem());
                // The background step returns null; all the work the user sees happens in
                // onPostExecute.
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                int page = viewPager.getCurrentItem();
                int mode = 0;
                // Page 0 maps to mode 2 and page 1 to mode 3, so page 1 reads the keys "mode3" and
                // "avglevel3".
                switch (page) {
                    case 0:
                        mode = 2;
                        break;
                    case 1:
                        mode = 3;
                        break;
                    default:
                        break;
                }
                String questionNumber = spHelper.getInt("mode" + mode, 0) + "";

                String levelnumber = spHelper.getString("avglevel" + mode);
                number.setText("题 数: " + questionNumber);
                levelText.setText("平均熟练度: " + levelnumber + "%");
                // Bound after the texts are filled, so any tap on the content or the back key
                // closes the popup.
                bindPopupDismiss(contentView, popup);

                popup.showAsDropDown(masteryButton);

            }
        };

        loadTask.execute();
    }

    /**
     * Builds the source popup with three choices, all, paper, or grade and unit. It prepares the
     * grade and unit grids, restores the last selection from the source label, and applies the
     * choice when confirm is tapped. Confirm saves the choice under keys for the current page and
     * reloads that page's fragment.
     */
    private void showUnitPopup() {

        final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_item3, null);
        final PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
            public void showAsDropDown(View anchor) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 适配7.0及以上弹框遮挡的位置
                    Rect visibleFrame = new Rect();
                    anchor.getGlobalVisibleRect(visibleFrame);
                    int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                    this.setHeight(height);
                }
                super.showAsDropDown(anchor);
            }
        };

        final TextView confirm = view.findViewById(R.id.tv_unit_confirm);
        final TextView cancel = view.findViewById(R.id.tv_unit_cancel);
        final RadioGroup radioGroup = view.findViewById(R.id.rg);
        final LinearLayout all = view.findViewById(R.id.all_lay);
        // 单元选择部分
        RelativeLayout unitPart = view.findViewById(R.id.rl);
        RelativeLayout yearPart = view.findViewById(R.id.rl2);
        final LinearLayout unitVersionLayout = view.findViewById(R.id.ll_unit);

        final GridView gv = view.findViewById(R.id.gv_yearnumber);
        final GridView gv2 = view.findViewById(R.id.gv_unitnumber);

        bindPopupDismiss(view, popup);

        // 年级集
        List<GradeInfo> grades = MyApplication.getInstance().getGrades();
        // Needs at least one grade, and at least one unit for the first grade. Otherwise the
        // get(0) and set(0) calls below throw IndexOutOfBoundsException.
        gradeIds = new ArrayList<String>();

        for (int i = 0; i < grades.size(); i++) {
            gradeIds.add("" + grades.get(i).getGradeId());
        }

        gradeChecked = new ArrayList<Boolean>();
        unitNames = unitRepository.getUnits(gradeIds.get(0));
        unitChecked = new ArrayList<Boolean>();
        for (int i = 0; i < gradeIds.size(); i++) {
            gradeChecked.add(false);
        }
        for (int i = 0; i < unitNames.size(); i++) {
            unitChecked.add(false);
        }
        // The first grade and its first unit start checked. The restore step further down may move
        // the grade flag and the unit flags.
        gradeChecked.set(0, true);
        unitChecked.set(0, true);
        final SelectableTextAdapter gradeAdapter = new SelectableTextAdapter(getApplicationContext(), 1, gradeIds, gradeChecked);
        final SelectableTextAdapter unitAdapter = new SelectableTextAdapter(getApplicationContext(), 2, unitNames, unitChecked);
        gv.setAdapter(gradeAdapter);
        gv2.setAdapter(unitAdapter);

        // 年级列表点击监听
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                gradeAdapter.toggleItem(position);
                // 清空单元list和状态list
                unitNames.clear();
                unitChecked.clear();
                unitNames.addAll(unitRepository.getUnits(gradeIds.get(position)));
                for (int i = 0; i < unitNames.size(); i++) {
                    unitChecked.add(false);
                }
                // The first unit of the new grade starts checked, which needs the grade to have at
                // least one unit.
                unitChecked.set(0, true);
                unitAdapter.notifyDataSetChanged();// 刷新
            }
        });

        // 单元列表点击监听
        gv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                unitAdapter.toggleItem(position);
            }
        });

        // 试卷和全部有替换效果
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the grade-and-unit choice shows the unit panel; the other two hide it.
                switch (checkedId) {
                    case R.id.rb1:
                        unitVersionLayout.setVisibility(View.GONE);
                        break;
                    case R.id.rb2:
                        unitVersionLayout.setVisibility(View.GONE);
                        break;
                    case R.id.rb3:
                        unitVersionLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One radio is always checked before the popup shows, so a checked id exists here.
                RadioButton selectedRadio = view.findViewById(radioGroup.getCheckedRadioButtonId());
                String select = selectedRadio.getText().toString();
                String text = select;
                // "全部" clears the source filter (mode 0, empty unitId). "试卷" uses mode 1 with
                // unitId "0". Both drop the grade chosen before.
                if ("全部".equals(select)) {
                    spHelper.putString("selectUnit" + viewPager.getCurrentItem(), "");
                    unitmode = 0;
                    unitId = "";
                    versionId = "";
                    text = select;
                    sourceLabel.setText("" + text);
                    QuestionFragment fragmentId = (QuestionFragment) fragments.get(viewPager.getCurrentItem());
                    fragmentId.loadQuestions(true, unitmode, days, unitId, versionId);

                } else if ("试卷".equals(select)) {
                    unitmode = 1;
                    unitId = "0";
                    versionId = "";
                    spHelper.putString("selectUnit" + viewPager.getCurrentItem(), "shijuan");
                    text = select;
                    sourceLabel.setText("" + text);
                    QuestionFragment fragmentId = (QuestionFragment) fragments.get(viewPager.getCurrentItem());
                    fragmentId.loadQuestions(true, unitmode, days, unitId, versionId);
                } else if ("选择年级和单元".equals(select)) {
                    // Each checked grade overwrites versionId, the label prefix and the saved
                    // grade keys, so the last checked grade wins. For example, with flags at
                    // indexes 0 and 2, grade 2 is kept and "gradeLocal" gets 2.
                    unitmode = 2;
                    spHelper.putString("selectUnit" + viewPager.getCurrentItem(), "njdy");
                    text = "";
                    for (int i = 0; i < gradeChecked.size(); i++) {
                        if (gradeChecked.get(i)) {
                            versionId = gradeIds.get(i);
                            text = GradeUnitRepository.getSeriesName(gradeIds.get(i)) + "-";
                            spHelper.putString("gradeId" + viewPager.getCurrentItem(), gradeIds.get(i));
                            spHelper.putInt("gradeLocal" + viewPager.getCurrentItem(), i);
                        }
                    }
                    String text2 = "";
                    List<Integer> listIntegers = new ArrayList<Integer>();
                    // Each checked unit adds its display name to the label and its raw name plus a
                    // comma to text2. For example, checked names "u1" and "u3" give text2
                    // "u1,u3,", and the saved index list [0,2] is stored as "[0,2]".
                    for (int i = 0; i < unitChecked.size(); i++) {
                        if (unitChecked.get(i)) {
                            SpHelper prefs = new SpHelper(QuestionBank.this);
                            String bookVersionId = prefs.getString("versionId");
                            text += GradeUnitRepository.getUnitName(bookVersionId, unitNames.get(i));
                            text2 += unitNames.get(i) + ",";
                            listIntegers.add(i);
                        }
                        // These steps run on every pass, so the last pass leaves the full index
                        // list and text2. If unitChecked is empty they never run, and unitId keeps
                        // its old value.
                        Gson helper = new Gson();
                        String jsonString = helper.toJson(listIntegers);
                        unitId = text2;
                        spHelper.putString("listInteger" + viewPager.getCurrentItem(), jsonString);
                    }
                    sourceLabel.setText("" + text);
                    QuestionFragment fragmentId = (QuestionFragment) fragments.get(viewPager.getCurrentItem());
                    // The fragment gets the comma list text2, which the field unitId keeps for the
                    // time filter reloads.
                    fragmentId.loadQuestions(true, unitmode, days, text2, versionId);
                    spHelper.putString("unitId" + viewPager.getCurrentItem(), text2);
                }
                // Saved for all three choices and read back by refreshLabels. For all and paper it
                // is the radio text; for grade and unit it is the built label.
                spHelper.putString("unitText" + viewPager.getCurrentItem(), text);
                popup.dismiss();
            }
        });

        // A null listener still makes a panel clickable, so taps inside it are consumed and do not
        // close the popup through the root's click listener.
        unitPart.setOnClickListener(null);
        yearPart.setOnClickListener(null);
        all.setOnClickListener(null);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });


        // Resets the source label's arrow however the popup closes: confirm, cancel, back key or a
        // tap outside.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setFilterArrow(sourceLabel, false);
            }
        });

        RadioButton allRadio = view.findViewById(R.id.rb1);
        RadioButton paperRadio = view.findViewById(R.id.rb2);
        RadioButton unitRadio = view.findViewById(R.id.rb3);
        // The current label decides the starting radio. Any label other than "全部" or "试卷",
        // including the placeholder, opens in grade-and-unit mode with the saved grade index and
        // unit indexes.
        String select = sourceLabel.getText().toString();
        if ("全部".equals(select)) {
            allRadio.setChecked(true);
            unitVersionLayout.setVisibility(View.GONE);
        } else if ("试卷".equals(select)) {
            paperRadio.setChecked(true);
            unitVersionLayout.setVisibility(View.GONE);
        } else {
            unitRadio.setChecked(true);
            unitVersionLayout.setVisibility(View.VISIBLE);
            // The saved grade index defaults to 0. Index 0 was set true above, so it is cleared
            // only when a different grade is restored.
            int localCheck = spHelper.getInt("gradeLocal" + viewPager.getCurrentItem(), 0);
            gradeChecked.set(localCheck, true);
            if (localCheck != 0) {
                gradeChecked.set(0, false);
            }
            String savedUnitsJson = spHelper.getString("listInteger" + viewPager.getCurrentItem());
            Gson helper = new Gson();
            // 定义一个List的类型
            Type listType = new TypeToken<List<Integer>>() {
            }.getType();
            // Gson returns null for a null string, so with nothing saved the check below skips the
            // restore. Each saved index must be smaller than the size of unitChecked.
            List<Integer> savedUnits = helper.fromJson(savedUnitsJson, listType);
            if (null != savedUnits && savedUnits.size() > 0) {
                for (int i = 0; i < savedUnits.size(); i++) {
                    unitChecked.set(savedUnits.get(i), true);
                    // Whether the first unit stays checked follows the first saved index. For
                    // example, [0,2] keeps index 0 checked, while [2,3] clears the flag that was
                    // set earlier.
                    if (savedUnits.get(0) == 0) {
                        unitChecked.set(0, true);
                    } else {
                        unitChecked.set(0, false);
                    }

                }
            }

        }

        popup.showAsDropDown(sourceLabel);

    }

    private WrongQuestionPopup timeDialog;

    /**
     * Shows the time filter. Each of the four radios closes the popup, sets the label, stores a
     * days value and reloads the current page's fragment with the other filters unchanged.
     */
    private void showTimePopup() {
        View timeStyle = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_item2, null);
        final PopupWindow popup = new PopupWindow(timeStyle, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true) {
            @Override
            public void showAsDropDown(View anchor) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 适配7.0及以上弹框遮挡的位置
                    Rect visibleFrame = new Rect();
                    anchor.getGlobalVisibleRect(visibleFrame);
                    int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                    this.setHeight(height);
                }
                super.showAsDropDown(anchor);
            }
        };

        final TextView confirm = timeStyle.findViewById(R.id.tv_time_confirm);
        final TextView cancel = timeStyle.findViewById(R.id.tv_time_cancel);
        final RadioGroup radioGroup = timeStyle.findViewById(R.id.rg_time);
        RadioButton timeTotal = timeStyle.findViewById(R.id.rb_time1);
        RadioButton todayRadio = timeStyle.findViewById(R.id.rb_time2);
        RadioButton threeDaysRadio = timeStyle.findViewById(R.id.rb_time3);
        RadioButton weekRadio = timeStyle.findViewById(R.id.rb_time4);
        LinearLayout timePanel = timeStyle.findViewById(R.id.lll_time);

        bindPopupDismiss(timeStyle, popup);

        timePanel.setOnClickListener(null);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        timeTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first fires the dismiss listener, which resets the arrow before the
                // reload starts.
                popup.dismiss();
                RadioButton selectedRadio = timeStyle.findViewById(radioGroup.getCheckedRadioButtonId());
                String select1 = selectedRadio.getText().toString();
                timeLabel.setText("全部");
                // The radios map to days values 0, 1, 2 and 3, in order from rb_time1 to rb_time4.
                // These values also reach loadWrongQuestions the next time switchTab runs.
                days = 0;
                QuestionFragment fragmentId = (QuestionFragment) fragments.get(viewPager.getCurrentItem());
                fragmentId.loadQuestions(true, unitmode, days, unitId, versionId);
                timeTotal.setChecked(true);
            }
        });
        todayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                RadioButton selectedRadio = timeStyle.findViewById(radioGroup.getCheckedRadioButtonId());
                String select1 = selectedRadio.getText().toString();
                timeLabel.setText("今日");
                days = 1;
                QuestionFragment fragmentId = (QuestionFragment) fragments.get(viewPager.getCurrentItem());
                fragmentId.loadQuestions(true, unitmode, days, unitId, versionId);
                todayRadio.setChecked(true);

            }
        });
        threeDaysRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                RadioButton selectedRadio = timeStyle.findViewById(radioGroup.getCheckedRadioButtonId());
                String select1 = selectedRadio.getText().toString();
                timeLabel.setText("三日内");
                days = 2;
                QuestionFragment fragmentId = (QuestionFragment) fragments.get(viewPager.getCurrentItem());
                fragmentId.loadQuestions(true, unitmode, days, unitId, versionId);
                threeDaysRadio.setChecked(true);

            }
        });
        weekRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                RadioButton selectedRadio = timeStyle.findViewById(radioGroup.getCheckedRadioButtonId());
                String select1 = selectedRadio.getText().toString();
                timeLabel.setText("一周内");
                days = 3;
                QuestionFragment fragmentId = (QuestionFragment) fragments.get(viewPager.getCurrentItem());
                fragmentId.loadQuestions(true, unitmode, days, unitId, versionId);
                weekRadio.setChecked(true);

            }
        });

        TranslateAnimation animation = new TranslateAnimation(0, timeStyle.getHeight(), 0, 0);
        timeStyle.startAnimation(animation);

        // Resets the time label's arrow whichever way the popup closes.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setFilterArrow(timeLabel, false);
            }
        });

        popup.showAsDropDown(timeLabel);

    }

    /**
     * Shows a local progress dialog, which shadows the field, and asks the server whether the
     * user's wrong count changed. Results arrive on the main thread through the IO-to-main
     * transformer. A countChanged of -1 shows a notice dialog, and a failure shows the message as
     * a toast. The subscription is registered under "getUserWrongCountChanged", so cancelAll in
     * onDestroy disposes it.
     */
    private void loadWrongCount() {
        final ProgressDialog progressDialog = CommonUtils.showProgressDialog(QuestionBank.this, "请稍等", "正在加载数据...");

        PersonalQuestionParams params = new PersonalQuestionParams();
        RetrofitHandler.init()
                .getUserWrongCountChanged(params.buildUserIdJsonParams())
                .compose(RxTransformerHelper.observableIO2Main(this))
                .subscribe(new BaseObserver<UserWrongCountChangeBean>() {
                    @Override
                    protected void onSuccess(UserWrongCountChangeBean bean) {
                        CommonUtils.dismissDialog(progressDialog);
                        if (bean.getCountChanged() == -1) {
                            ActionDialogBuilder dialog = new ActionDialogBuilder(QuestionBank.this);
                            dialog.setMessageHeight(114);
                            dialog.setMessageGravity(Gravity.CENTER_VERTICAL);
                            dialog.setMessage("因为你学习认真，错题已经掌握，将会自动从错题库移除！");
                            dialog.setPaddingLeft(40);
                            dialog.setPaddingRight(40);
                            dialog.setPositiveText("关闭");
                            dialog.build();
                            dialog.show();
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        CommonUtils.dismissDialog(progressDialog);
                        CommonUtils.showToast(QuestionBank.this, msg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        RxDisposableManagerImpl.getInstance().add("getUserWrongCountChanged", disposable);
                    }
                });
    }

    /**
     * Shows a non-cancelable dialog and only then starts the update for "21", so the user cannot
     * act before the pages exist. Both callbacks post a message instead of touching views, so the
     * dismiss and the page rebuild run on the handler's main thread.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
        progressDialog.setTitle("更新数据");
        progressDialog.setMessage("更新数据中......");
        progressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
        progressDialog.show();
        dataSyncManager = new PersonalDataUpdater(this);
        dataSyncManager.updatePersonalData("21", new PersonalDataUpdater.PersonalDataUpdateCallback() {
            @Override
            public void onFail(String msg) {
                Message message = handler.obtainMessage();
                message.arg1 = 200;
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess() {
                Message message = handler.obtainMessage();
                message.arg1 = 100;
                handler.sendMessage(message);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each filter layout shows its arrow as open before its popup appears. Each tab runs
        // switchTab before it moves the pager.
        switch (v.getId()) {
            case R.id.iv_mistake_back://返回
                QuestionBank.this.finish();
                break;
            case R.id.llll://时间选择按钮
                setFilterArrow(timeLabel, true);
                showTimePopup();
                break;
            case R.id.lllll://来源选择按钮
                setFilterArrow(sourceLabel, true);
                showUnitPopup();
                break;
            case R.id.tv3://熟练度显示按钮
                showLevelPopup();
                break;
            case R.id.ll_practice://全部按钮
                switchTab(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_review://错题本按钮
                switchTab(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_export:
                // exportMode selects the dialog type: 1 gives type 3, and any other value gives
                // type 2.
                if (exportMode == 1) {
                    showExportDialog(3);
                } else {
                    showExportDialog(2);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_fragment);

        // spHelper and unitRepository must exist before any page setup, because refreshLabels, the
        // page listener and the source popup read them.
        spHelper = new SpHelper(getApplicationContext());
        unitRepository = new BookQuery(getApplicationContext());

        questionDetails = new ArrayList<QuestionDetail>();
        //取题
        String json = getSharedPreferences("SP_NewUserModel_List", Context.MODE_PRIVATE).getString("KEY_NewUserModel_LIST_DATA", "");

        //解析JSON字符串
        Gson jsonHelper = new Gson();
        // When the key is absent, getString hands back this same "" default, so the check fails
        // and questionDetails stays the empty list.
        if (json != "") {
            questionDetails = jsonHelper.fromJson(json, new TypeToken<List<QuestionDetail>>() {
            }.getType());
        }

        questionLevel = getIntent().getIntExtra("QuestionLevel", 0);
        if (questionLevel == 1) {
            questionLevel = 0;
        }
        // spHelper and unitRepository are created before this because the page setup and label
        // refresh read them.
        bindViews();

        setListeners();
        // With the update flag set, the pages are built at once. Otherwise the update runs first
        // and the handler builds the pages when it ends.
        if (UrlString.TIKU_IS_UPDATA) {
            replaceFragment(0);
        } else {
            initProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops a page rebuild from running after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
            loadTask = null;
        }
        // Disposes every registered Rx subscription, including the wrong-count request.
        RxDisposableManagerImpl.getInstance().cancelAll();
    }

}
