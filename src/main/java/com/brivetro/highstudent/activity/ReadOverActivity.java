/*
 * Shows a student's graded homework result: title, rank and score, a comment, a pie chart of wrong
 * answers per question type, and a deduplicated list of missed knowledge points. onCreate binds
 * the views, then initData reads the title and ReadOverDataBean from the launching intent and runs
 * bindAll. bindAll fills the rank, score and text fields, then calls buildTypeList, which builds
 * the type names and chart slices and finally calls buildErrorList. The screen switches between a
 * chart layout and a result-list layout through toggleView, showChartView and showResultList.
 * Picking a type in the grid redraws the chart for all types or for that one type, using state
 * that pieSlices, allSlices and hasErrors carry over from the build steps.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.ErrorQuestionAdapter;
import com.brivetro.highstudent.adapter.TextOptionAdapter;
import com.brivetro.highstudent.entity.ErrorQuestionBean;
import com.brivetro.highstudent.entity.ReadOverDataBean;
import com.brivetro.highstudent.view.ChartEntry;
import com.brivetro.highstudent.view.MyListView;
import com.brivetro.highstudent.view.CountPieChart;
import com.brivetro.highstudent.view.PieSlice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReadOverActivity extends BaseActivity {
    private RelativeLayout rootLayout;
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout filterLayout;
    private TextView rankView;
    private TextView allRankView;
    private TextView scoreView;
    private TextView averageScoreView;
    private LinearLayout scoreLayout;
    private TextView nameView;
    private TextView commentView;
    private TextView teacherView;
    private LinearLayout resultLayout;
    private TextView typeSelectedView;
    private ImageView arrowView;
    /**
     * Rebuilt in buildTypeList and again each time toggleView opens the result list, each time
     * given the type name currently shown in typeSelectedView.
     */
    private TextOptionAdapter typeAdapter;
    private GridView typeGrid;
    /**
     * Index 0 is always the all-types label, followed by one main type title per entry of
     * readOverData.getTests(), so grid positions map straight onto this list.
     */
    private List<String> typeNames;
    private CountPieChart pieChart;
    private RelativeLayout chartLayout;
    private RelativeLayout errorPanel;
    private View divider;
    private LinearLayout errorLayout;
    private MyListView errorListView;
    private ErrorQuestionAdapter errorAdapter;
    private List<ErrorQuestionBean> errorQuestions;
    /**
     * Scratch reference reused by buildErrorList; each loop iteration assigns a new bean before
     * adding it to errorQuestions.
     */
    private ErrorQuestionBean errorQuestion;
    /**
     * Cycled by index modulo length in buildTypeList, so with five colours the sixth type reuses
     * the first colour.
     */
    private String[] chartColors = {"#f5eb6a", "#bcd35a", "#4ab45b", "#43bcd2", "#f0b44d"};
    private ReadOverDataBean readOverData;
    private String homeworkTitle = "";
    /**
     * Working slice list: buildTypeList fills it with one slice per type, and updateChart later
     * clears it and refills it with two slices for a single type.
     */
    private List<ChartEntry> pieSlices = new ArrayList<>();
    /**
     * Separate list holding the all-types slices, so the all-types choice can be redrawn after
     * updateChart has cleared pieSlices.
     */
    private List<ChartEntry> allSlices = new ArrayList<>();
    /**
     * Set by updateErrorVisibility once any error entry has knowledge points; showChartView reads
     * it to decide whether the error section comes back when the chart view is shown again.
     */
    private boolean hasErrors = false;

    /**
     * Null fields leave the layout's text in place; the teacher line gets a fixed label whenever a
     * teacher name exists, and the name itself is not shown.
     */
    private void bindBasicInfo() {
        if (readOverData.getName() != null) {
            nameView.setText(readOverData.getName());
        }

        if (readOverData.getComment() != null) {
            commentView.setText(readOverData.getComment());
        }

        if (readOverData.getTname() != null) {
            teacherView.setText("批阅老师留");
        }
    }

    /**
     * Must run before initData, because bindAll and its helpers write to these views.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.info_rl);
        backButton = findViewById(R.id.return_img);
        titleView = findViewById(R.id.title_tv);
        filterLayout = findViewById(R.id.type_list_ll);
        rankView = findViewById(R.id.rank_tv);
        allRankView = findViewById(R.id.all_rank_tv);
        scoreView = findViewById(R.id.score_tv);
        averageScoreView = findViewById(R.id.av_score_tv);
        scoreLayout = findViewById(R.id.show_score_ll);
        nameView = findViewById(R.id.name_tv);
        commentView = findViewById(R.id.comment_tv);
        teacherView = findViewById(R.id.teacher_tv);
        LinearLayout topActionBar = findViewById(R.id.top_actionbar_ll);
        resultLayout = findViewById(R.id.result_list_ll);
        typeSelectedView = findViewById(R.id.type_name_tv);
        arrowView = findViewById(R.id.arrow_img);
        pieChart = findViewById(R.id.pie_chart);
        typeGrid = findViewById(R.id.type_gv);
        chartLayout = findViewById(R.id.chart_info_rl);
        errorPanel = findViewById(R.id.error_question_rl);
        divider = findViewById(R.id.divider_v);
        errorLayout = findViewById(R.id.error_ll);
        errorListView = findViewById(R.id.error_lv);
    }

    /**
     * Scans error entries in map order and stops at the first one with a non-empty knowledge list,
     * setting hasErrors and showing errorLayout; if there is no such entry, the flag and the
     * layout stay as they were.
     */
    private void updateErrorVisibility() {
        if (readOverData.getErrors() != null && readOverData.getErrors().size() > 0) {
            for (Map.Entry<String, ReadOverDataBean.ReadOverErrorsBean> entry : readOverData.getErrors().entrySet()) {
                List<ReadOverDataBean.ReadOverErrorsBean.ReadOverKnowledgeBean> knowledges = entry.getValue()
                        .getKnowledges();
                if (knowledges != null && knowledges.size() > 0) {
                    hasErrors = true;
                    errorLayout.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
    }

    /**
     * Called after initData, so typeNames and typeAdapter already exist when the grid listener
     * fires.
     */
    private void setListeners() {
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes typeNames directly because the adapter was built from that
                // same list.
                String selectedType = typeNames.get(position);
                typeSelectedView.setText(selectedType);
                typeAdapter.notifyDataSetChanged();
                // Switches back to the chart layout before the chart data changes, so picking a
                // type both closes the result list and redraws.
                showChartView();
                // The all-types entry restores the saved allSlices in mode 0 with the legend
                // shown; any other name builds a two-slice chart for that type in mode 1, titled
                // with the type and with no legend.
                if ("全部题型".equals(selectedType)) {
                    pieChart.setData(allSlices);
                    pieChart.setMode(0);
                    pieChart.setTitleText("");
                    pieChart.setLegendVisible(true);
                } else {
                    updateChart(selectedType);
                    pieChart.setMode(1);
                    pieChart.setTitleText(selectedType);
                    pieChart.setLegendVisible(false);
                }
            }
        });

        // Both the selected-type label and the arrow switch between the chart and the result list.
        typeSelectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView();
            }
        });

        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleView();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * The inverse of showChartView: hides the filter, score, chart and error sections, shows
     * resultLayout, and points the arrow down.
     */
    private void showResultList() {
        filterLayout.setVisibility(View.GONE);
        scoreLayout.setVisibility(View.GONE);
        arrowView.setImageResource(R.drawable.down);
        errorPanel.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        chartLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Entry point for other screens. The extra keys must match those read in initData, and
     * readOverData travels as a Serializable extra because initData reads it back with
     * getSerializableExtra.
     */
    public static void start(Context context, String homeworkTitle, ReadOverDataBean readOverData) {
        Intent intent = new Intent(context, ReadOverActivity.class);
        intent.putExtra("homeworkTitle", homeworkTitle);
        intent.putExtra("readoverData", readOverData);
        context.startActivity(intent);
    }

    private void initData() {
        Intent intent = getIntent();
        // homeworkTitle keeps its empty default when the extra is absent, so bindAll's contains
        // check still has a string to work on.
        if (intent.getStringExtra("homeworkTitle") != null) {
            homeworkTitle = intent.getStringExtra("homeworkTitle");
        }

        if (intent.getSerializableExtra("readoverData") != null) {
            readOverData = (ReadOverDataBean) intent.getSerializableExtra("readoverData");
        }

        // bindAll needs readOverData in place, so it runs after both extras are read.
        bindAll();
        // Moves focus onto the root container so no child view holds it at start-up; toggleView
        // repeats this before showing the result list.
        rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);
        rootLayout.requestFocus();
    }

    private void toggleView() {
        // The filter and score layouts are shown and hidden together. Both hidden means the result
        // list is on screen and the click returns to the chart; otherwise the click opens the
        // result list.
        boolean isFilterVisible = filterLayout.getVisibility() == View.VISIBLE;
        boolean isScoreVisible = scoreLayout.getVisibility() == View.VISIBLE;

        if (!isFilterVisible && !isScoreVisible) {
            showChartView();
        } else {
            rootLayout.setFocusable(true);
            rootLayout.setFocusableInTouchMode(true);
            rootLayout.requestFocus();
            if (typeNames != null && typeNames.size() > 0) {
                // A fresh adapter is built each time with the label's current text, so it receives
                // the name picked most recently.
                typeAdapter = new TextOptionAdapter(this, typeNames, typeSelectedView.getText().toString());
                typeGrid.setAdapter(typeAdapter);
            }
            showResultList();
        }

    }
    private void showChartView() {
        filterLayout.setVisibility(View.VISIBLE);
        scoreLayout.setVisibility(View.VISIBLE);
        arrowView.setImageResource(R.drawable.up);
        errorPanel.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        chartLayout.setVisibility(View.VISIBLE);
        // Unlike the other sections, the error list only reappears if updateErrorVisibility found
        // knowledge points.
        if (hasErrors) {
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.GONE);
        }

    }

    private void bindRankScore() {
        rankView.setText(readOverData.getRank());
        allRankView.setText(readOverData.getAllrank());
        // Rank is compared as a string, so only exactly "1", "2" or "3" recolour rank and score;
        // other ranks keep the layout's colours.
        if ("1".equals(readOverData.getRank())) {
            rankView.setTextColor(Color.parseColor("#ff0000"));
            scoreView.setTextColor(Color.parseColor("#ff0000"));
        } else if ("2".equals(readOverData.getRank())) {
            rankView.setTextColor(Color.parseColor("#ff5a00"));
            scoreView.setTextColor(Color.parseColor("#ff5a00"));
        } else if ("3".equals(readOverData.getRank())) {
            rankView.setTextColor(Color.parseColor("#ffd200"));
            scoreView.setTextColor(Color.parseColor("#ffd200"));
        }
        scoreView.setText(readOverData.getScore());
        averageScoreView.setText(readOverData.getAscore());
    }

    private void bindAll() {
        // Cuts off everything from the last hyphen, e.g. "Unit3-Quiz-2" becomes "Unit3-Quiz"; a
        // title with no hyphen is shown unchanged.
        if (homeworkTitle.contains("-")) {
            homeworkTitle = homeworkTitle.substring(0, homeworkTitle.lastIndexOf("-"));
        }
        titleView.setText(homeworkTitle);

        // Order matters: buildTypeList ends by calling buildErrorList, so the chart, type grid and
        // error list are all ready before onCreate calls setListeners.
        bindRankScore();
        bindBasicInfo();
        buildTypeList();
    }

    private void buildErrorList() {
        // Rebuilt from scratch on each call. When there are no errors it stays empty, and the
        // adapter is still set, so the list view shows nothing.
        errorQuestions = new ArrayList();
        if (readOverData.getErrors() != null && readOverData.getErrors().size() > 0) {
            for (Map.Entry<String, ReadOverDataBean.ReadOverErrorsBean> entry : readOverData.getErrors().entrySet()) {
                List<ReadOverDataBean.ReadOverErrorsBean.ReadOverKnowledgeBean> knowledges = entry.getValue()
                        .getKnowledges();
                if (knowledges != null && knowledges.size() > 0) {
                    // Removes knowledge points whose text repeats an earlier one, in place in the
                    // bean's own list. For each i, j walks from the end down to i+1, so a removal
                    // never shifts an index still to be checked. E.g. texts A,B,A,C,B become
                    // A,B,C,B after i=0 and A,B,C after i=1.
                    for (int i = 0; i < knowledges.size(); i++) {
                        for (int j = knowledges.size() - 1; j > i; j--) {
                            ReadOverDataBean.ReadOverErrorsBean.ReadOverKnowledgeBean tmpBeanj = knowledges.get(j);
                            ReadOverDataBean.ReadOverErrorsBean.ReadOverKnowledgeBean tmpBeani = knowledges.get(i);
                            if (tmpBeanj.getText().equals(tmpBeani.getText())) {
                                knowledges.remove(j);
                            }
                        }
                    }

                    // Each remaining point becomes one row carrying its parent entry's question
                    // number and main type title, so one error entry can yield several rows.
                    for (int ii = 0; ii < knowledges.size(); ii++) {
                        errorQuestion = new ErrorQuestionBean();
                        errorQuestion.setQsNum(entry.getValue().getQs_num());
                        errorQuestion.setTestId(knowledges.get(ii).getTest_id());
                        errorQuestion.setKnowledgeText(knowledges.get(ii).getText());
                        errorQuestion.setMainTypeTitle(entry.getValue().getTesttype());
                        errorQuestions.add(errorQuestion);
                    }
                }
            }
        }
        // Runs after deduplication; a list that was non-empty is still non-empty afterwards, so
        // removing duplicates does not change the visibility result.
        updateErrorVisibility();
        errorAdapter = new ErrorQuestionAdapter(this, errorQuestions);
        errorListView.setAdapter(errorAdapter);
    }

    /**
     * For an entry whose main type title matches, builds a wrong-answer slice and a grey remainder
     * slice, e.g. a total of 10 with 3 wrong gives slices of 3 and 7. If several entries share the
     * title, the last one wins because pieSlices is cleared on each match; if none match,
     * pieSlices keeps its earlier content.
     */
    private void updateChart(String selectedType) {
        if (readOverData.getTests() != null && readOverData.getTests().size() > 0) {
            for (Map.Entry<String, ReadOverDataBean.ReadOverTestsBean> entry : readOverData.getTests().entrySet()) {
                if (selectedType.equals(entry.getValue().getMainTypeTitle())) {
                    int total = entry.getValue().getTotal_num();
                    int wrongCount = entry.getValue().getWrong_num();
                    ChartEntry wrongSlice = new PieSlice(wrongCount, "#f0b44d", entry.getValue().getMainTypeTitle(),
                            total);
                    ChartEntry allocSlice = new PieSlice(total - wrongCount, "#808080",
                            entry.getValue().getMainTypeTitle(), total);
                    pieSlices.clear();
                    pieSlices.add(wrongSlice);
                    pieSlices.add(allocSlice);
                }
            }
        }
        pieChart.setData(pieSlices);
    }

    /**
     * Position 0 is the all-types label so typeNames lines up with the grid. Each test entry then
     * adds its title and a slice sized by its wrong count, with the total passed alongside.
     */
    private void buildTypeList() {
        typeNames = new ArrayList<>();
        typeNames.add("全部题型");
        if (readOverData.getTests() != null && readOverData.getTests().size() > 0) {
            int sliceIndex = 0;
            for (Map.Entry<String, ReadOverDataBean.ReadOverTestsBean> entry : readOverData.getTests().entrySet()) {
                typeNames.add(entry.getValue().getMainTypeTitle());
                PieSlice pieSlice = new PieSlice(entry.getValue().getWrong_num(),
                        chartColors[sliceIndex % chartColors.length], entry.getValue().getMainTypeTitle(),
                        entry.getValue().getTotal_num());
                pieSlices.add(pieSlice);
                sliceIndex++;
            }
        }
        // Copies the full slice set before updateChart can clear pieSlices; the two lists share
        // the slice objects but are separate lists.
        allSlices.addAll(pieSlices);
        pieChart.setData(pieSlices);
        pieChart.setAnimEnable(true);
        pieChart.setLegendVisible(true);
        pieChart.setTitleText("");
        // At this point typeSelectedView still holds the layout's initial text.
        typeAdapter = new TextOptionAdapter(this, typeNames, typeSelectedView.getText().toString());
        typeGrid.setAdapter(typeAdapter);
        buildErrorList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myread_over_layout);
        bindViews();
        initData();
        setListeners();
    }
}
