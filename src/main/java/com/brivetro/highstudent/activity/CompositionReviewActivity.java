/*
 * Shows the review of one composition under three tabs, system, AI and experts, each backed by a
 * fragment swapped into one content frame. Static launchers pack record ids and homework options
 * into Intent extras. onCreate binds the views, reads those extras in initData and loads the tab
 * for the starting correct mode. Each load shows a non-cancelable spinner and asks
 * CompositionHelper for the detail; its callback sets the free flag for that mode and passes a
 * status of "0", "1" or "2" to showFragment, which builds arguments, replaces the fragment and
 * restyles the tabs. A tab click repeats that load for another mode.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.CompositionDetailBean;
import com.brivetro.highstudent.fragment.FragmentAINewReview;
import com.brivetro.highstudent.fragment.FragmentAIReviewFree;
import com.brivetro.highstudent.fragment.FragmentExpertsReview;
import com.brivetro.highstudent.fragment.FragmentExpertsReviewFree;
import com.brivetro.highstudent.fragment.FragmentSystemReview;
import com.brivetro.highstudent.utils.CompositionHelper;

/**
 * Acts as its own click listener for the three tab containers and the back icon; the option fields
 * below are read once from the launching Intent, while correctMode is later rewritten by clicks.
 */
public class CompositionReviewActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mTabExpertsRl;
    private RelativeLayout mTabAiRl;
    private RelativeLayout mTabExpertsFreeRl;
    private TextView mSystemTabIndicator;
    private TextView mAiTabIndicator;
    private TextView mExpertsTabIndicator;
    private TextView mSystemTabTextTV;
    private TextView mAiTabTextTV;
    private TextView mExpertsTabTextTV;
    private ImageView mIvBackHead;

    /**
     * Mode minus one is the tab index used by showFragment, so modes 1, 2 and 3 select tabs 0, 1
     * and 2; the value is -1 when the extra is missing.
     */
    private int correctMode;//批改模式：1：系统批改，2：AI批改，3：专家批改
    private String testRecordId;
    private String practiceRecordId;
    /**
     * Either "normal", from startWithOptions, startWithTestRecord and startWithRecords, or "self",
     * from startSelfCorrect; with "self" the composition is loaded and addressed by testId instead
     * of testRecordId.
     */
    private String compositionType;
    /**
     * Only sent by startSelfCorrect, so it is null for the other launchers.
     */
    private String testId;
    private boolean isSelfCorrect;
    private String practiceType;

    /**
     * Set by loadComposition from the callback for mode 2: true only after onPending, false after
     * a loaded or unavailable result.
     */
    private boolean aiFreeFlag = false;//false表示正常的AI批改，true表示免费的AI批改

    /**
     * Same rule for mode 3, choosing between the two expert fragments.
     */
    private boolean expertsFreeFlag = false;//false表示正常的专家批改，true表示免费的专家批改
    /**
     * These homework options are only passed on to the free expert fragment; startWithRecords and
     * startSelfCorrect leave them at the -1 or false defaults read in initData.
     */
    private int hwModel;
    private boolean isVipHw;
    private boolean isCloudHw;
    private int limitMin;
    private int canPracticeTimes;

    private FragmentManager fragmentManager;

    private FragmentSystemReview systemReviewFragment;
    private FragmentAINewReview aiReviewFragment;
    private FragmentAIReviewFree aiFreeReviewFragment;
    private FragmentExpertsReview expertsReviewFragment;
    private FragmentExpertsReviewFree expertsFreeReviewFragment;

    private ProgressDialog progressDialog;

    private CompositionHelper loader;
    private boolean isScoreDisplay;

    /**
     * Static and reassigned by every queryPracticeRecordId call, because that method runs from a
     * static launcher before any activity instance exists.
     */
    private static SQLiteDatabase database;
    private String workId;
    private String practiceRecordLocalId;

    /**
     * Starts a normal review with every option supplied by the caller, including practiceRecordId,
     * so no database lookup is made.
     */
    public static void startWithOptions(Context context, int correctMode, String
            testRecordId, String practiceRecordId, boolean isSelfCorrect, String practiceType, int hwModel, boolean isVipHw, boolean isCloudHw, int limitMin, int canPracticeTimes, boolean isScoreDisplay, String workId, String practiceRecordLocalId) {
        Intent intent = new Intent(context, CompositionReviewActivity.class);
        intent.putExtra("correct_mode", correctMode);
        intent.putExtra("test_record_id", testRecordId);
        intent.putExtra("practice_record_id", practiceRecordId);
        intent.putExtra("isSelfCorrect", isSelfCorrect);
        intent.putExtra("practice_type", practiceType);
        intent.putExtra("hwModel", hwModel);
        intent.putExtra("isVipHw", isVipHw);
        intent.putExtra("isCloudHw", isCloudHw);
        intent.putExtra("limitMin", limitMin);
        intent.putExtra("canPracticeTimes", canPracticeTimes);
        intent.putExtra("isScoreDisplay", isScoreDisplay);
        intent.putExtra("workId", workId);
        intent.putExtra("practiceRecordLocalId", practiceRecordLocalId);
        intent.putExtra("composition_type", "normal");
        context.startActivity(intent);
    }

    public static void startWithTestRecord(Context context, int correctMode, String
            testRecordId, boolean isSelfCorrect, String practiceType, int hwModel, boolean isVipHw, boolean isCloudHw, int limitMin, int canPracticeTimes, boolean isScoreDisplay, String workId, String practiceRecordLocalId) {
        Intent intent = new Intent(context, CompositionReviewActivity.class);
        intent.putExtra("correct_mode", correctMode);
        intent.putExtra("test_record_id", testRecordId);

        // The lookup runs synchronously on the calling thread before the activity starts; an
        // unmatched testRecordId yields "" rather than null, so the activity receives an empty
        // practice_record_id.
        String practiceRecordId = queryPracticeRecordId(testRecordId);

        intent.putExtra("practice_record_id", practiceRecordId);
        intent.putExtra("isSelfCorrect", isSelfCorrect);
        intent.putExtra("practice_type", practiceType);
        intent.putExtra("hwModel", hwModel);
        intent.putExtra("isVipHw", isVipHw);
        intent.putExtra("isCloudHw", isCloudHw);
        intent.putExtra("limitMin", limitMin);
        intent.putExtra("canPracticeTimes", canPracticeTimes);
        intent.putExtra("isScoreDisplay", isScoreDisplay);
        intent.putExtra("workId", workId);
        intent.putExtra("practiceRecordLocalId", practiceRecordLocalId);
        intent.putExtra("composition_type", "normal");
        context.startActivity(intent);
    }

    /**
     * Reads every extra with defaults: -1 for ints, false for booleans, and null for strings
     * absent from the Intent. fragmentManager and loader are set first because the load started at
     * the end finishes in showFragment. compositionType and testId must be read before initTab,
     * since loadTabData branches on them.
     */
    private void initData() {
        fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        loader = new CompositionHelper(this);
        correctMode = intent.getIntExtra("correct_mode", -1);
        testRecordId = intent.getStringExtra("test_record_id");
        practiceRecordId = intent.getStringExtra("practice_record_id");
        isSelfCorrect = intent.getBooleanExtra("isSelfCorrect", false);
        practiceType = intent.getStringExtra("practice_type");
        hwModel = intent.getIntExtra("hwModel", -1);
        isVipHw = intent.getBooleanExtra("isVipHw", false);
        isCloudHw = intent.getBooleanExtra("isCloudHw", false);
        limitMin = intent.getIntExtra("limitMin", -1);
        canPracticeTimes = intent.getIntExtra("canPracticeTimes", -1);
        isScoreDisplay = intent.getBooleanExtra("isScoreDisplay", false);
        workId = intent.getStringExtra("workId");
        practiceRecordLocalId = intent.getStringExtra("practiceRecordLocalId");
        compositionType = intent.getStringExtra("composition_type");
        testId = intent.getStringExtra("test_id");
        initTab();
    }

    /**
     * Builds the spinner once and reuses it across tab loads; it cannot be cancelled, so it stays
     * until a CompositionHelper callback dismisses it.
     */
    private void initProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("数据加载");
            progressDialog.setMessage("数据加载中......");
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
    }

    /**
     * Guarded so each callback can call it even when the dialog is not showing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The int parameter is the correct mode (1 to 3), not the string field of the same name. Each
     * callback dismisses the dialog, updates the free flag for modes 2 and 3 only, and shows tab
     * compositionType - 1 with a status string: "2" with the loaded detail, "1" with no detail,
     * "0" with no detail and the free variant selected. Example: mode 3 ending in onPending sets
     * expertsFreeFlag and shows tab 2 with FragmentExpertsReviewFree.
     */
    private void loadComposition(String testRecordId, final int compositionType){
        initProgressDialog();
        showProgressDialog();
        loader.getCompositionDetail(testRecordId, compositionType, new CompositionHelper.CompositionDetailCallback() {
            @Override
            public void onDetailLoaded(CompositionDetailBean detailBean) {
                dismissProgressDialog();
                // Mode 1 has no free variant, so neither flag changes for it.
                if (compositionType == 2){
                    aiFreeFlag = false;
                } else if (compositionType == 3){
                    expertsFreeFlag = false;
                }
                showFragment(compositionType - 1, "2", detailBean);
            }

            @Override
            public void onUnavailable() {
                dismissProgressDialog();
                if (compositionType == 2){
                    aiFreeFlag = false;
                } else if (compositionType == 3){
                    expertsFreeFlag = false;
                }
                showFragment(compositionType - 1, "1", null);
            }

            @Override
            public void onPending() {
                dismissProgressDialog();
                // Pending is the only outcome that turns a free flag on; the next loaded or
                // unavailable result for the same mode turns it off again.
                if (compositionType == 2){
                    aiFreeFlag = true;
                } else if (compositionType == 3){
                    expertsFreeFlag = true;
                }
                showFragment(compositionType - 1, "0", null);
            }
        });
    }

    /**
     * Loads the mode the activity was launched with; later loads come from onClick.
     */
    private void initTab() {
        loadTabData(correctMode);
    }

    /**
     * Returns the practice_record_id of the row whose id matches. The loop keeps the last value
     * read, so if several distinct values come back, the cursor's last one wins, and with no rows
     * the result stays "". The cursor is closed before returning.
     */
    private static String queryPracticeRecordId(String testRecordId){
        database = MyApplication.getInstance().getRecordDatabase();
        Cursor cursor = database.rawQuery("select distinct practice_record_id from ts_test_record where id =?", new String[]{testRecordId});
        String practiceRecordId = "";
        while (cursor.moveToNext()){
            practiceRecordId = cursor.getString(0);
        }
        cursor.close();

        return practiceRecordId;
    }
    /**
     * Skips show() when the dialog is already up, so a tab click during a load does not show it
     * twice.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Self-correct compositions are looked up by testId and all others by testRecordId; the mode
     * is passed through unchanged.
     */
    private void loadTabData(int correctMode) {
        if ("self".equals(compositionType)){
            loadComposition(testId, correctMode);
        } else {
            loadComposition(testRecordId, correctMode);
        }
    }

    /**
     * Must have run before any load callback reaches updateTabStyles, which uses these views;
     * onCreate therefore calls it before initData.
     */
    private void bindViews() {
        mTabAiRl = findViewById(R.id.tab_ai_rl);
        mTabExpertsRl = findViewById(R.id.tab_experts_rl);
        mTabExpertsFreeRl = findViewById(R.id.tab_experts_free_rl);

        mSystemTabIndicator = findViewById(R.id.system_tab_indicator);
        mAiTabIndicator = findViewById(R.id.ai_tab_indicator);
        mExpertsTabIndicator = findViewById(R.id.experts_tab_indicator);

        mSystemTabTextTV = findViewById(R.id.system_tab_text);
        mAiTabTextTV = findViewById(R.id.ai_tab_text);
        mExpertsTabTextTV = findViewById(R.id.experts_tab_text);

        mIvBackHead = findViewById(R.id.iv_back_head);
    }

    /**
     * The activity itself handles clicks on all four views in onClick.
     */
    private void bindListeners() {
        mTabAiRl.setOnClickListener(this);
        mTabExpertsRl.setOnClickListener(this);
        mTabExpertsFreeRl.setOnClickListener(this);
        mIvBackHead.setOnClickListener(this);
    }

    /**
     * Every call creates a new fragment and replaces whatever is in content_frame_fl, so switching
     * tabs always rebuilds the fragment from the latest load. correctStatus is "0", "1" or "2" as
     * set by loadComposition, and compositionDetailBean is null unless the status is "2".
     */
    private void showFragment(int tabIndex, String correctStatus, CompositionDetailBean compositionDetailBean) {
        updateTabStyles(tabIndex);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Arguments shared by all tabs; the switch below adds the detail bean and tab-specific
        // keys, and test_id is added only for self compositions.
        Bundle bundle = new Bundle();
        bundle.putInt("correct_mode", correctMode);
        bundle.putString("test_record_id", testRecordId);
        bundle.putString("correct_status", correctStatus);
        bundle.putString("practice_record_id", practiceRecordId);
        bundle.putString("composition_type", compositionType);

        if ("self".equals(compositionType)) {
            bundle.putString("test_id", testId);
        }

        switch (tabIndex) {
            case 0:
                systemReviewFragment = new FragmentSystemReview();
                // The bean is put even when it is null, as after the unavailable and pending
                // results.
                bundle.putSerializable("compositionDetailBean", compositionDetailBean);
                systemReviewFragment.setArguments(bundle);
                transaction.replace(R.id.content_frame_fl, systemReviewFragment);
                break;
            case 1:
                if (!aiFreeFlag) {
                    aiReviewFragment = new FragmentAINewReview();
                    bundle.putSerializable("compositionDetailBean", compositionDetailBean);
                    // Self-correct launches carry no test_record_id, so the AI fragment gets
                    // testId under that key instead, overwriting the value set above.
                    if (testRecordId != null){
                        bundle.putString("test_record_id", testRecordId);
                    } else {
                        bundle.putString("test_record_id", testId);
                    }

                    aiReviewFragment.setArguments(bundle);
                    transaction.replace(R.id.content_frame_fl, aiReviewFragment);
                } else {
                    // The free AI fragment gets only the shared arguments, without a detail bean.
                    aiFreeReviewFragment = new FragmentAIReviewFree();
                    aiFreeReviewFragment.setArguments(bundle);
                    transaction.replace(R.id.content_frame_fl, aiFreeReviewFragment);
                }
                break;
            case 2:
                if (!expertsFreeFlag) {
                    expertsReviewFragment = new FragmentExpertsReview();
                    bundle.putSerializable("compositionDetailBean", compositionDetailBean);
                    expertsReviewFragment.setArguments(bundle);
                    transaction.replace(R.id.content_frame_fl, expertsReviewFragment);
                } else {
                    // Only the free expert fragment receives the homework options read from the
                    // Intent.
                    expertsFreeReviewFragment = new FragmentExpertsReviewFree();
                    bundle.putBoolean("isSelfCorrect", isSelfCorrect);
                    bundle.putString("practice_type", practiceType);
                    bundle.putInt("hwModel", hwModel);
                    bundle.putBoolean("isVipHw", isVipHw);
                    bundle.putBoolean("isCloudHw", isCloudHw);
                    bundle.putInt("limitMin", limitMin);
                    bundle.putInt("canPracticeTimes", canPracticeTimes);
                    bundle.putBoolean("isScoreDisplay", isScoreDisplay);
                    bundle.putString("workId", workId);
                    bundle.putString("practiceRecordLocalId", practiceRecordLocalId);
                    expertsFreeReviewFragment.setArguments(bundle);
                    transaction.replace(R.id.content_frame_fl, expertsFreeReviewFragment);
                }
                break;
        }

        // Lets this run from a callback that arrives after the activity has saved its state, where
        // commit() would throw; the replacement may then be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();

        // Drops the field references for the tabs not shown. For the AI and expert tabs, only the
        // variant picked by the current flag is cleared, so the other variant's field keeps its
        // last fragment. With a tabIndex outside 0 to 2, as with the -1 default mode, no case
        // above matches, the transaction replaces nothing and all three are cleared here.
        for(int i = 0; i < 3; i++) {
            if (tabIndex != i) {
                switch (i) {
                    case 0:
                        systemReviewFragment = null;
                        break;
                    case 1:
                        if (!aiFreeFlag) {
                            aiReviewFragment = null;
                        } else {
                            aiFreeReviewFragment = null;
                        }
                        break;
                    case 2:
                        if (!expertsFreeFlag){
                            expertsReviewFragment = null;
                        } else {
                            expertsFreeReviewFragment = null;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Marks the active tab with its indicator and #333333 text, and the other two with hidden
     * indicators and #999999 text; an index outside 0 to 2 leaves the styles unchanged.
     */
    private void updateTabStyles(int activeIndex) {
        if (activeIndex == 0) {
            mSystemTabIndicator.setVisibility(View.VISIBLE);
            mAiTabIndicator.setVisibility(View.GONE);
            mExpertsTabIndicator.setVisibility(View.GONE);

            mSystemTabTextTV.setTextColor(android.graphics.Color.parseColor("#333333"));
            mAiTabTextTV.setTextColor(android.graphics.Color.parseColor("#999999"));
            mExpertsTabTextTV.setTextColor(android.graphics.Color.parseColor("#999999"));
        } else if (activeIndex == 1) {
            mSystemTabIndicator.setVisibility(View.GONE);
            mAiTabIndicator.setVisibility(View.VISIBLE);
            mExpertsTabIndicator.setVisibility(View.GONE);

            mSystemTabTextTV.setTextColor(android.graphics.Color.parseColor("#999999"));
            mAiTabTextTV.setTextColor(android.graphics.Color.parseColor("#333333"));
            mExpertsTabTextTV.setTextColor(android.graphics.Color.parseColor("#999999"));
        } else if (activeIndex == 2) {
            mSystemTabIndicator.setVisibility(View.GONE);
            mAiTabIndicator.setVisibility(View.GONE);
            mExpertsTabIndicator.setVisibility(View.VISIBLE);

            mSystemTabTextTV.setTextColor(android.graphics.Color.parseColor("#999999"));
            mAiTabTextTV.setTextColor(android.graphics.Color.parseColor("#999999"));
            mExpertsTabTextTV.setTextColor(android.graphics.Color.parseColor("#333333"));
        }
    }

    /**
     * Starts a review of a self-correct composition identified only by compositionId, stored as
     * test_id; every other extra takes its initData default, so testRecordId and practiceRecordId
     * are null.
     */
    public static void startSelfCorrect(Context context, int correctMode, String compositionId){
        Intent intent = new Intent(context, CompositionReviewActivity.class);
        intent.putExtra("correct_mode", correctMode);
        intent.putExtra("test_id", compositionId);
        intent.putExtra("composition_type", "self");
        context.startActivity(intent);
    }

    /**
     * Starts a normal review without the homework options, which keep their -1, false or null
     * defaults; practiceRecordId comes from the caller with no lookup.
     */
    public static void startWithRecords(Context context, int correctMode, String testRecordId, String
            practiceRecordId, boolean isSelfCorrect){
        Intent intent = new Intent(context, CompositionReviewActivity.class);
        intent.putExtra("correct_mode", correctMode);
        intent.putExtra("test_record_id", testRecordId);
        intent.putExtra("practice_record_id", practiceRecordId);
        intent.putExtra("isSelfCorrect", isSelfCorrect);
        intent.putExtra("composition_type", "normal");
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each tab view stores a mode and reloads it, and the mode decides the tab: tab_ai_rl sets
        // 1 and shows tab 0, tab_experts_rl sets 2 and shows tab 1, tab_experts_free_rl sets 3 and
        // shows tab 2. correctMode is updated before loading because showFragment copies it into
        // the fragment arguments.
        switch (v.getId()) {
            case R.id.tab_ai_rl:
                correctMode = 1;
                loadTabData(1);
                break;
            case R.id.tab_experts_rl:
                correctMode = 2;
                loadTabData(2);
                break;
            case R.id.tab_experts_free_rl:
                correctMode = 3;
                loadTabData(3);
                break;
            case R.id.iv_back_head:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up its views, and bindViews must precede
        // initData, whose load ends in updateTabStyles; listeners are attached last, once the data
        // fields are filled.
        setContentView(R.layout.activity_composition_review);
        bindViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(); cancelAll goes to the instance returned by getInstance(),
        // not to an object owned by this activity.
        RxDisposableManagerImpl.getInstance().cancelAll();
    }
}
