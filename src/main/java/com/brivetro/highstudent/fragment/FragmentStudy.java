/*
 * Drives the study tab: initView finds the widgets, and initData builds three
 * IntellectStudyAdapter grids, wires the click handlers and asks the host MainActivity to refresh
 * its class-apply status. initData3 runs from both initData and onResume, so the navigator, the
 * grids and the level request are recreated every time the tab resumes. Level data arrives
 * asynchronously from SeniorSmartLevelsManager and is copied into the bars and percent labels by
 * applyProgress; until it arrives, smartLevels is an empty bean. Two cards store testType and then
 * ask the presenter for papers, and showPracticeTestPage reads testType later to choose which test
 * screen to open.
 */
package com.brivetro.highstudent.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.DataAnalysisActivity;
import com.brivetro.highstudent.activity.DeepStudyActivity;
import com.brivetro.highstudent.activity.GaoKaoSprintActivity;
import com.brivetro.highstudent.activity.MainActivity;
import com.brivetro.highstudent.activity.PersonalQuestionBankActivity;
import com.brivetro.highstudent.activity.ReciteClassicActivity;
import com.brivetro.highstudent.activity.TeachTargetActivity;
import com.brivetro.highstudent.activity.TestActivity;
import com.brivetro.highstudent.activity.TestGrammarActivity;
import com.brivetro.highstudent.activity.TestWordsActivity;
import com.brivetro.highstudent.activity.WriteCompositionActivity;
import com.brivetro.highstudent.adapter.IntellectStudyAdapter;
import com.brivetro.highstudent.adapter.StudySixAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.data.RewardChecker;
import com.brivetro.highstudent.data.StudySixPresenter;
import com.brivetro.highstudent.data.WordRepository;
import com.brivetro.highstudent.entity.IntellectStudyBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.entity.SeniorSmartLevelsBean;
import com.brivetro.highstudent.entity.UserDetailInfoBean;
import com.brivetro.highstudent.entity.WytPaperListBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.PracticeTestStarter;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.utils.SeniorSmartLevelsManager;
import com.brivetro.highstudent.utils.StorageUtils;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.utils.UserStatusManager;
import com.brivetro.highstudent.utils.mvp.BaseMvpFragment;
import com.brivetro.highstudent.utils.mvp.contract.PaperListContract;
import com.brivetro.highstudent.utils.mvp.contract.PaperListView;
import com.brivetro.highstudent.utils.mvp.presenter.WytPaperListPresenter;
import com.brivetro.highstudent.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Study tab. Builds the entry grids, fills the progress bars from the smart-level data and sends
 * each card or grid tap to its screen. It is also the view of the paper-list presenter, so the
 * results of loadPaperListByClass come back through showPracticeTestPage.
 */
public class FragmentStudy extends BaseMvpFragment<PaperListView, PaperListContract> implements StudySixAdapter.OnLevelClickListener, View.OnClickListener, IntellectStudyAdapter.ItemSelectListener,
        PaperListView {
    private final static String TAG = FragmentStudy.class.getName();
    private GridView levelGrid;
    private GridView categoryGrid;
    private GridView advancedSkillGrid;
    /**
     * Set by the rl_zhl (6) and rl_ltl (44) cases of onClick just before the presenter request. It
     * is read inside the resource download callback of showPracticeTestPage, so the value in place
     * when that download finishes decides the screen.
     */
    private int testType;
    private SwipeRefreshLayout swipeRefresh;
    private StudySixPresenter examDataSource;
    private static String sortKey = "";
    private static String pageKey = "";
    private static String cacheKey = "";
    private ProgressDialog progressDialog;
    private ExpiredContentHelper studyNavigator;
    private TextView drawerButton;
    private SeniorSmartLevelsManager smartLevelLoader;
    private RelativeLayout storageCard;
    private CircleImageView avatarView;
    private TextView permissionHint;
    /**
     * Replaced with a new empty bean at the start of each loadSmartLevels and overwritten by the
     * loader's result. Clicks made before the result arrives read the empty bean's defaults.
     */
    private SeniorSmartLevelsBean smartLevels;
    private ProgressBar grammarProgress;
    private TextView grammarText;
    private TextView gaokaoButton;
    /**
     * Copied from the grammar examination value in applyProgress and passed as "level" to the
     * sprint screen; it stays 0 until levels first load.
     */
    private int grammarLevel = 0;
    private ProgressBar wordSelfProgress;
    private TextView coreWordText;
    private TextView coreTestText;
    private ProgressBar coreTestProgress;
    /**
     * Boxed because the bean's getter can yield null, which applyProgress replaces with 0 before
     * use.
     */
    private Integer coreWordSelf;
    private Integer coreWordTest;
    private RelativeLayout backgroundCard;
    private RelativeLayout teachTargetCard;
    private RelativeLayout zhlCard;
    private RelativeLayout ltlCard;
    private RelativeLayout gaokaoCard;
    private ProgressBar tlProgress;
    private ProgressBar xzwProgress;
    private ProgressBar ydbProgress;
    private TextView tlText;
    private TextView xzwText;
    private TextView ydbText;
    private RelativeLayout writingCard;
    /**
     * Assigned in onAttach, so it is set before initView and initData dereference it.
     */
    private MainActivity mainActivity;

    @Override
    public PaperListContract createPresenter(Activity activity) {
        // Built from getActivity() rather than the activity argument; the presenter's answers come
        // back through the PaperListView methods of this fragment.
        return new WytPaperListPresenter(getActivity());
    }


    /**
     * bind listener
     */
    private void bindListeners() {
        // These six views share this fragment's onClick, which switches on the view id. The gaokao
        // button, the teach-target card and the writing card get their own listeners below.
        storageCard.setOnClickListener(this);
        drawerButton.setOnClickListener(this);
        backgroundCard.setOnClickListener(this);
        zhlCard.setOnClickListener(this);
        ltlCard.setOnClickListener(this);
        gaokaoCard.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh only clears the spinner; nothing is reloaded here.
                swipeRefresh.setRefreshing(false);
            }
        });

        // Taps that SafeClickListener routes to onFastClick are dropped; only onSafeClick opens
        // the sprint screen.
        gaokaoButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onFastClick() {

            }

            @Override
            protected void onSafeClick() {
                // Opens the same screen with the same extra as the rl_gaokao case in onClick.
                Intent intent = new Intent(mainActivity, GaoKaoSprintActivity.class);
                intent.putExtra("level", grammarLevel);
                mainActivity.startActivity(intent);
            }
        });

        teachTargetCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests paper class "122" through a separate PracticeTestStarter, not the
                // presenter, so testType is not set on this path.
                new PracticeTestStarter(getContext()).loadPracticeTests("122", "", "0", null);
            }
        });

        writingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mainActivity, TeachTargetActivity.class);
                // Uses the core-word self level with type 1, whereas case 5 of onItemClick uses
                // the plain word self level with type 0. Request code 8 comes back to
                // onActivityResult, which dismisses the progress dialog.
                intent.putExtra("level", smartLevels.getCoreWordSelf());
                intent.putExtra("type", 1);
                startActivityForResult(intent, 8);
                mainActivity.overridePendingTransition(R.anim.facade_fade_in, R.anim.facade_fade_out);
            }
        });
    }

    @Override
    public void showPaperList(List<WytPaperListBean.PapersBean> papers) {

    }


    @Override
    public void showPracticeTestPage(final PracticeTestsBean result, int testMode, int paperType) {
        // The auth check runs before the empty-tests check. With info present and an auth status
        // of 0, the method goes to resource check 3 and shows no toast, even when the test list is
        // empty.
        if (result.getInfo() != null && result.getInfo().getAuth().getStatus() != 1) {
            studyNavigator.handleResourceCheck(3);
            return;
        }
        if (result.getInfo() == null || result.getInfo().getTests() == null || result.getInfo().getTests().getTestParentList() == null || result.getInfo().getTests().getTestParentList().size() <= 0) {
            Toast.makeText(getContext(), "没有对应试题", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only testMode 2 continues on to download resources; any other mode passes both checks
        // and then does nothing.
        if (testMode == 2) {
            TestResourceManager model = new TestResourceManager(getContext());
            model.loadResourcesFromBean(result, new CallbackHolder.DownloadCallback() {
                @Override
                public void onSuccess() {
                    // rl_zhl sets 6, which launches startActivityForLTL, and rl_ltl sets 44, which
                    // launches startActivityForZHL with an empty last argument. Any testType not
                    // listed here opens no screen.
                    if (testType == 6) {
                        TestActivity.startActivityForLTL(mainActivity, 0, result);
                    } else if (testType == 7) {
                        TestActivity.startActivityForXKY(mainActivity, 0, result);
                    } else if (testType == 18) {
                        TestActivity.startActivityForZHL(mainActivity, 0, result, "");
                    } else if (testType == 44) {
                        TestActivity.startActivityForZHL(mainActivity, 0, result, "");
                    }
                }

                @Override
                public void onFail(String e) {
                    // A failed download shows the callback's message, and no test screen is
                    // opened.
                    CommonUtils.showToast(getActivity(), e);
                }
            });
        }
    }


    /**
     * Must run before initData3 and bindListeners, which dereference the fields assigned here;
     * initView calls it after setting the status bar.
     */
    private void findViews(View view) {
        storageCard = view.findViewById(R.id.rl_mine);
        avatarView = view.findViewById(R.id.iv_mine);
        permissionHint = view.findViewById(R.id.tv_mineHint);
        drawerButton = view.findViewById(R.id.tv_cwsg5);
        GridView gridView = view.findViewById(R.id.cgv_phrase);
        levelGrid = view.findViewById(R.id.cgv_niceArticle);
        ImageView imageView = view.findViewById(R.id.iv_niceArticle);
        ScrollView scrollView = view.findViewById(R.id.sv_root);
        swipeRefresh = view.findViewById(R.id.sm_gm);
        view.findViewById(R.id.ll_main);
        categoryGrid = view.findViewById(R.id.cgv_magpaper);
        grammarProgress = view.findViewById(R.id.pb_magpaper);
        grammarText = view.findViewById(R.id.tv_pc);
        TextView tryStudyText = view.findViewById(R.id.tv_tryStudy);
        TextView hintText = view.findViewById(R.id.tv_magpaperHint);
        gaokaoButton = view.findViewById(R.id.tv_gaokao);
        wordSelfProgress = view.findViewById(R.id.pb_danci);
        coreWordText = view.findViewById(R.id.tv_danciPc);
        coreTestText = view.findViewById(R.id.tv_cetPc);
        coreTestProgress = view.findViewById(R.id.pb_cet);
        backgroundCard = view.findViewById(R.id.rl_bgk);
        zhlCard = view.findViewById(R.id.rl_zhl);
        ltlCard = view.findViewById(R.id.rl_ltl);
        gaokaoCard = view.findViewById(R.id.rl_gaokao);
        tlProgress = view.findViewById(R.id.pb_lyxz);
        xzwProgress = view.findViewById(R.id.pb_ydlx);
        ydbProgress = view.findViewById(R.id.pb_xzsz);
        tlText = view.findViewById(R.id.tv_lyxzPc);
        xzwText = view.findViewById(R.id.tv_ydlxPc);
        ydbText = view.findViewById(R.id.tv_xzszPc);
        teachTargetCard = view.findViewById(R.id.rl_jxm);
        writingCard = view.findViewById(R.id.rl_zxp);
        advancedSkillGrid = view.findViewById(R.id.cgv_hhCell);
    }

    @SuppressLint("ResourceType")
    private void initData3() {
        new WordRepository();
        MyApplication.getInstance();
        // Recreated on every call. onResume relies on this instance for checkPastDue, and
        // onItemClick and showPracticeTestPage use it for resource checks.
        studyNavigator = new ExpiredContentHelper(mainActivity);
        new RewardChecker(getContext());
        smartLevelLoader = new SeniorSmartLevelsManager(getActivity());
        loadAvatarFromApp();
        // The hint is only made visible here. The storage-card branch of onClick hides it again
        // once the storage permission is in place.
        if (UserStatusManager.hasAnyFlag()) {
            permissionHint.setVisibility(View.VISIBLE);
        }

        // The first number of each bean is the type that onItemClick switches on: 4, 3, 1, 6 and
        // 5.
        List<IntellectStudyBean> intellectStudyBeans = new ArrayList<>();
        // levelGrid gets this one bean, categoryGrid gets types 3 and 1, and advancedSkillGrid
        // gets types 6 and 5. All three adapters report taps back to onItemClick through this
        // fragment.
        IntellectStudyBean smartItem = new IntellectStudyBean(4, "智能专项", R.drawable.xxzx, R.drawable.qwq);
        intellectStudyBeans.add(smartItem);
        List<IntellectStudyBean> categoryBeans = new ArrayList<>();
        IntellectStudyBean wrongBankItem = new IntellectStudyBean(3, "错题库", R.drawable.wrong_question_bank, R.drawable.cuotiku);
        IntellectStudyBean analysisItem = new IntellectStudyBean(1, "学情分析", R.drawable.myct, R.drawable.xqfx);
        categoryBeans.add(wrongBankItem);
        categoryBeans.add(analysisItem);

        List<IntellectStudyBean> wordBeans = new ArrayList<>();
        IntellectStudyBean testWordsItem = new IntellectStudyBean(6, "测单词", R.drawable.ztzx, R.drawable.nmxz);
        IntellectStudyBean reciteWordsItem = new IntellectStudyBean(5, "背单词", R.drawable.ztzx, R.drawable.nmxz);
        wordBeans.add(testWordsItem);
        wordBeans.add(reciteWordsItem);

        IntellectStudyAdapter adapter = new IntellectStudyAdapter(mainActivity, intellectStudyBeans, this);
        levelGrid.setAdapter(adapter);
        IntellectStudyAdapter wordAdapter = new IntellectStudyAdapter(mainActivity, wordBeans, this);
        advancedSkillGrid.setAdapter(wordAdapter);

        IntellectStudyAdapter categoryAdapter = new IntellectStudyAdapter(mainActivity, categoryBeans, this);
        categoryGrid.setAdapter(categoryAdapter);

        // Runs last, after the grids exist; its callback updates only the progress views.
        loadSmartLevels();
    }


    public void loadAvatarFromApp() {
        Activity activity = getActivity();
        // The app's stored user info is passed to loadAvatar, which falls back to the default head
        // when it is null.
        UserDetailInfoBean.UserInfo userInfo = MyApplication.getUserInfo(activity);
        loadAvatar(userInfo);

    }

    /**
     * Called only from the loader's success callback, so smartLevels holds the server result here.
     * Each percent value feeds both a bar and a label, except core-word self, which drives only
     * coreWordText, and word self, which drives only wordSelfProgress.
     */
    private void applyProgress() {
        Activity activity = getActivity();
        activity.getSharedPreferences("level", Context.MODE_PRIVATE).getInt("reciteWordLevel", 0);

        // For example, a grammar examination value of 65 sets both the primary and secondary
        // progress to 65, shows "65%", and sends 65 as the sprint screen's level.
        int grammarExamination = smartLevels.getGrammerExamination();
        grammarProgress.setProgress(grammarExamination);
        grammarProgress.setSecondaryProgress(grammarExamination);
        grammarText.setText(grammarExamination + "%");
        grammarLevel = grammarExamination;


        int wordSelf = smartLevels.getWordSelf();
        wordSelfProgress.setProgress(wordSelf);

        coreWordSelf = smartLevels.getCoreWordSelf();
        coreWordTest = smartLevels.getCoreWordTest();
        // Replacing null avoids the NullPointerException that unboxing would raise in setProgress
        // and avoids showing "null%". For example, a null core-word test value gives a bar at 0
        // and the label "0%".
        if (coreWordSelf == null) {
            coreWordSelf = 0;
        }
        if (coreWordTest == null) {
            coreWordTest = 0;
        }
        coreTestProgress.setProgress(coreWordTest);
        coreWordText.setText(coreWordSelf + "%");
        coreTestText.setText(coreWordTest + "%");

        int xzw = smartLevels.getXzw();
        xzwProgress.setProgress(xzw);
        xzwProgress.setSecondaryProgress(xzw);
        xzwText.setText(xzw + "%");


        int tl = smartLevels.getTl();
        tlProgress.setProgress(tl);
        tlProgress.setSecondaryProgress(tl);
        tlText.setText(tl + "%");


        int ydb = smartLevels.getYdb();
        ydbProgress.setProgress(ydb);
        ydbProgress.setSecondaryProgress(ydb);
        ydbText.setText(ydb + "%");

    }

    private void loadSmartLevels() {
        // The reset happens before the request, so taps during loading read the empty bean's
        // defaults rather than older values. On error the empty bean stays, and the bars keep
        // whatever they last showed.
        smartLevels = new SeniorSmartLevelsBean();
        smartLevelLoader.loadSeniorSmartLevels(new SeniorSmartLevelsManager.SeniorSmartLevelsCallback() {
            @Override
            public void onSuccess(SeniorSmartLevelsBean result) {
                smartLevels = result;
                applyProgress();
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    private void loadAvatar(final UserDetailInfoBean.UserInfo userInfo) {
        try {
            // A null user or picture URL shows the default head without downloading anything.
            if (userInfo != null && userInfo.getPicUrl() != null) {
                List<String> atts = new ArrayList<>();
                String picUrl = userInfo.getPicUrl();
                // The file name is the last segment after '/'; for "x/y/head.png" it is
                // "head.png". The same name is used to read the decoded file from the storage path
                // plus "Resource/images/".
                final String[] parts = picUrl.split("/");
                atts.add(parts[parts.length - 1]);
                TestResourceManager model = new TestResourceManager(getActivity());
                model.downloadImages(picUrl, atts, new CallbackHolder.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        String fileDir = StorageUtils.getStoragePath(0L) + "Resource/";
                        Bitmap bm = BitmapFactory.decodeFile(fileDir + "images/" + parts[parts.length - 1]);
                        avatarView.setImageBitmap(bm);
                    }

                    @Override
                    public void onFail(String e) {
                        avatarView.setImageResource(R.drawable.defaulthead);
                    }
                });
            } else {
                avatarView.setImageResource(R.drawable.defaulthead);
            }
        } catch (Exception ignored) {
            avatarView.setImageResource(R.drawable.defaulthead);
        }
    }


    @Override
    public void initData() {
        // The grids and the navigator must exist before the listeners are bound; the host's
        // class-apply status is refreshed last.
        initData3();
        bindListeners();
        mainActivity.refreshClassApplyStatus();
    }

    @Override
    public void initView(Activity activity, View view) {
        // mainActivity is already set here because onAttach runs before the fragment's view is
        // created.
        mainActivity.initUItimateBar(3, "#FFFFFF");
        findViews(view);
    }


    @Override
    public int getLayoutId() {
        return R.layout.tab_study;
    }

    @Override
    public void onItemClick(int type) {
        // The type values come from the beans built in initData3. Types 3 and 1 require an active
        // VIP course for the default user; without one, both go to resource check 4 instead of
        // opening their screen.
        switch (type) {
            case 4:
                startActivityForResult(new Intent(mainActivity, DeepStudyActivity.class), 8);
                mainActivity.overridePendingTransition(R.anim.act_open_enter, R.anim.act_open_exit);
                break;
            case 5:

                Intent intent = new Intent(mainActivity, TeachTargetActivity.class);
                intent.putExtra("level", smartLevels.getWordSelf());
                intent.putExtra("type", 0);
                startActivityForResult(intent, 8);
                mainActivity.overridePendingTransition(R.anim.facade_fade_in, R.anim.facade_fade_out);
                break;
            case 3:
                if (CourseAuthHelper.hasActiveVipCourse(getActivity(), MyApplication.getInstance().getDefaultUser())) {
                    PersonalQuestionBankActivity.launch(getContext(), smartLevels.getQuestionWrong());
                } else {
                    studyNavigator.handleResourceCheck(4);
                }

                break;
            case 1:
                if (CourseAuthHelper.hasActiveVipCourse(getActivity(), MyApplication.getInstance().getDefaultUser())) {
                    DataAnalysisActivity.start(getActivity(), 0);
                } else {
                    studyNavigator.handleResourceCheck(4);
                }

                break;
            case 6:
                // Requests paper class "22" through its own PracticeTestStarter, so testType and
                // showPracticeTestPage are not involved.
                new PracticeTestStarter(getContext()).loadPracticeTests("22", "", "0", null);

                break;
            default:
                break;
        }
    }

    /**
     * Types 9, 8, 19 and 11 open their screens directly. Every other type is sent as the
     * level/testMode map to examDataSource.handleResult.
     */
    @Override
    public void onLevelClick(final int position, final int type0, int type1) {
        // level holds the grid position and testMode holds type0; type1 is not read. For example,
        // position 2 with type0 3 matches none of the branches below and sends {level=2,
        // testMode=3} to handleResult.
        Map<String, Integer> keys = new HashMap<String, Integer>();
        keys.put("level", position);
        keys.put("testMode", type0);
        MyApplication.getInstance().getVersionId();
        if (type0 == 9) {
            Intent intent = new Intent(mainActivity, ReciteClassicActivity.class);
            intent.putExtra("testMode", keys.get("testMode"));
            Log.d("背课文：", keys.get("level") + "");
            intent.putExtra("level", keys.get("level"));
            startActivity(intent);
        } else if (type0 == 8) {
            // The grid position is passed directly as the composition level.
            WriteCompositionActivity.start(getContext(), position, 88);
        } else if (type0 == 19) {
            Intent intent = new Intent(getActivity(), TestWordsActivity.class);
            intent.putExtra("wordLevel", keys.get("level"));
            startActivity(intent);
        } else if (type0 == 11) {
            TestGrammarActivity.startActivity(getActivity());
        } else {
            examDataSource.handleResult(keys);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request or result code, dismisses the progress dialog.
        super.onActivityResult(requestCode, resultCode, data);
        CommonUtils.dismissDialog(progressDialog);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any host other than
        // MainActivity.
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cwsg5:
                if (mainActivity != null) {
                    mainActivity.refreshMessages();
                }
                break;
            case R.id.rl_mine:
                int version = Build.VERSION.SDK_INT;

                // LOLLIPOP is 21 and R is 30, so this branch covers API 22 to 29 when
                // WRITE_EXTERNAL_STORAGE is not granted. API 21 and below skips both checks and
                // opens the mine screen directly.
                if ((version > Build.VERSION_CODES.LOLLIPOP && version < Build.VERSION_CODES.R) && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {

                } else {
                    // The early return skips the permission dialog below; that dialog is reached
                    // only through the two empty branches above.
                    permissionHint.setVisibility(View.GONE);
                    mainActivity.openMine();
                    return;
                }
                TestResourceManager model = new TestResourceManager(getActivity());
                model.showPermissionDialog("1");

                break;
            case R.id.rl_gaokao:
                Intent intent = new Intent(mainActivity, GaoKaoSprintActivity.class);
                intent.putExtra("level", grammarLevel);
                mainActivity.startActivity(intent);
                break;
            case R.id.rl_bgk:
                // The composition screen gets the xzw level, or the empty bean's default if levels
                // have not loaded yet.
                WriteCompositionActivity.start(getContext(), smartLevels.getXzw(), 88);
                break;
            case R.id.rl_zhl:
                // testType must be set before the request, because showPracticeTestPage reads it
                // once the papers and resources arrive.
                testType = 6;
                presenter.loadPaperListByClass("43", "", "0", 2, 0, null, null);
                break;
            case R.id.rl_ltl:
                testType = 44;
                presenter.loadPaperListByClass("44", "", "0", 2, 0, null, null);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the grids and reissues the level request on each resume. Because studyNavigator
        // is reassigned first, the checkPastDue call below uses the new instance.
        initData3();
        studyNavigator.checkPastDue();
        CommonUtils.dismissDialog(progressDialog);

    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
