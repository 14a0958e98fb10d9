/*
 * Drives the synchronized-practice home tab. It finds its views and builds the study and
 * smart-study grids. It loads test-paper packages for the chosen mode and sends taps, scans and
 * results on to test screens. onAttach must run first because it stores the hosting MainActivity
 * and registers with EventBus, and initView, initContent and the click handlers all use that
 * activity. initContent runs from both initData and onResume, so the avatar, presenter, grade
 * popup and package list are rebuilt on every resume, while the testMode field, set before each
 * paper request, picks which test screen starts once resources download.
 */
package com.brivetro.highstudent.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.BaseActivity;
import com.brivetro.highstudent.activity.CustomCaptureActivity;
import com.brivetro.highstudent.activity.DeepStudyActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.ReciteClassicActivity;
import com.brivetro.highstudent.activity.ScanActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.activity.TestGrammarActivity;
import com.brivetro.highstudent.activity.TestPaperBagActivity;
import com.brivetro.highstudent.activity.TestWordsActivity;
import com.brivetro.highstudent.activity.WriteCompositionActivity;
import com.brivetro.highstudent.adapter.StudySixAdapter;
import com.brivetro.highstudent.adapter.PaperPackageAdapter;
import com.brivetro.highstudent.adapter.IntellectStudyTripleIconAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.StudySixPresenter;
import com.brivetro.highstudent.data.RewardChecker;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.WordRepository;
import com.brivetro.highstudent.data.GradeUnitRepository;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.entity.ChangePaidGradeEvent;
import com.brivetro.highstudent.entity.ClassPaperInfomation;
import com.brivetro.highstudent.entity.IntellectStudyBean;
import com.brivetro.highstudent.entity.ObtainTestPaperBean;
import com.brivetro.highstudent.entity.ObtainTestPaperPackageBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.StudySixDataBean;
import com.brivetro.highstudent.entity.UserDetailInfoBean;
import com.brivetro.highstudent.entity.WytPaperListBean;
import com.brivetro.highstudent.utils.PaperApiManager;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.utils.SeniorSmartLevelsManager;
import com.brivetro.highstudent.utils.mvp.BaseMvpFragment;
import com.brivetro.highstudent.utils.mvp.contract.PaperListContract;
import com.brivetro.highstudent.utils.mvp.contract.PaperListView;
import com.brivetro.highstudent.utils.mvp.presenter.WytPaperListPresenter;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.StorageUtils;
import com.brivetro.highstudent.utils.CallbackHolder.DownloadCallback;
import com.brivetro.highstudent.utils.CallbackHolder.ResultCallback;
import com.brivetro.highstudent.utils.PermissionCallback;
import com.brivetro.highstudent.view.PurchaseDialog;
import com.brivetro.highstudent.widget.CircleImageView;
import com.brivetro.highstudent.widget.MyGridView;
import com.brivetro.highstudent.widget.GradeUnitPopup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 同步做题
 */
public class FragmentSynchronizeQuestions extends BaseMvpFragment<PaperListView, PaperListContract> implements GradeUnitPopup.SelectionListener, StudySixAdapter.OnLevelClickListener, View.OnClickListener,
        ResultCallback, IntellectStudyTripleIconAdapter.ItemTapListener, PaperListView {

    private static final String TAG = FragmentSynchronizeQuestions.class.getName();
    /**
     * Set in onAttach by casting the context, so attaching to any other activity type throws
     * ClassCastException; presenters, adapters and launched activities use it as their context.
     */
    private MainActivity mainActivity;
    private RelativeLayout headerLayout;                //顶部布局
    private CircleImageView avatarView;              //头像
    private TextView showScore;                                //我的成绩
    private TextView gradeText;                       //用户年级单元
    private TextView refreshText;
    private GridView studyGrid, intellectGrid;            //学习六宫格，智能学习三宫格
    private List<StudySixDataBean> studySixList;         // 学习六宫格数据
    private StudySixAdapter studyAdapter;                    // 学习六宫格数据adapter
    private GradeUnitPopup gradeUnitPopup;
    private MyApplication app;
    private StudySixPresenter studyPresenter;
    private ExpiredContentHelper expiredHelper;
    /**
     * Filled from the second argument of onDataLoaded and passed as the "level" extra when deep
     * study is opened.
     */
    private int level = 0;                                      //等级
    /**
     * Passed unchanged to each StudySixAdapter; nothing shown in this class changes it from 0.
     */
    private int studyType = 0;                                  //状态
    /**
     * Holds the raw text of the last successful scan; the id and pid regexes run on this copy.
     */
    private String scanResult;
    private ProgressDialog progressDialog;
    private List<ObtainTestPaperBean.PaperListBean> paperList;
    /**
     * Static, so the three cached values are shared by every instance and outlive the fragment;
     * isSameCache fills them at most one per call.
     */
    private static String cachedGrade = "";               // 缓存值
    private static String cachedSubject = "";      // 缓存值
    private static String cachedSemester = "";      // 缓存值
    private String gradeLabel;
    private RelativeLayout emptyLayout;
    private RelativeLayout scanLayout;
    /**
     * 0 for 人机模拟 and 1 for 笔试模拟, set when the mode popup is confirmed and sent as the text "type"
     * extra when a package is opened.
     */
    private int modeIndex = 0;

    /**
     * Current mode label; loadPackages maps it to the request type and showModePopup uses it to
     * preselect a radio button.
     */
    private String modeName = "人机模拟";
    /**
     * Chooses the test screen in the download callback of showPracticeTestPage: 3 comes from a
     * scan with both ids, and 6 or 7 comes from onResult.
     */
    private int testMode;
    private int gradeCode;
    private int subjectCode;
    private RelativeLayout anchorLayout;
    private TextView modeText;
    private MyGridView packageGrid;
    /**
     * Starts empty and is replaced by each non-empty package response; the grid click reads the
     * tapped position from it, so it must match the list given to the adapter.
     */
    private List<ObtainTestPaperPackageBean.PackageListBean> packageList = new ArrayList<>();
   /**
    * Both ids come from the last scanned code and are reset to null before each parse, so a code
    * without pid leaves packageId null.
    */
   private String packageId = null;
    private String paperId = null;
    private String gradeKey = "0";
    private String subjectKey = "0";
    private AppBarLayout appBarLayout;

    //模式选择弹窗
    private void showModePopup(View anchor) {
        // Inflated without a parent because the PopupWindow, not a view group, will host the
        // layout.
        View contentView = getLayoutInflater().inflate(R.layout.item_eval_mode_tabs, null);//设置弹窗选择布局
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;    //得到屏宽
        int screenHeight = displayMetrics.heightPixels;  //得到屏高
        // Sized to the full screen width and height read above, then centered over the anchor by
        // showAtLocation.
        final PopupWindow popup = new PopupWindow(contentView, screenWidth, screenHeight);
        TextView titleText = contentView.findViewById(R.id.title_text);

        TextView cancelText = contentView.findViewById(R.id.cancel_mode_text);
        TextView confirmText = contentView.findViewById(R.id.confirm_mode_text);

        RadioGroup mode_toggle_group = contentView.findViewById(R.id.mode_toggle_group);

        RadioButton mode_person_btn = contentView.findViewById(R.id.mode_person_btn);

        RadioButton mode_pen_btn = contentView.findViewById(R.id.mode_pen_btn);

        View modeCenter = contentView.findViewById(R.id.status_bar);
        //设置弹窗模式显示
        titleText.setText(modeName);
        // Preselects the button matching the current mode; a modeName other than these two leaves
        // both buttons as the layout set them.
        if (modeName.equals("人机模拟")) {
            mode_person_btn.setChecked(true);
            mode_pen_btn.setChecked(false);
        } else if (modeName.equals("笔试模拟")) {
            mode_person_btn.setChecked(false);
            mode_pen_btn.setChecked(true);
        }
        // The picked radio button is held until confirm. Only confirm copies it to modeName,
        // modeText and modeIndex and reloads the packages.
        final String[] selectedMode = {modeName};
        // The listener writes into the one-element array because an anonymous class can only
        // capture effectively final locals; an unknown checkedId keeps the last choice.
        mode_toggle_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.mode_person_btn:
                        selectedMode[0] = "人机模拟";
                        break;
                    case R.id.mode_pen_btn:
                        selectedMode[0] = "笔试模拟";
                        break;

                }
            }
        });
        // 确认弹窗模式
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: picking the pen button and confirming sets modeName to 笔试模拟 and
                // modeIndex to 1, and loadPackages then requests type book_bs.
                modeName = selectedMode[0];
                modeText.setText(modeName);
                if (modeName.equals("人机模拟")) {
                    modeIndex = 0 ;
                } else if (modeName.equals("笔试模拟")) {
                    modeIndex = 1;
                }
                popup.dismiss();
                loadPackages();
            }
        });
        // 取消弹窗
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();          //意思是点击控件关闭弹窗
            }
        });

        // The status_bar view in the popup layout is a second dismiss target that behaves like
        // cancel.
        modeCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();          //意思是点击控件关闭弹窗
            }
        });
        // 点击弹窗外部，关闭弹窗
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so every callback path
     * can call it without checks.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fills at most one empty cached slot per call, in the order grade, subject, semester, and
     * then reports whether all three equal the arguments. Example with empty caches and arguments
     * 7, 2, 3: the first call stores 7 and returns false because subject is still empty; the
     * second stores 2 and returns false; the third stores 3 and returns true. Once full, any
     * changed argument returns false and the cache is not updated.
     */
    private boolean isSameCache(String grade, String subject, String semester) {
        // 如果是第一次则缓存，每次只补一个空缺值
        if (cachedGrade.equals("") || cachedGrade == null) {
            cachedGrade = grade;
        } else if (cachedSubject.equals("") || cachedSubject == null) {
            cachedSubject = subject;
        } else if (cachedSemester.equals("") || cachedSemester == null) {
            cachedSemester = semester;
        }
        // 判断是否与缓存对象一致
        return cachedGrade.equals(grade) && cachedSubject.equals(subject) && cachedSemester.equals(semester);
    }

    /**
     * Maps the current mode to the request type: 笔试模拟 gives book_bs and anything else gives
     * book_ts. It then shows the progress dialog and asks PaperApiManager for the packages, and
     * the callback switches between the package grid and the empty layout.
     */
    private void loadPackages() {
        String type;
        if(modeName.equals("人机模拟")) {
            type = "book_ts";

        }else if(modeName.equals("笔试模拟")) {
            type = "book_bs";
        }else {
            type = "book_ts";

        }

        PaperApiManager.PaperPackageCallback callback =  new PaperApiManager.PaperPackageCallback() {
            @Override
            public void onSuccess(ObtainTestPaperPackageBean packageBean) {
                // A null response, a null list or an empty list all take the else branch and show
                // emptyLayout instead of the grid.
                if (packageBean != null && packageBean.getPackageList() != null && packageBean.getPackageList().size() > 0) {
                        packageList = packageBean.getPackageList();
                        PaperPackageAdapter studyTypeAdapter = new PaperPackageAdapter(packageList, getContext());
                        packageGrid.setAdapter(studyTypeAdapter);
                        packageGrid.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    // Both branches install a fresh AppBarLayout.Behavior whose drag callback
                    // returns false, so the app bar cannot be dragged by touch whether or not
                    // packages exist; it is skipped only when the app bar has no layout params.
                    if (appBarLayout.getLayoutParams() != null) {
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();

                        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
                        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                            @Override
                            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                                // 返回false 禁止拖动
                                return false;
                            }
                        });
                        layoutParams.setBehavior(behavior);


                    }
                    } else {
                        packageGrid.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    if (appBarLayout.getLayoutParams() != null) {
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();

                        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
                        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                            @Override
                            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                                return false;
                            }
                        });
                        layoutParams.setBehavior(behavior);
                    }

                    }
                    dismissProgress();

            }

            @Override
            public void onError(String error) {
                // On failure the grid is hidden but emptyLayout is left as it was, and packageList
                // keeps its previous contents for later grid clicks.
                packageGrid.setVisibility(View.GONE);
                dismissProgress();
            }
        };
        // showProgress creates the dialog on first use, so this works even before
        // createProgressDialog has ever run.
        showProgress();
        PaperApiManager paperApiManager = new PaperApiManager(getContext());
        paperApiManager.getPaperPackage(type,0,  callback);


    }


    /**
     * 描述：初始化UI
     */
    @Override
    public void initView(Activity activity, View rootView) {
        // mainActivity is assigned in onAttach, which the fragment lifecycle runs before views are
        // created.
        mainActivity.initUItimateBar(3, "#FFFFFF");

        //findViewById
        initViews(rootView);
    }

    @Override
    public void initData() {
        // initContent must come first because it creates gradeUnitPopup, which bindListeners
        // attaches its listeners to.
        initContent();
        bindListeners();
    }

    private void bindListeners() {
        // The header, grade label, refresh text and scan layout all go to this fragment's onClick,
        // which switches on the view id.
        headerLayout.setOnClickListener(this);
        gradeText.setOnClickListener(this);
        refreshText.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        if (gradeUnitPopup != null) {
            gradeUnitPopup.setChangeListener(this);
            // On dismiss the arrow goes back to the down icon. The study grid is rebuilt from the
            // current list only when isSameCache reports that the grade, version or unit differs
            // from the cache.
            gradeUnitPopup.setDismissListener(new GradeUnitPopup.DismissListener() {
                @Override
                public void onDismiss() {
                    Drawable drawable = mainActivity.getResources().getDrawable(R.mipmap.icon_down);
                    gradeText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    if (!isSameCache(app.getGradeId(), String.valueOf(app.getVersionId()), app.getUnitId())) {
                        setupStudyGrid();
                    }
                }
            });
        }

        packageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ObtainTestPaperPackageBean.PackageListBean packageListBean = packageList.get(position);
                //记录试卷包下试卷数量
                SharedPreferences spPaperNums = getActivity().getSharedPreferences("paperNums", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = spPaperNums.edit();
                // getPaperNum is turned into text and parsed back, so a null or non-numeric count
                // throws NumberFormatException here.
                editor.putInt("paperNum", Integer.valueOf(packageListBean.getPaperNum() + ""));
                editor.commit();
                Intent intent = new Intent(getContext(), TestPaperBagActivity.class);// 切换Activity
                intent.putExtra("GradeId", MyApplication.getInstance().getGradeId());
                intent.putExtra("Speak", "synchronization");
                intent.putExtra("pid", packageListBean.getId());
                // modeIndex is sent as text: "0" for 人机模拟 or "1" for 笔试模拟.
                intent.putExtra("type", modeIndex + "");
                intent.putExtra("packName", packageListBean.getName());
                intent.putExtra("ztType", packageListBean.getType());
                getActivity().startActivity(intent);

            }
        });
        // The mode label opens the same mode popup as onClick's mode_text case, anchored on
        // anchorLayout.
        modeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showModePopup(anchorLayout);
            }
        });
    }


    /**
     * Creates the dialog once and reuses it. The user cannot cancel it, so each request path must
     * hide it through dismissProgress or CommonUtils.dismissDialog.
     */
    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setTitle("请稍等");
            progressDialog.setMessage("数据加载中！");
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Only looks up views; listeners are attached later in bindListeners, after initContent.
     */
    private void initViews(View rootView) {
        headerLayout = rootView.findViewById(R.id.header_layout);
        avatarView = rootView.findViewById(R.id.main_avatar_image);
        showScore = rootView.findViewById(R.id.show_score);
        gradeText = rootView.findViewById(R.id.grade_text);
        refreshText = rootView.findViewById(R.id.refresh_text);
        studyGrid = rootView.findViewById(R.id.study_grid);
        intellectGrid = rootView.findViewById(R.id.intellect_grid);
        rootView.findViewById(R.id.scan_icon);
        anchorLayout = rootView.findViewById(R.id.anchor_layout);
        modeText = rootView.findViewById(R.id.mode_text);
        packageGrid = rootView.findViewById(R.id.packege_grid);
        appBarLayout = rootView.findViewById(R.id.appBarLayout);
        emptyLayout = rootView.findViewById(R.id.empty_layout);
        CoordinatorLayout coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        scanLayout = rootView.findViewById(R.id.scan_layout);
    }

    //初始化内容
    private void initContent() {
        WordRepository currentUnitWordRepository = new WordRepository();
        app = MyApplication.getInstance();
        // The presenter is built before refreshGradeLabel below because that method ends by
        // calling its loadData.
        studyPresenter = new StudySixPresenter(mainActivity, this);
        expiredHelper = new ExpiredContentHelper(mainActivity);

        // Both objects are created and not kept, so any effect they have comes from their
        // constructors.
        new RewardChecker(getContext());
        new SeniorSmartLevelsManager(getActivity());

        loadUserAvatar();

        // The score view is only made visible here; the header click hides it again before opening
        // the mine page.
        if (UserStatusManager.hasAnyFlag()) {
            showScore.setVisibility(View.VISIBLE);
        }

        // The smart-study grid gets a single entry with id 4, a label and normal and pressed
        // images; taps come back through onItemClick.
        List<IntellectStudyBean> mlt = new ArrayList<>();
        IntellectStudyBean bean0 = new IntellectStudyBean(4, "更多智能专项", Integer.valueOf(R.mipmap.img_more), Integer.valueOf(R.mipmap.img_more_press));
        mlt.add(bean0);
        IntellectStudyTripleIconAdapter intellectStudyTripleIconAdapter = new IntellectStudyTripleIconAdapter(mainActivity, mlt, this);
        intellectGrid.setAdapter(intellectStudyTripleIconAdapter);
        // Passing null updates only gradeText. It must run before initGradeUnitPopup because it
        // sets gradeLabel, which the popup is created with.
        refreshGradeLabel(null);

        initGradeUnitPopup();

        // Runs on every call, so each resume sends a new package request.
        loadPackages();
    }

    private void setupStudyGrid() {
        // A null or empty list leaves the current adapter in place, but the expiry check at the
        // end still runs.
        if (studySixList != null && studySixList.size() > 0) {
            // Places items into fixed slots by type name: 写作文 or 改作文 in 0, 背单词 or 考单词 in 1, 练听力 in
            // 2, 阅读宝 in 3, 背课文 in 4, 练口语 in 5. Example: six items arriving as 练口语, 练听力, 写作文, 背课文,
            // 背单词, 阅读宝 land in slots 5, 2, 0, 4, 1, 3. A name that matches none leaves its slot
            // null, and a later item for the same slot overwrites the earlier one.
            StudySixDataBean[] array = new StudySixDataBean[studySixList.size()];
            for (int i = 0; i < studySixList.size(); i++) {
                Log.v("getTypeNames", studySixList.get(i).getTypeName());
                if (studySixList.get(i).getTypeName().equals("练口语")) {
                    array[5] = studySixList.get(i);
                } else if (studySixList.get(i).getTypeName().equals("练听力")) {
                    array[2] = studySixList.get(i);
                } else if (studySixList.get(i).getTypeName().equals("写作文") || studySixList.get(i).getTypeName().equals("改作文")) {
                    array[0] = studySixList.get(i);
                } else if (studySixList.get(i).getTypeName().equals("背课文")) {
                    array[4] = studySixList.get(i);
                } else if (studySixList.get(i).getTypeName().equals("背单词") || studySixList.get(i).getTypeName().equals("考单词")) {
                    array[1] = studySixList.get(i);
                } else if (studySixList.get(i).getTypeName().equals("阅读宝")) {
                    array[3] = studySixList.get(i);
                }
            }
            // Arrays.asList wraps the array as a fixed-size list, so a later add or remove on
            // studySixList throws UnsupportedOperationException.
            studySixList = Arrays.asList(array);

            studyAdapter = new StudySixAdapter(mainActivity, studySixList, this, studyType);
            studyGrid.setAdapter(studyAdapter);
        }

        expiredHelper.checkPastDue();
    }


    /**
     * 扫描的试卷界面
     *
     */
    private void openScannedPaper(String paperId,String pid) {
        // The dialog is shown before either request, and the id-only branch's callbacks dismiss
        // it.
        createProgressDialog();
        showProgress();

        // With only an id, the package is fetched by paperId and listed in ScanActivity. With both
        // id and pid, the paper list request goes through the MVP presenter instead. The only
        // caller passes a non-null paperId, so one of the two branches runs.
        if(paperId != null&&pid==null){
            PaperApiManager.PaperCallback callback = new PaperApiManager.PaperCallback() {
                @Override
                public void onSuccess(ObtainTestPaperBean obtainPaperListBean) {
                    if (obtainPaperListBean != null && obtainPaperListBean.getPaperList() != null && !obtainPaperListBean.getPaperList().isEmpty()) {
                        paperList = obtainPaperListBean.getPaperList();
                        ObtainTestPaperBean.PackageBean xPackage = obtainPaperListBean.getPackageX();
                        List<ClassPaperInfomation> infoList = new ArrayList<>();
                        for (ObtainTestPaperBean.PaperListBean packageListBean : obtainPaperListBean.getPaperList()) {

                            // Each paper becomes a hidden ClassPaperInfomation of paper type 2
                            // with a 查看练习记录 left button. The score text is parsed as a float, and
                            // a null or empty level counts as 0, so level "3" gives 3 and "" gives
                            // 0.
                            ClassPaperInfomation info = new ClassPaperInfomation()
                                    .setPaperId(packageListBean.getId())
                                    .setPaperName(packageListBean.getName())
                                    .setShow(false)
                                    .setPaperType(2)
                                    .setLeftButton("查看练习记录")
                                    .setAllScore(Float.parseFloat(packageListBean.getScore()))
                                    .setLevel(packageListBean.getLevel() == null || packageListBean.getLevel().equals("") ? 0 : Integer.valueOf(packageListBean.getLevel()));
                            info.setGradeId(packageListBean.getGradeId());
                            info.setHasAuth(packageListBean.getHasAuth());
                            infoList.add(info);

                        }
                        // ScanActivity receives the built list, the scanned id, the package name
                        // and the type of the first paper, which exists because the list was
                        // checked as non-empty.
                        ScanActivity.start(getActivity(), infoList, paperId, xPackage.getName(),obtainPaperListBean.getPaperList().get(0).getType());
                    }
                    dismissProgress();
                }

                @Override
                public void onError(String error) {
                    dismissProgress();


                }
            };
            new PaperApiManager(getActivity()).getPaperByPackage(paperId, (Integer.valueOf("1")), callback);
        }else if(pid!=null&&paperId!=null){
            // The field is set to 3 before the request so the download callback in
            // showPracticeTestPage starts the package-paper test with packageId, gradeCode and
            // subjectCode.
            testMode = 3;
            // The scanned pid is the second argument and the scanned paper id the last; the answer
            // is expected through the PaperListView callbacks.
            presenter.loadPaperListByClass(
                    "3",
                    pid,
                    "0",
                    2,
                    0,
                    null, paperId);
        }



    }

    /**
     * The local file name is the URL text after the last slash; a URL ending in /head/p12.png
     * gives p12.png. That name is passed to downloadImages, and on success the bitmap is decoded
     * from the storage root plus Resource/images/ plus the name.
     */
    private void loadAvatar(UserDetailInfoBean.UserInfo userInfo) {
        try {
            // A missing user, a missing picture URL, a download failure or any exception all fall
            // back to the img_head default.
            if (userInfo != null && userInfo.getPicUrl() != null) {
                List<String> fl = new ArrayList<>();
                String picUrl = userInfo.getPicUrl();
                String[] segments = picUrl.split("/");
                fl.add(segments[segments.length - 1]);
                TestResourceManager mManager = new TestResourceManager(getActivity());
                mManager.downloadImages(picUrl, fl, new DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // If the file is missing or unreadable, decodeFile returns null and the
                        // avatar view receives a null bitmap.
                        Bitmap bitmap = BitmapFactory.decodeFile(StorageUtils.getRootPath(0L) + "Resource/" + "images/" + segments[segments.length - 1]);
                        avatarView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail(String info) {
                        avatarView.setImageResource(R.mipmap.img_head);
                    }
                });

            } else {
                avatarView.setImageResource(R.mipmap.img_head);
            }
        } catch (Exception e) {
            avatarView.setImageResource(R.mipmap.img_head);
        }
    }

    /**
     * The unchecked cast assumes StudySixDataBean items. The second argument is stored in level,
     * not studyType, and the grid is rebuilt at once.
     */
    @Override
    public <T> void onDataLoaded(List<T> studySixList, int getStudyType) {
        this.studySixList = (List<StudySixDataBean>) studySixList;
        this.level = getStudyType;

        setupStudyGrid();
    }

    @Override
    public void onItemClick(int position) {
        // Only position 4 opens deep study, and the user level from onDataLoaded is passed along.
        if (position == 4) {
            // level 为用户等级
            Intent intent = new Intent(mainActivity, DeepStudyActivity.class);
            intent.putExtra("level", level);
            startActivityForResult(intent, 8);
            mainActivity.overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit);

        }

    }

    /**
     * The popup is created only when a grade id exists. bindListeners and onResume check it for
     * null; the grade click uses it without a null check.
     */
    private void initGradeUnitPopup() {
        if (!TextUtils.isEmpty(app.getGradeId())) {
            // An empty grade id skips creation; a non-numeric one makes parseInt throw
            // NumberFormatException.
            gradeUnitPopup = GradeUnitPopup.getInstance(mainActivity, Integer.parseInt(app.getGradeId()), app.getUnitId(), gradeLabel);
        }
    }

    /**
     * Builds the label as series name, a dash and unit name, so names A and B give "A-B". It
     * writes the label to gradeText and to the optional popup text view, then reloads the study
     * data.
     */
    private void refreshGradeLabel(TextView textView) {
        // This local shadows the field, and the field receives the combined label further down.
        String gradeLabel = GradeUnitRepository.getSeriesName(app.getGradeId());
        String unitLabel = GradeUnitRepository.getUnitName(app.getVersionId(), app.getUnitId());
        gradeText.setText(gradeLabel + "-" + unitLabel);
        if (textView != null) {
            textView.setText(gradeLabel + "-" + unitLabel);
        }
        this.gradeLabel = gradeLabel + "-" + unitLabel;

        // Every label change, including the one in each initContent, starts a new study data load.
        studyPresenter.loadData();

    }

    @Override
    public void showPracticeTestPage(PracticeTestsBean data, int testMode, int mode) {
        // Authorization is checked before the test list. Any status other than 1 ends the method
        // after either the purchase dialog or the expired-content check for resource type 3.
        PracticeTestsBean.InfoBean.AuthBean authBean = data.getInfo().getAuth();
        if (authBean.getStatus() != 1) {
            if(!TextUtils.isEmpty(data.getInfo().getAuth().getWeixin_url())){
                PurchaseDialog dialog = new PurchaseDialog(getActivity());
                // The purchase dialog gets type 1, the payment URL, the content of the course at
                // index 1 and the full course list.
                dialog.setupAndShow(dialog,
                        1,
                        data.getInfo().getAuth().getWeixin_url(),
                        ((PracticeTestsBean.InfoBean.CoursesBean)data.getInfo().getAuth().getCourses().get(1)).getContent(),
                        authBean.getCourses());

            }else {
                expiredHelper.handleResourceCheck(3);
            }
            return;
        }else if(data.getInfo()==null||data.getInfo().getTests()==null||data.getInfo().getTests().getTestParentList()==null||data.getInfo().getTests().getTestParentList().size()<=0){
            // Reached when the info, the tests or the parent list is null or the list is empty;
            // nothing starts.
            Toast.makeText(getContext(), "没有对应试题", Toast.LENGTH_SHORT).show();
            return ;
        }

        // Mode 1 does nothing. Mode 2 downloads the test resources before starting any screen, and
        // other values are ignored.
        switch (testMode) {
            case 1:
                break;

            case 2:
                TestResourceManager mManager = new TestResourceManager(getContext());
                mManager.loadResourcesFromBean(data, new DownloadCallback() {

                    @Override
                    public void onSuccess() {
                        // 更新资源版本号
                        MyApplication.getInstance().setResourceVersion("1.0");
                        // This reads the field, not the parameter. The field is set to 6 or 7 by
                        // onResult and to 3 by the scan path, and any other value falls back to
                        // the ZHL test.
                        if (FragmentSynchronizeQuestions.this.testMode == 6) {
                            TestActivity.startActivityForLTL(mainActivity, 0, data);

                        } else if (FragmentSynchronizeQuestions.this.testMode == 7) {
                            TestActivity.startActivityForXKY(mainActivity, 0, data);

                        }else if (FragmentSynchronizeQuestions.this.testMode == 3) {
                            // The KCSJ start passes the scanned packageId, the gradeCode and
                            // subjectCode fields, the test data and the paper's name.
                            TestActivity.startActivityForKCSJ(mainActivity, packageId,gradeCode,subjectCode,data,data.getInfo().getTests().getPaper().getName());

                        } else {
                            TestActivity.startActivityForZHL(mainActivity, 0, data, "");
                        }
                    }

                    @Override
                    public void onFail(String info) {
                        // A download failure shows the returned message and starts nothing.
                        CommonUtils.showToast(getActivity(), info);
                    }
                });
                break;

        }
    }

    @Override
    public void onLoadFailed(int level) {
        // The level argument is not read, so every failure shows the same toast.
        Toast.makeText(getActivity(), "数据加载失败", Toast.LENGTH_SHORT).show();

    }

    /**
     * The item must be a Map with an Integer under testMode, and the unboxing cast throws if the
     * key is missing. Only 6 and 7 lead to a load, and the modeIndex parameter, which shadows the
     * field, is not read.
     */
    @Override
    public <T> void onResult(T item, int modeIndex) {
        Map<String, Object> dataMap = (Map<String, Object>) item;
        int testMode = (int) dataMap.get("testMode");

        switch (testMode){
            case 6:
                // The field is set before loading so the download callback in showPracticeTestPage
                // starts the matching test.
                this.testMode=6;
                presenter.loadPaperListByClass("6","", "0",2, 0, null, null);
                break;
            case 7:
                this.testMode=7;
                presenter.loadPaperListByClass("7","", "0",2, 0, null, null);
                break;
        }
    }

    /**
     * Dispatches by mode: 9 opens recitation when count is positive, 8 composition, 20 the word
     * test, 11 the grammar test, and 42 requests paper class 46 through the MVP presenter. Any
     * other mode passes the level/testMode map to StudySixPresenter.handleResult. Example:
     * onLevelClick(2, 20, 0) opens TestWordsActivity with wordLevel 2, because count is checked
     * only for mode 9.
     */
    @Override
    public void onLevelClick(int studyLevel, int mode, int count) {
        Map<String, Object> map = new HashMap<>();
        map.put("level", studyLevel);
        map.put("testMode", mode);
        MyApplication.getInstance().getVersionId();
        if (mode == 9) {
            if (count > 0) {
                Intent intent = new Intent(mainActivity, ReciteClassicActivity.class);
                intent.putExtra("testMode", (Integer) map.get("testMode"));
                Log.d("背课文：", "" + map.get("level"));
                intent.putExtra("level", (Integer) map.get("level"));
                startActivity(intent);
            } else {
                Toast.makeText(mainActivity, "暂无试题", Toast.LENGTH_SHORT).show();
            }
        } else if (mode == 8) {
            WriteCompositionActivity.start(getContext(), studyLevel, 8);
        } else if (mode == 20) {
            Intent intent = new Intent(getActivity(), TestWordsActivity.class);
            intent.putExtra("wordLevel", (Integer) map.get("level"));
            startActivity(intent);
        } else if (mode == 11) {
            TestGrammarActivity.startActivity(getActivity());
        } else if (mode == 42) {
            presenter.loadPaperListByClass("46", "", "0", 2, 0, null, null);
        } else {
            studyPresenter.handleResult(map);
        }
    }


    @Override
    public PaperListContract createPresenter(Activity activity) {
        return new WytPaperListPresenter(getActivity());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_fragment_main;
    }

    /**
     * the type Activity result impl.
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data is ignored for every request code except the scan.
        if (data == null && requestCode != 2) {
            return;
        }

        switch (requestCode) {
            case 8:
                // Code 8 is the request started from onItemClick, so returning from
                // DeepStudyActivity refreshes the label and the study data.
                refreshGradeLabel(null);
                break;


            // Code 100 checks camera permission again and, once it is granted, opens the capture
            // screen with request code 2, the same flow as the scan button.
            case 100:
                ((BaseActivity) getActivity()).checkPermission(Manifest.permission.CAMERA, "1", new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(getContext(), CustomCaptureActivity.class);
                        // requestCode 要和接收扫描结果的地方的 requestCode 一致
                        startActivityForResult(intent, 2);
                    }

                    @Override
                    public void cancel() {
                        Log.e("msg", "cancel");
                    }
                });

                break;

            case 2:
                // Only RESULT_OK with data is parsed. A cancel shows a toast, and other result
                // codes do nothing.
                if (resultCode == mainActivity.RESULT_OK) {
                    if (data!=null) {
                        String result = data.getStringExtra("SCAN_RESULT");
                        scanResult = data.getStringExtra("SCAN_RESULT");

                        // 检查 result 是否为 null
                        if (result != null && !result.equals("")) {
                            // 校验二维码地址
                            if ((result.contains("www.waiyutong.org") && result.contains("id") && result.contains("pid")) || (result.contains("www.waiyutong.org") && result.contains("id"))) {
                                // 提取 id 和 pid 的值
                                Pattern idPattern = Pattern.compile("(?<!p)id=([^&]*)");
                                // The id pattern uses a negative lookbehind so that pid= is not
                                // taken as id, and each value stops at the next ampersand.
                                // Example: text ending ?pid=12&id=34 gives paperId 34 and
                                // packageId 12, while text ending ?id=34 gives paperId 34 and
                                // packageId null, which sends openScannedPaper down its id-only
                                // branch.
                                Matcher idMatcher = idPattern.matcher(scanResult);
                                paperId = null;
                                if (idMatcher.find()) {
                                    paperId = idMatcher.group(1); // 获取 id 的值
                                }

                                Pattern pidPattern = Pattern.compile("pid=([^&]*)");
                                Matcher pidMatcher = pidPattern.matcher(scanResult);
                                packageId = null;
                                if (pidMatcher.find()) {
                                    packageId = pidMatcher.group(1); // 获取 pid 的值
                                }

                                // Text that passes the host check but has no id= parameter leaves
                                // paperId null, and nothing opens and no toast appears.
                                if (paperId != null) {
                                    openScannedPaper(paperId, packageId);
                                }
                            } else {
                                Toast.makeText(getContext(), "二维码不正确，请扫描正确的二维码", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }


                } else if (resultCode == mainActivity.RESULT_CANCELED) {
                    Toast.makeText(mainActivity, "取消扫描", Toast.LENGTH_SHORT).show();
                }
                break;

        }

        // Runs after every result that gets past the early return at the top, whatever its request
        // code.
        CommonUtils.dismissDialog(progressDialog);
    }

    //同步做题弹窗
    private void showProgress() {
        // Creates the dialog on first use and shows it only if it is hidden, so repeated calls do
        // not show it twice.
        if (progressDialog == null) {
            createProgressDialog();
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    /**
     * the type On attach impl.
     *
     * @param context 上下文参数
     */
    @Override

    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity. Registering here pairs with unregistering
        // in onDestroy.
        this.mainActivity = (MainActivity) context;
        EventBus.getDefault().register(this);
    }


    /**
     * the type On click impl.
     *
     * @param v 点击控件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //如果是头像
            case R.id.header_layout:
                // && binds tighter than ||, so the permission dialog appears above Lollipop and
                // below R without write-storage permission, or on R and above without all-files
                // access. Otherwise the score badge is hidden and the mine page opens.
                if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.R && ContextCompat.checkSelfPermission(getContext(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager())
                ) {
                    TestResourceManager mManager = new TestResourceManager(getActivity());
                    mManager.showPermissionDialog(1 + "");
                } else {
                    showScore.setVisibility(View.GONE);
                    mainActivity.openMine();
                }
                break;
            //扫描
            case R.id.scan_layout:
                ((BaseActivity) getActivity()).checkPermission(Manifest.permission.CAMERA, "1", new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(getContext(), CustomCaptureActivity.class);
                        // requestCode 要和接收扫描结果的地方的 requestCode 一致
                        startActivityForResult(intent, 2);
                    }

                    @Override
                    public void cancel() {
                        Log.e("msg", "cancel");
                    }
                });
                break;
            //如果是刷新
            case R.id.refresh_text:
                // refreshMessages is called only while the fragment still holds its activity.
                if (mainActivity != null) {
                mainActivity.refreshMessages();}
                break;
            //年级年级标签
            case R.id.grade_text:
                // The up arrow set here is switched back to the down arrow by the popup's dismiss
                // listener in bindListeners.
                Drawable drawable = mainActivity.getResources().getDrawable(R.mipmap.icon_up);
                gradeText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                gradeUnitPopup.showAtAnchor(mainActivity, anchorLayout);

                break;
            case R.id.mode_text:
                showModePopup(anchorLayout);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in onAttach, so ChangePaidGradeEvent no longer reaches
        // this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(ChangePaidGradeEvent event) {
        // A paid-grade change reopens the grade popup at the same anchor the grade label uses.
        gradeUnitPopup.showAtAnchor(mainActivity, anchorLayout);
    }



    /**
     * the type On resume impl.
     */
    @Override
    public void onResume() {
        super.onResume();
        // initContent runs on every resume, so the grids, avatar, label, study data and packages
        // are rebuilt and a fresh package request is sent. gradeUnitPopup may be replaced, which
        // is why its change listener is set again below.
        initContent();
        //过期检查
        expiredHelper.checkPastDue();
        if (gradeUnitPopup != null) {
            gradeUnitPopup.setChangeListener(this);
        }

        // Hides the progress dialog after the resume work above, whatever showed it.
        CommonUtils.dismissDialog(progressDialog);
    }

    /**
     * Changes are applied only when the picked grade or unit differs from the stored one. The new
     * label then goes to both gradeText and the popup's tv, and the study data reloads. Picking
     * the current grade and unit again does nothing.
     */
    @Override
    public void onSelect(int grade, String unit, final TextView tv) {
        String gradeId = String.valueOf(grade);
        if (!app.getGradeId().equals(gradeId) || !app.getUnitId().equals(unit)) {
            MyApplication.getInstance().setGradeId(gradeId);
            MyApplication.getInstance().setUnitId(unit);
            refreshGradeLabel(tv);
          }
    }

    /**
     * Both remaining PaperListView callbacks have empty bodies, so failures and plain paper lists
     * that reach them have no effect.
     */
    @Override
    public <T> void onFailed(T item, int testMode) {

    }

    @Override
    public void showPaperList(List<WytPaperListBean.PapersBean> paperList) {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 加载用户头像
     */
    public void loadUserAvatar() {
        // Reads the stored user info for the host activity and hands it to loadAvatar; initContent
        // calls this each time it runs.
        UserDetailInfoBean.UserInfo userInfo = MyApplication.getUserInfo(getActivity());
        loadAvatar(userInfo);
    }





}
