/*
 * Shows one month's learning report in two parts, knowledge points (考察点) and question types (题型),
 * and starts practice sessions from it. onCreate looks up the views, builds the loader and helper
 * objects, reads the "month" intent extra and requests both reports. Each report callback fills a
 * RecyclerView, a coloured summary line and a title, and hides its section when the total is zero.
 * Expanding a row in one list collapses the recorded row in the other, and both lists share one
 * 1000 ms tap throttle. Each practice request fetches a test bean and passes it to
 * launchTestActivity, which checks auth and emptiness, downloads resources and then opens
 * TestActivity.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.DetailKcdForLearnReportAdapter;
import com.brivetro.highstudent.adapter.DetailTxForLearnReportAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.ExpiredContentHelper;
import com.brivetro.highstudent.request.params.PracticeParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.KnowledgeReportDetailBean;
import com.brivetro.highstudent.entity.MainTypePeportBean;
import com.brivetro.highstudent.entity.PracticeTestsBean;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.CenteredImageSpan;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.utils.ReportDataLoader;
import com.brivetro.highstudent.utils.SafeClickListener;
import com.brivetro.highstudent.utils.TestResourceManager;
import com.brivetro.highstudent.view.CakeView2;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.disposables.Disposable;

public class LearnDetailsActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView startPracticeButton;
    private RecyclerView knowledgeRecyclerView;
    private RecyclerView typeRecyclerView;
    private TextView expandKnowledgeButton;
    private TextView collapseKnowledgeButton;
    private View knowledgeExpandedView;
    private View knowledgeCollapsedView;
    private ScrollView scrollView;
    private RelativeLayout typeSection;
    private RelativeLayout knowledgeCountLayout;
    private RelativeLayout knowledgeSection;
    private TextView knowledgeSummaryText;
    private TextView typeSummaryText;
    private CakeView2 cakeView;
    private TextView knowledgeTitleText;
    private TextView typeTitleText;
    /**
     * Read from the "month" intent extra and passed unchanged to both report requests and to the
     * monthly weak-test request.
     */
    private String month;

    /**
     * Filled by loadKnowledgeReport, which first resets them to an empty Count and an empty list
     * before the request is sent.
     */
    private KnowledgeReportDetailBean.Count knowledgeCount;
    private List<KnowledgeReportDetailBean.Knowledge> knowledges;
    /**
     * Reset to an empty list before the type request and then replaced by the response levels. The
     * same list object is given to the type adapter, and onKnowledgeItemSelected checks it before
     * clearing a type selection.
     */
    private List<MainTypePeportBean.Levels> mainTypeLevels;
    private MainTypePeportBean.Count typeCount;

    private DetailKcdForLearnReportAdapter knowledgeAdapter;
    private DetailTxForLearnReportAdapter typeAdapter;

    /**
     * Index of the knowledge row last tapped, and whether that row is marked expanded. Because
     * they start as 0 and true, the first tap on row 0 takes the collapse branch, while a first
     * tap on any other row expands it.
     */
    private int selectedKnowledgeIndex = 0;
    private boolean knowledgeSelected = true;
    
    /**
     * Type-list counterpart of the two fields above. It starts unselected, so the first tap on any
     * type row expands that row.
     */
    private int selectedTypeIndex = 0;
    private boolean typeSelected = false;
    
    /**
     * initProgressDialog recreates this for each load. The old instance must be dismissed before
     * the field is overwritten, or no reference would remain to close it.
     */
    private ProgressDialog progressDialog;
    
    /**
     * Uptime of the last accepted tap, shared by both list handlers. A knowledge tap followed by a
     * type tap within 1000 ms is therefore also rejected as too fast.
     */
    private long lastClickTime = 0;
    
    private RelativeLayout cakeInfoLayout;
    private RelativeLayout cakeExtraLayout;
    private RelativeLayout summaryLayout;
    private LinearLayout summaryRow;
    private LinearLayout emptyLayout;
    
    /**
     * Created in initData before any report is requested, because both load methods call
     * reportLoader.
     */
    private ReportDataLoader reportLoader;
    private ExpiredContentHelper accessChecker;
    private TestResourceManager practiceLoader;
    private PracticeParams requestBuilder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luna_learn_report_more);
        // initView must run before initData, because the report callbacks write into the views it
        // looks up.
        initView();
        initData();
        bindListeners();
        setStatusBarColor(ContextCompat.getColor(this, R.color.white));
    }
    
    /**
     * 加载考察点报告数据
     */
    private void loadKnowledgeReport(String yearMonth){
        // Clears the previous report data, then replaces the spinner using the order dismiss,
        // init, show.
        knowledgeCount = new KnowledgeReportDetailBean.Count();
        knowledges = new ArrayList<>();

        // Closes any dialog still showing, because initProgressDialog replaces the only reference
        // to it.
        dismissProgressDialog();
        initProgressDialog();
        showProgressDialog();
        // Both result paths and onFinished close the spinner. Extra dismiss calls do nothing once
        // it is hidden.
        reportLoader.loadKnowledgeReportDetail(yearMonth, new ReportDataLoader.KnowledgeReportListener() {
            @Override
            public void onSuccess(KnowledgeReportDetailBean data) {
                knowledgeCount = data.getCount();
                knowledges = data.getKnowledges();
                setupKnowledgeList(knowledges);

                // Defaults used when the response has no count object. A total of "0" sends the
                // update into the empty-report branch below.
                String knowTotalNumber = "0";
                Integer unmasterCount = 0;
                if(knowledgeCount != null){
                    knowTotalNumber = knowledgeCount.getTotalCount();
                    unmasterCount = knowledgeCount.getUnmasterCount();
                    // updateKnowledgeCake also sets the title, and it hides knowledgeSection and
                    // knowledgeCountLayout when the total is exactly "0".
                    updateKnowledgeCake(knowledgeCount);
                }
                // When the total is missing, blank or "0", the pie chart and its side blocks are
                // hidden, and the summary row is stretched to full width and laid out horizontally
                // and centred.
                if(knowTotalNumber == null || knowTotalNumber.equals("") || knowTotalNumber.equals("0")){
                    // 饼图
                    cakeInfoLayout.setVisibility(View.GONE);
                    cakeExtraLayout.setVisibility(View.GONE);
                    cakeView.setVisibility(View.GONE);
                    // setMargins takes raw pixels, so these values are not scaled by screen
                    // density. The cast requires summaryLayout to sit inside a RelativeLayout.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) summaryLayout.getLayoutParams();
                    params.setMargins(10, 13, 10, 13);
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT; // 确保宽度占满

                    summaryLayout.setLayoutParams(params);
                    summaryRow.setOrientation(LinearLayout.HORIZONTAL);        // 强制横向
                    summaryRow.setGravity(Gravity.CENTER);                     // 内容居中

                    // knowledgeSummaryText is not set in this branch, so it keeps the text it
                    // already had.
                    emptyLayout.setVisibility(View.GONE);
                }else {
                    // Example: a total of "12" and unmaster count 3 give "共 12 个考察点, 3 个掌握较差";
                    // applySpanStyles then colours "12" blue and "3" red.
                    String knowTotal = "共 "+ knowTotalNumber +" 个考察点, "+unmasterCount+" 个掌握较差";
                    SpannableString spannableString = new SpannableString(knowTotal);
                    applySpanStyles(spannableString, knowTotalNumber, unmasterCount + "");
                    knowledgeSummaryText.setText(spannableString);
                }

                // Same empty test as above. On empty, the section is hidden and the panels return
                // to the collapsed state.
                if(knowTotalNumber == null || knowTotalNumber.equals("") || knowTotalNumber.equals("0")){
                    knowledgeSection.setVisibility(View.GONE);
                    knowledgeExpandedView.setVisibility(View.GONE);
                    // loadMainTypeReport sets this same view to GONE when the type total is 0.
                    // When both totals are zero, its final visibility depends on which callback
                    // runs last.
                    knowledgeCollapsedView.setVisibility(View.VISIBLE);
                }else {
                    knowledgeSection.setVisibility(View.VISIBLE);
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(String errorMsg) {
                // On failure both numbers show as 0, and the section visibility is left as it was.
                String knowTotal = "共 "+ 0 +" 个考察点, "+0+" 个掌握较差";
                SpannableString spannableString = new SpannableString(knowTotal);
                applySpanStyles(spannableString, "0", 0 + "");
                knowledgeSummaryText.setText(spannableString);
                updateKnowledgeCake(null);
                dismissProgressDialog();
            }

            @Override
            public void onFinished() {
                // Only closes the dialog. The other callbacks already close it on their paths.
                dismissProgressDialog();
            }
        });
    }
    
    /**
     * 加载题型报告数据
     */
    private void loadMainTypeReport(String yearMonth){
        // This request opens no progress dialog of its own. initData starts it just before
        // loadKnowledgeReport, which does open one.
        MainTypePeportBean data = new MainTypePeportBean();
        mainTypeLevels = new ArrayList<>();
        reportLoader.loadMainTypeReportDetail(yearMonth, new ReportDataLoader.MainTypeReportListener() {
            @Override
            public void onSuccess(MainTypePeportBean data) {
                if(data != null){
                    // A null bean leaves the type list, texts and visibility unchanged.
                    mainTypeLevels = data.getLevels();
                    typeCount = data.getCount();
                    setupTypeList(mainTypeLevels);
                    Integer unmasterCount = 0;
                    Integer total = 0;
                    if(typeCount != null){
                        // The type counts arrive as strings. Null or "" count as 0, and any other
                        // value goes through Integer.valueOf; for example "7" becomes 7.
                        unmasterCount = (typeCount.getUnmasterCount() == null || typeCount.getUnmasterCount().equals(""))?0:Integer.valueOf(typeCount.getUnmasterCount()) ;
                        total = (typeCount.getTotalCount() == null || typeCount.getTotalCount().equals(""))?0:Integer.valueOf(typeCount.getTotalCount()) ;
                    }
                    // Example: a total of 5 and unmaster count 2 give "共 5 类题型, 2 类题型掌握较差" and the
                    // title "题型（5）".
                    String knowTotal = "共 "+total+" 类题型, "+unmasterCount+" 类题型掌握较差";
                    SpannableString spannableString = new SpannableString(knowTotal);
                    applySpanStyles(spannableString, total + "", unmasterCount + "");
                    typeSummaryText.setText(spannableString);
                    typeTitleText.setText("题型（"+total+"）");
                    // A zero total hides the whole type section and also the collapsed knowledge
                    // view.
                    if(total == 0){
                        typeSection.setVisibility(View.GONE);
                        knowledgeCollapsedView.setVisibility(View.GONE);
                    }else {
                        typeSection.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                // On failure both numbers show as 0, and the section visibility is unchanged.
                String knowTotal = "共 "+0+" 类题型, "+0+" 类题型掌握较差";
                SpannableString spannableString = new SpannableString(knowTotal);
                applySpanStyles(spannableString, "0", 0 + "");
                typeSummaryText.setText(spannableString);
                typeTitleText.setText("题型（"+0+"）");
            }

            // Left empty, because this request opened no dialog that would need closing.
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the full knowledge panel and hides the collapsed one. The scroll is posted so it
        // runs after the visibility change has been laid out; called directly, it would measure
        // the old content.
        expandKnowledgeButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                knowledgeExpandedView.setVisibility(View.VISIBLE);
                knowledgeCollapsedView.setVisibility(View.GONE);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
            }

            // Has no body, so a tap that SafeClickListener sends here causes no visible change.
            @Override
            protected void onFastClick() {

            }
        });

        // Swaps the panels back. After layout, it scrolls to a y offset equal to the knowledge
        // list's measured height; for example, a list measured at 800 px gives scroll position
        // 800.
        collapseKnowledgeButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick() {
                knowledgeExpandedView.setVisibility(View.GONE);
                knowledgeCollapsedView.setVisibility(View.VISIBLE);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, knowledgeRecyclerView.getMeasuredHeight());
                    }
                });
            }

            @Override
            protected void onFastClick() {

            }
        });

        // If the default user has no active VIP course, the access helper is called with code 4.
        // Otherwise the weak-test practice for this screen's month starts.
        startPracticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CourseAuthHelper.hasActiveVipCourse(LearnDetailsActivity.this , MyApplication.getInstance().getDefaultUser())) {
                    accessChecker.handleResourceCheck(4);
                } else {
                    loadMonthPractice(month);
                }
            }
        });

    }
    
    /**
     * 考察点选择处理方法
     */
    private void onKnowledgeItemSelected(int position) {
        // uptimeMillis is monotonic, so clock changes do not affect the throttle. A rejected tap
        // does not update lastClickTime, so repeated fast taps keep failing until a full second
        // has passed since the last accepted tap.
        long l = SystemClock.uptimeMillis();
        if (l - lastClickTime <= 1000) {
            Toast.makeText(LearnDetailsActivity.this, "亲，您点的太快了！", Toast.LENGTH_SHORT).show();
        } else {
            lastClickTime = l;
            // Tapping the row that is already expanded collapses it. Any other tap expands the
            // tapped row.
            if (selectedKnowledgeIndex == position && knowledgeSelected) {
                knowledgeSelected = false;
                knowledgeAdapter.setExpansion(selectedKnowledgeIndex, false);
                knowledgeAdapter.notifyItemChanged(selectedKnowledgeIndex);
            } else {
                knowledgeSelected = true;
                knowledgeAdapter.setExpansion(position, true);
                // Rebinds both the old and the new row. For example, with row 2 expanded, a tap on
                // row 5 refreshes rows 2 and 5, and selectedKnowledgeIndex becomes 5.
                knowledgeAdapter.notifyItemChanged(selectedKnowledgeIndex);
                knowledgeAdapter.notifyItemChanged(position);
                // 清除之前的题型选择
                if (mainTypeLevels != null && typeAdapter != null) {
                    // Marks the recorded type row collapsed, so a knowledge expansion and a type
                    // expansion are never both flagged as selected.
                    typeSelected = false;
                    typeAdapter.setExpansion(selectedTypeIndex, false);
                    typeAdapter.notifyItemChanged(selectedTypeIndex);
                }
            }
            // Recorded in both branches, including a collapse. A later tap on the same row then
            // sees knowledgeSelected as false and expands it again.
            selectedKnowledgeIndex = position;
        }
    }
    
    /**
     * 设置样式
     */
    private void applySpanStyles(SpannableString spannableString, String txFirstStr, String redStr) {
        // Offset 2 skips the leading "共" and its space, so the first number must start at index 2.
        int txTotalIndex = 2;
        // Example: for "12", blueEnd is 4, so the blue span covers indices 2 and 3.
        int blueEnd = txFirstStr.length() + txTotalIndex;
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00A0FF")), txTotalIndex, blueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 红色部分从第一个逗号之后开始
        String txSecondStr = spannableString.toString().split(",")[0];
        int txLength = txSecondStr.length();
        int redStrLength = redStr.length();
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#EB5252")), txLength + txTotalIndex, redStrLength + txLength + txTotalIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 末尾字符替换为图标
        Drawable icon = getResources().getDrawable(R.mipmap.icon2);
        icon.setBounds(0, 0, 35, 35);
        int length = spannableString.length();
        spannableString.setSpan(new CenteredImageSpan(icon), length - 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * 更新考察点饼图
     */
    private void updateKnowledgeCake(KnowledgeReportDetailBean.Count knowledgeCount){
        // The pie chart gets the unmaster count as its first value and the total as its second.
        // The unmaster count is converted to a float through its string form, and a null or blank
        // total becomes 0.
        if(knowledgeCount != null){
            cakeView.setCircleWidth(70);
            float dataOne = Float.parseFloat(knowledgeCount.getUnmasterCount()+"");
            String knowTotalNumber = knowledgeCount.getTotalCount();
            float dataTwo = (knowTotalNumber == null || knowTotalNumber.equals("")) ? 0 : Float.parseFloat(knowTotalNumber);
            cakeView.setValues(dataOne, dataTwo);
            // Only the exact string "0" hides the section and the count block here.
            if("0".equals(knowTotalNumber)){
                knowledgeSection.setVisibility(View.GONE);
                knowledgeCountLayout.setVisibility(View.GONE);
            }
            // The title repeats the total string as received; for example "12" gives "考察点（12）".
            knowledgeTitleText.setText("" + "考察点（"+knowledgeCount.getTotalCount()+"）");
        }else {
            // A missing count shows the title with 0. The chart values are not changed in this
            // case.
            knowledgeTitleText.setText("考察点（"+0+"）");
        }
    }

    private void setupKnowledgeList(List<KnowledgeReportDetailBean.Knowledge> knowledgeList) {
        // Each successful load builds a new adapter. A null or empty list only shows a toast, and
        // the previous adapter stays in place.
        if (knowledgeList != null && knowledgeList.size() > 0) {
            // Passes the field knowledges, which loadKnowledgeReport set to the same list as
            // knowledgeList just before this call.
            knowledgeAdapter = new DetailKcdForLearnReportAdapter(LearnDetailsActivity.this, knowledges);
            knowledgeRecyclerView.setAdapter(knowledgeAdapter);
            knowledgeRecyclerView.setLayoutManager(new LinearLayoutManager(LearnDetailsActivity.this));
            knowledgeAdapter.setOnItemClickListener(new DetailKcdForLearnReportAdapter.KcdLearnReportItemClickListener() {
                @Override
                public void onItemClick(View view, int position, int key) {
                    // Key 0 toggles the row's expansion. Key 1 starts practice for that knowledge
                    // point.
                    switch (key) {
                        case 0:
                            onKnowledgeItemSelected(position);
                            break;
                        case 1:
                            // Same VIP check as the start button. The values "16", "0" and 3 are
                            // passed unchanged to the exercise parameter builder.
                            if (!CourseAuthHelper.hasActiveVipCourse(LearnDetailsActivity.this , MyApplication.getInstance().getDefaultUser())) {
                                accessChecker.handleResourceCheck(4);
                            } else {
                                loadPracticeTests("16", knowledgeList.get(position).getId(), "0", 3);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            Toast.makeText(LearnDetailsActivity.this, "当前没有找到考察点信息", Toast.LENGTH_SHORT).show();
        }

        // Closes the spinner even when the list was empty.
        dismissProgressDialog();
    }
    
    private void setupTypeList(final List<MainTypePeportBean.Levels> levels) {
        // Same structure as setupKnowledgeList. Here levels and mainTypeLevels are the same list
        // from loadMainTypeReport.
        if (levels != null && levels.size() > 0) {
            typeAdapter = new DetailTxForLearnReportAdapter(LearnDetailsActivity.this, mainTypeLevels);
            typeRecyclerView.setAdapter(typeAdapter);
            typeRecyclerView.setLayoutManager(new LinearLayoutManager(LearnDetailsActivity.this));
            typeAdapter.setOnItemClickListener(new DetailTxForLearnReportAdapter.TxLearnReportItemClickListener() {
                @Override
                public void onItemClick(View view, int position, int key) {
                    switch (key) {
                        case 0:
                            onTypeItemSelected(position);
                            break;
                        case 1:
                            // Requests tests for the row's main type. Access is checked after the
                            // response arrives, in launchTestActivity, using the bean's auth
                            // status.
                            loadPracticeForMainType(levels.get(position).getMainType());
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            Toast.makeText(LearnDetailsActivity.this, "当前没有找到题型信息", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
    * 题型选择处理方法
    */
    private void onTypeItemSelected(int position) {
        // Mirrors onKnowledgeItemSelected with the two lists swapped, and uses the same shared
        // throttle.
        long l = SystemClock.uptimeMillis();
        if (l - lastClickTime <= 1000) {
            Toast.makeText(LearnDetailsActivity.this, "亲，您点的太快了！", Toast.LENGTH_SHORT).show();
        } else {
            lastClickTime = l;
            if (selectedTypeIndex == position && typeSelected) {
                typeSelected = false;
                typeAdapter.setExpansion(selectedTypeIndex, false);
                typeAdapter.notifyItemChanged(selectedTypeIndex);
            } else {
                typeSelected = true;
                typeAdapter.setExpansion(position, true);
                typeAdapter.notifyItemChanged(selectedTypeIndex);
                typeAdapter.notifyItemChanged(position);
                // 清除之前的考察选择
                if (knowledges != null && knowledgeAdapter != null) {
                    // Marks the recorded knowledge row collapsed, so only the type expansion stays
                    // flagged.
                    knowledgeSelected = false;
                    knowledgeAdapter.setExpansion(selectedKnowledgeIndex, false);
                    knowledgeAdapter.notifyItemChanged(selectedKnowledgeIndex);
                }
            }
            // Recorded on collapse as well, so the next tap on this row expands it again.
            selectedTypeIndex = position;
        }
    }

    /**
     * Does nothing when no dialog exists or it is not showing, so callers can invoke it
     * repeatedly.
     */
    private void dismissProgressDialog() {
        if(progressDialog != null){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }
    
    private void setStatusBarColor(int color) {
        // setStatusBarColor exists only from API 21, and the window must draw system bar
        // backgrounds for the colour to appear. On older versions nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Helpers are built first because both loads use reportLoader. The type report is requested
     * before the knowledge report.
     */
    private void initData() {
        reportLoader = new ReportDataLoader(this);
        accessChecker = new ExpiredContentHelper(this);
        practiceLoader = new TestResourceManager(this);
        requestBuilder = new PracticeParams();
        // getStringExtra returns null when the extra is absent.
        month = getIntent().getStringExtra("month");
        loadMainTypeReport(month);
        loadKnowledgeReport(month);
    }
    
    /**
     * The dialog cannot be cancelled by the back key or an outside touch, so it closes only
     * through dismissProgressDialog.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在加载数据...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }
    
    private void initView() {
        backButton = findViewById(R.id.backButton);
        startPracticeButton = findViewById(R.id.startPracticeButton);
        knowledgeRecyclerView = findViewById(R.id.knowledgeRecyclerView);
        typeRecyclerView = findViewById(R.id.typeRecyclerView);
        expandKnowledgeButton = findViewById(R.id.expandKnowledgeButton);
        collapseKnowledgeButton = findViewById(R.id.collapseKnowledgeButton);
        knowledgeExpandedView = findViewById(R.id.knowledgeExpandedView);
        knowledgeCollapsedView = findViewById(R.id.knowledgeCollapsedView);
        scrollView = findViewById(R.id.scrollView);
        typeSection = findViewById(R.id.typeSection);
        knowledgeCountLayout = findViewById(R.id.knowledgeCountLayout);
        knowledgeSection = findViewById(R.id.knowledgeSection);
        knowledgeSummaryText = findViewById(R.id.knowledgeSummaryText);
        typeSummaryText = findViewById(R.id.typeSummaryText);
        cakeView = findViewById(R.id.cakeView);
        knowledgeTitleText = findViewById(R.id.knowledgeTitleText);
        typeTitleText = findViewById(R.id.typeTitleText);
        cakeInfoLayout = findViewById(R.id.layoutY);
        cakeExtraLayout = findViewById(R.id.layoutZ);
        summaryLayout = findViewById(R.id.summaryLayout);
        summaryRow = findViewById(R.id.summaryRow);
        emptyLayout = findViewById(R.id.emptyLayout);
    }

    private void showProgressDialog() {
        if(progressDialog != null){
            // Checks isShowing so the same instance is never shown twice.
            if(!progressDialog.isShowing()){
                progressDialog.show();
            }
        }
    }

    /**
     * 获取当月试卷，并按题型启动练习
     */
    public void loadPracticeForMainType(final String mainType) {
        // Uses the same dismiss, init, show order as loadKnowledgeReport, so no earlier dialog is
        // left on screen.
        dismissProgressDialog();
        initProgressDialog();
        showProgressDialog();
        reportLoader.loadGradeSingleItemTests(mainType, new ReportDataLoader.PracticeTestsListener() {
            @Override
            public void onSuccess(PracticeTestsBean data) {
                // A null bean shows a toast and closes the whole activity, not just the dialog.
                if (data != null) {
                    launchTestActivity(data, mainType, 1);
                } else {
                    Toast.makeText(LearnDetailsActivity.this, "当前题型没有对应试题", Toast.LENGTH_SHORT).show();
                    finish();
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(String errorMsg) {
                Toast.makeText(LearnDetailsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }

        });
    }
    
    /**
     * 启动测试Activity
     */
    public void launchTestActivity(final PracticeTestsBean data, final String key, final int practiceType) {
        // Auth is read only when info exists. Any status other than 1 calls the access helper with
        // code 4 and stops here.
        if (data.getInfo() != null && data.getInfo().getAuth().getStatus() != 1) {
            accessChecker.handleResourceCheck(4);
            return;
        }
        // Tests count as present only when info, tests and the parent list all exist and the list
        // is non-empty.
        if (data.getInfo() == null || data.getInfo().getTests() == null || data.getInfo().getTests().getTestParentList() == null || data.getInfo().getTests().getTestParentList().size() <= 0) {
            Toast.makeText(LearnDetailsActivity.this, "没有对应试题", Toast.LENGTH_SHORT).show();
        } else {
            // Resources are downloaded first, and TestActivity opens only from onSuccess. On
            // failure the message is shown as a toast.
            practiceLoader.loadResourcesFromBean(data, new CallbackHolder.DownloadCallback() {
                @Override
                public void onSuccess() {
                    // practiceType 0 (knowledge tests) passes key as the knowledge id. Types 1 and
                    // 2 use the other entry with fixed 0 and "" arguments, so key is not used for
                    // them.
                    if (practiceType == 0) {
                        TestActivity.startActivityForZSD(LearnDetailsActivity.this, data, key, 0, false);
                    } else {
                        TestActivity.startActivityForZHL(LearnDetailsActivity.this, 0, data, "");
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    Toast.makeText(LearnDetailsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    
    /**
     * 获取考察点对应的试题
     */
    public void loadPracticeTests(String typeId, final String id, String ids, Integer subType) {
        initProgressDialog();
        showProgressDialog();
        // Goes through RetrofitHandler directly instead of ReportDataLoader, with parameters from
        // PracticeParams.buildExerciseParams. The stream is composed with
        // RxTransformerHelper.observableIO2Main before subscribing.
        RetrofitHandler.init().getPracticeTests(requestBuilder.buildExerciseParams(typeId, id, ids, subType, null))
                .compose(RxTransformerHelper.observableIO2Main(LearnDetailsActivity.this))
                .subscribe(new BaseObserver<PracticeTestsBean>() {
                    @Override
                    protected void onSuccess(PracticeTestsBean bean) {
                        if (bean != null) {
                            // Launches as practiceType 0, with the knowledge point id as the key.
                            launchTestActivity(bean, id, 0);
                        } else {
                            Toast.makeText(LearnDetailsActivity.this, "当前知识点没有对应试题", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        dismissProgressDialog();
                    }

                    @Override
                    protected void onFailure(String value) {
                        dismissProgressDialog();
                        Toast.makeText(LearnDetailsActivity.this, value, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The subscription is stored under the key "getPracticeTests" in the
                        // shared RxDisposableManagerImpl instance.
                        RxDisposableManagerImpl.getInstance().add("getPracticeTests", d);
                    }
                });
    }
    
    /**
     * Requests the weak tests for the given month and launches them as practiceType 2. A null bean
     * shows a toast and closes the activity.
     */
    public void loadMonthPractice(String month) {
        dismissProgressDialog();
        initProgressDialog();
        showProgressDialog();
        reportLoader.loadReportWeakTests(month, new ReportDataLoader.WeakTestsListener() {
            @Override
            public void onSuccess(PracticeTestsBean data) {
                if (data != null) {
                    launchTestActivity(data, null, 2);
                } else {
                    Toast.makeText(LearnDetailsActivity.this, "没有对应试题", Toast.LENGTH_SHORT).show();
                    finish();
                }
                dismissProgressDialog();
            }

            @Override
            public void onError(String errorMsg) {
                Toast.makeText(LearnDetailsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }

        });
    }
    
}
