/*
 * Shows a learning report for either a year or a month, with two tab-like buttons to switch range
 * and a wheel picker to choose the period. initData reads the "type" intent extra and opens the
 * matching range for today's date. Every range switch or picked date ends in loadReport, which
 * resets the per-request lists, shows a blocking spinner and asks ReportDataLoader for data. On
 * success the callback stores the mastery lists, keeps the stage entries whose data flag is 1,
 * fills the stage list and redraws both line charts. The charts' empty hints depend on
 * currentMonth, currentYear and selectedYear.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.RlStageReportAdapter;
import com.brivetro.highstudent.entity.ReportMonthBean;
import com.brivetro.highstudent.utils.ReportDataLoader;
import com.brivetro.highstudent.view.StudyReportLine;
import com.brivetro.highstudent.view.SwipeMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 学习报告
 */
public class LearnReportActivity extends AppCompatActivity {
    
    // UI组件
    private TextView yearButton;
    private TextView monthButton;
    private TextView dateText;
    private LinearLayout backLayout;
    
    // 阶段报告相关
    private RecyclerView reportList;
    private LinearLayout stageLayout;
    private TextView reportCountText;
    
    // 图表相关
    private StudyReportLine maintypeLine;
    private StudyReportLine knowledgeLine;
    private TextView knowledgeEmptyText;
    private TextView maintypeEmptyText;
    
    // 数据相关
    private String dateType; // "year" 或 "month"
    /**
     * Today's period as "yyyy-MM", set once in initData; both show methods build the displayed
     * date and the request parameter from it, so switching tabs goes back to the current period
     * rather than a picked one.
     */
    private String currentDate;
    private int currentYear;
    /**
     * One-based month (1–12), compared against chart point indexes to find months not yet reached.
     */
    private int currentMonth;
    /**
     * Year handed to the charts; a picked date sets it to the picked year.
     */
    private int selectedYear;
    
    // 数据加载
    private ReportDataLoader reportLoader;
    private ProgressDialog progressDialog;
    private ReportMonthBean reportBean;
    
    // 知识点数据
    private List<Integer> knowledgeMasters;
    /**
     * Per-point values that drive the knowledge chart and decide whether its empty hint shows.
     */
    private List<Integer> knowledgeLevels;
    
    // 题型数据
    private List<Integer> maintypeMasters;
    private List<Integer> maintypeLevels;
    
    // 阶段报告数据
    private List<ReportMonthBean.ListsBean> listItems;
    /**
     * Total stage-report count as sent by the server; it sets the header count and section
     * visibility, not the size of the filtered listItems.
     */
    private int listsCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_submit_1);
        initView();
        initData();
        bindListeners();
        
        // Runs after setContentView so the window it colors belongs to the inflated layout.
        setStatusBar(ContextCompat.getColor(this, R.color.colorheadbackgroundblue));
    }

    /**
     * 初始化视图组件
     */
    private void initView() {
        // 阶段报告
        reportList = findViewById(R.id.report_list);
        
        // 时间切换按钮
        yearButton = findViewById(R.id.range_year);
        monthButton = findViewById(R.id.range_month);
        
        // 时间显示和返回按钮
        dateText = findViewById(R.id.date_text);
        backLayout = findViewById(R.id.back);
        
        // 阶段报告布局
        stageLayout = findViewById(R.id.stage_report);
        reportCountText = findViewById(R.id.report_count);
        
        // 图表组件
        maintypeLine = findViewById(R.id.maintype_line);
        knowledgeLine = findViewById(R.id.knowledge_line);
        
        // 提示文字
        knowledgeEmptyText = findViewById(R.id.knowledge_empty);
        maintypeEmptyText = findViewById(R.id.maintype_empty);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Expected to be "year" or "month"; any other value loads nothing until a tab is tapped.
        dateType = getIntent().getStringExtra("type");
        reportLoader = new ReportDataLoader(this);
        
        // 初始化日期信息
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 turns January's 0 into 1 and December's 11
        // into 12.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentYear = calendar.get(Calendar.YEAR);
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        currentDate = format.format(date);
        String[] dateStr = currentDate.split("-");
        
        // 按类型加载报告
        if (dateType.equals("year")) {
            showYearReport();
        } else if (dateType.equals("month")) {
            showMonthReport();
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        // 按年切换
        yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearReport();
            }
        });
        
        // 按月切换
        monthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonthReport();
            }
        });
        
        // 返回按钮
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // 日期选择
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's wheels follow the range last set by a tab or by initData.
                if (dateType.equals("month")) {
                    // 月选择器
                    SwipeMenu.Builder builder = SwipeMenu.create(LearnReportActivity.this);
                    builder.setTitle("请选择时间");
                    builder.setTitleColor(Color.parseColor("#333333"));
                    builder.setCancelColor(Color.parseColor("#808080"));
                    builder.setItemColor(Color.parseColor("#333333"));
                    builder.autoDismiss(true);
                    builder.setHeight(80);
                    builder.setShowMonth(true);
                    builder.setShowLabel(true);
                    builder.setSize("large");
                    builder.setConfirmColor(Color.parseColor("#00A0FF"));
                    builder.setWheelColor(Color.parseColor("#999999"));
                    builder.setOnDateSelectedListener(new SwipeMenu.DateSelectListener() {
                        @Override
                        public void onDateSelected(long selectMillis) {
                            Calendar selectedCalendar = Calendar.getInstance();
                            selectedCalendar.setTimeInMillis(selectMillis);
                            // The pattern "yyyy-MM" yields a four-digit year and a two-digit
                            // month, which the split turns into the "年…月" label and the request
                            // parameter.
                            SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
                            format.applyPattern("yyyy-MM");
                            String selectedDate = format.format(new Date(selectMillis));
                            String[] dateParts = selectedDate.split("-");
                            dateText.setText(dateParts[0] + "年" + dateParts[1] + "月");
                            // Keeps the charts' future-month check in step with the picked year.
                            selectedYear = Integer.valueOf(dateParts[0]);
                            loadReport(selectedDate);
                        }
                    });
                    builder.build().show();
                } else if (dateType.equals("year")) {
                    // 年选择器
                    SwipeMenu.Builder builder = SwipeMenu.create(LearnReportActivity.this);
                    builder.setTitle("请选择时间");
                    builder.setTitleColor(Color.parseColor("#333333"));
                    builder.setCancelColor(Color.parseColor("#808080"));
                    builder.setItemColor(Color.parseColor("#333333"));
                    builder.autoDismiss(true);
                    builder.setHeight(80);
                    builder.setShowYear(true);
                    builder.setShowLabel(true);
                    builder.setSize("large");
                    builder.setConfirmColor(Color.parseColor("#00A0FF"));
                    builder.setWheelColor(Color.parseColor("#999999"));
                    builder.setOnDateSelectedListener(new SwipeMenu.DateSelectListener() {
                        @Override
                        public void onDateSelected(long selectMillis) {
                            Calendar selectedCalendar = Calendar.getInstance();
                            selectedCalendar.setTimeInMillis(selectMillis);
                            SimpleDateFormat format = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
                            // In year mode the picked time is reduced to its four-digit year,
                            // which is used for the label, for selectedYear and as the request
                            // parameter.
                            format.applyPattern("yyyy");
                            dateText.setText(format.format(new Date(selectMillis)) + "年");
                            selectedYear = Integer.valueOf(format.format(new Date(selectMillis)));
                            loadReport(format.format(new Date(selectMillis)));
                        }
                    });
                    builder.build().show();
                }
            }
        });
    }

    /**
     * 显示月报告
     */
    private void showMonthReport() {
        // 设置选中状态
        yearButton.setBackground(null);
        yearButton.setTextColor(Color.parseColor("#ffffff"));
        monthButton.setBackground(getResources().getDrawable(R.drawable.bg_date_choose_both));
        monthButton.setTextColor(Color.parseColor("#525252"));
        
        // 显示日期
        String[] dateParts = currentDate.split("-");
        dateText.setText(dateParts[0] + "年" + dateParts[1] + "月");
        // dateType is set before loadReport because the success callback passes it to both charts.
        dateType = "month";
        // The month request parameter has the form "yyyy-MM".
        loadReport(dateParts[0] + "-" + dateParts[1]);
    }

    /**
     * 显示年报告
     */
    private void showYearReport() {
        // 设置选中状态
        monthButton.setBackground(null);
        monthButton.setTextColor(Color.parseColor("#ffffff"));
        yearButton.setBackground(getResources().getDrawable(R.drawable.bg_date_choose_both));
        yearButton.setTextColor(Color.parseColor("#525252"));
        
        dateType = "year";
        String[] dateParts = currentDate.split("-");
        dateText.setText(dateParts[0] + "年");
        String year = dateParts[0];
        try {
            selectedYear = Integer.valueOf(year);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            selectedYear = currentYear;
        }
        // The year request parameter is the four-digit year alone.
        loadReport(year);
    }

    /**
     * 加载报告数据
     * @param dateParam 日期参数
     */
    private void loadReport(String dateParam) {
        new ReportMonthBean();
        // Resets per-request state. onSuccess appends to listItems, so it must start empty or
        // entries from an earlier range would pile up.
        knowledgeLevels = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        maintypeLevels = new ArrayList<>();
        listItems = new ArrayList<>();
        listsCount = 0;
        
        // A fresh non-cancelable dialog is built for each request, so the user cannot interact
        // until a callback dismisses it.
        initProgressDialog();
        showProgressDialog();
        
        // 请求报告数据
        reportLoader.loadReportMonthCounts(dateParam, new ReportDataLoader.ReportMonthListener() {
            @Override
            public void onSuccess(ReportMonthBean reportBean) {
                // Holds the latest successful response for the activity.
                LearnReportActivity.this.reportBean = reportBean;
                
                // 获取知识点掌握度数据
                knowledgeLevels = reportBean.getKnowledgeLevels();
                knowledgeMasters = reportBean.getKnowledgeMasters();
                
                // 获取题型掌握度数据
                maintypeLevels = reportBean.getMaintypeLevels();
                maintypeMasters = reportBean.getMaintypeMasters();
                
                // 获取阶段报告数据
                for (int i = 0; i < reportBean.getLists().size(); i++) {
                    if (reportBean.getLists().get(i).getDataFlag() == 1) {
                        listItems.add(reportBean.getLists().get(i));
                    }
                }
                // Taken from the server, so the header can show a different number than the rows
                // kept by the filter.
                listsCount = reportBean.getListsCount();
                
                // 显示阶段报告
                if (listsCount != 0 && listItems != null) {
                    NonScrollLayoutManager layoutManager = new NonScrollLayoutManager(LearnReportActivity.this);
                    // Turns off the list's own vertical scrolling through NonScrollLayoutManager.
                    layoutManager.setScrollEnabled(false);
                  
                    RlStageReportAdapter adapter = new RlStageReportAdapter(LearnReportActivity.this, listItems, listItems.size());
                    reportList.setLayoutManager(layoutManager);
                    reportList.setAdapter(adapter);
                    stageLayout.setVisibility(View.VISIBLE);
                    
                    // Html.fromHtml renders the count in blue inside the label; a listsCount of 4
                    // shows "阶段报告·共4次" with the 4 highlighted.
                    String countHtml = "<p>阶段报告·共<font size=\"18sp\" color=#0FA2FF>" + listsCount + "</font>次</p>";
                    reportCountText.setText(Html.fromHtml(countHtml));
                } else {
                    stageLayout.setVisibility(View.GONE);
                }
                
                // 更新图表
                updateKnowledgeLine();
                updateMaintypeLine();
                dismissProgressDialog();
            }

            @Override
            public void onError(String errorMessage) {
                // On error the stage section is hidden and the charts are left as they were, since
                // neither update method runs.
                stageLayout.setVisibility(View.GONE);
                dismissProgressDialog();
            }

            @Override
            public void onFinished() {
                // dismissProgressDialog checks isShowing, so dismissing from onSuccess or onError
                // and again here does no harm.
                dismissProgressDialog();
            }
        });
    }

    /**
     * 更新知识点掌握度图表
     */
    private void updateKnowledgeLine() {
        // Looks the chart up again by id and counts the points that are not pending, to decide
        // whether to show the empty hint.
        knowledgeLine = findViewById(R.id.knowledge_line);
        if (knowledgeLevels != null && knowledgeLevels.size() != 0) {
            knowledgeEmptyText.setVisibility(View.GONE);
            int dataCount = 0;
            for (int i = 0; i < knowledgeLevels.size(); i++) {
                // A point is skipped only when its value is 0, its index is at or past
                // currentMonth, and selectedYear is not before currentYear; with currentMonth 5 in
                // the current year, a zero at index 7 is skipped but a zero at index 2 counts.
                if (knowledgeLevels.get(i) == 0 && i >= currentMonth && selectedYear >= currentYear) {
                    // 跳过条件
                } else {
                    dataCount++;
                }
            }
            if (dataCount <= 0) {
                knowledgeEmptyText.setVisibility(View.VISIBLE);
            }
        } else {
            knowledgeEmptyText.setVisibility(View.VISIBLE);
        }
        // setData runs even when the list is empty, passing the line color, the range type and the
        // year.
        knowledgeLine.setData(knowledgeLevels, "#505CFF", dateType, selectedYear);
    }

    /**
     * 更新题型掌握度图表
     */
    private void updateMaintypeLine() {
        // Same counting rule as the knowledge chart, applied to the question-type levels.
        maintypeLine = findViewById(R.id.maintype_line);
        if (maintypeLevels != null && maintypeLevels.size() != 0) {
            maintypeEmptyText.setVisibility(View.GONE);
            int dataCount = 0;
            for (int i = 0; i < maintypeLevels.size(); i++) {
                // Zero values in months not yet reached in the current or a later year are left
                // out of the count.
                if (maintypeLevels.get(i) == 0 && i >= currentMonth && selectedYear >= currentYear) {
                    // 跳过条件
                } else {
                    dataCount++;
                }
            }
            if (dataCount <= 0) {
                maintypeEmptyText.setVisibility(View.VISIBLE);
            }
        } else {
            maintypeEmptyText.setVisibility(View.VISIBLE);
        }
        maintypeLine.setData(maintypeLevels, "#FFBB50", dateType, selectedYear);
    }

    /**
     * 设置状态栏颜色
     * @param color 颜色值
     */
    private void setStatusBar(int color) {
        // Window.setStatusBarColor needs API 21; older versions keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 创建加载对话框
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在加载数据...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog() {
        // The isShowing check stops a second show call on a dialog that is already visible.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    
    /**
     * 可禁用竖向滚动的LayoutManager
     */
    private class NonScrollLayoutManager extends LinearLayoutManager {
        
        /**
         * Starts true; turning it off makes canScrollVertically return false whatever the base
         * manager allows.
         */
        private boolean scrollEnabled = true;
        
        public NonScrollLayoutManager(Context context) {
            super(context);
        }
        
        public void setScrollEnabled(boolean enabled) {
            this.scrollEnabled = enabled;
        }
        
        @Override
        public boolean canScrollVertically() {
            // Both the flag and LinearLayoutManager's own answer must be true for vertical
            // scrolling.
            return scrollEnabled && super.canScrollVertically();
        }
    }
}
