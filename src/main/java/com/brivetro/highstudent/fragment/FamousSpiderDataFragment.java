/*
 * Shows a radar chart that compares a student's four practice scores for listening, speaking,
 * reciting and writing with class and grade figures. When the view is created, the chart is bound
 * and drawn with no data. A background task then checks the network and asks
 * KnowledgeDataRepository for a SixMessageBean. The success callback stores the result in
 * sixMessage and calls buildChartData. That method turns the personal, grade and class rank lists
 * into three four-axis series, puts them in chartData in the order personal, class, grade, and
 * posts updateChart to the UI thread.
 */
package com.brivetro.highstudent.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.BookClassRanks;
import com.brivetro.highstudent.entity.BookGradeRanks;
import com.brivetro.highstudent.entity.Count;
import com.brivetro.highstudent.entity.PersonalRank;
import com.brivetro.highstudent.entity.SixMessageBean;
import com.brivetro.highstudent.entity.TitleValueEntity;
import com.brivetro.highstudent.utils.NetworkUtils;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.KnowledgeDataRepository;
import com.brivetro.highstudent.widget.SpiderWebChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class FamousSpiderDataFragment extends Fragment {
    /**
     * Set in onAttach. It is the context for the network check, the repository and the toast, and
     * it posts chart updates to the UI thread. buildChartData skips posting while it is null.
     */
    private Activity activity;
    private SpiderWebChart spiderChart;
    /**
     * Reused across loads: buildChartData clears and refills this same list object, which is then
     * handed to the chart.
     */
    private List<List<TitleValueEntity>> chartData = new ArrayList<>();
    /**
     * Written by the repository success callback just before buildChartData reads it. Null means
     * no data yet, which gives all-zero series.
     */
    private SixMessageBean sixMessage;

    /**
     * Linear search that returns the first Count whose index id equals indexId, or null when none
     * match. Every entry needs a non-null index id, because equals is called on it.
     */
    private Count findCountByIndex(List<Count> list, String indexId) {
        for (Count count : list) {
            if (count.getIndex_id().equals(indexId)) {
                return count;
            }
        }
        return null;
    }

    /**
     * 更新雷达图数据
     *
     * @param data 雷达图数据列表
     */
    private void updateChart(List<List<TitleValueEntity>> data){
        // Called with null from onViewCreated before any data exists, then with chartData on the
        // UI thread after each successful load. The grid is set to 4 latitude and 4 longitude
        // lines after the data each time.
        spiderChart.setData(data);
        spiderChart.setLatitudeNum(4);
        spiderChart.setLongtitudeNum(4);
    }

    /**
     * 构建雷达图数据（个人能力、班级能力、年级能力）
     */
    private void buildChartData(){
        // The chart is bound in onViewCreated; until then there is nothing to draw, so no data is
        // built.
        if (spiderChart == null) {
            return;
        }
        List<TitleValueEntity> personalList, classList, gradeList;
        // With no response yet, each series is four zero-valued axes in the fixed subject order.
        if (sixMessage == null) {
            personalList = new ArrayList<>();
            personalList.add(new TitleValueEntity("练听力", 0));
            personalList.add(new TitleValueEntity("练口语", 0));
            personalList.add(new TitleValueEntity("背课文", 0));
            personalList.add(new TitleValueEntity("写作文", 0));

            gradeList = new ArrayList<>();
            gradeList.add(new TitleValueEntity("练听力", 0));
            gradeList.add(new TitleValueEntity("练口语", 0));
            gradeList.add(new TitleValueEntity("背课文", 0));
            gradeList.add(new TitleValueEntity("写作文", 0));

            classList = new ArrayList<>();
            classList.add(new TitleValueEntity("练听力", 0));
            classList.add(new TitleValueEntity("练口语", 0));
            classList.add(new TitleValueEntity("背课文", 0));
            classList.add(new TitleValueEntity("写作文", 0));
        } else {
            //===============1、个人能力
            personalList = new ArrayList<>();
            List<PersonalRank> personal_rank = sixMessage.getPersonalRank();
            List<Count> count = sixMessage.getCount();
            Map<String, Float> name_score = new HashMap<>();
            // Axis titles, shared by the personal, grade and class series so that all three line
            // up by title.
            String[] subjects = {"练听力", "练口语", "背课文", "写作文"};
            // A null or empty personal list skips straight to the zero fill below, giving four
            // zero axes.
            if (personal_rank != null && personal_rank.size() > 0) {
                // The pass number decides which index id is accepted: pass 3 takes id 6, pass 4
                // takes 7, pass 5 takes 9 and pass 6 takes 8, while passes 1 and 2 match nothing.
                // This fixes the axis order as listening, speaking, reciting, writing, whatever
                // order the records arrive in.
                for (int i = 1; i < 7; i++) {
                    //如果返回了不同年级的数据，则只取第一条数据所在年级的数据
                    for (int j = 0; j < personal_rank.size(); j++) {
                        try {
                            // Records whose grade id differs from the first record's are skipped.
                            // If the first record's grade id is null, the exception is caught and
                            // the record is kept.
                            if (!(personal_rank.get(0).getGrade_id()).equals(personal_rank.get(j).getGrade_id())) {
                                continue;
                            }
                        } catch (Exception e) {

                        }

                        // Index ids must be numeric strings. Surrounding spaces are trimmed, but
                        // any other text makes parseInt throw out of this method.
                        int index_id = Integer.parseInt(personal_rank.get(j).getIndex_id().trim());
                        if (i == 3 && index_id == 6) {
                            // Levels are divided by ten, so a level of 85 becomes 8.5.
                            personalList.add(new TitleValueEntity(subjects[0], (float) (personal_rank.get(j).getLevel() / 10.0)));
                            // Each matching record appends an axis, so two same-grade records with
                            // one index id give two axes with the same title. The map keeps only
                            // the last value and mainly records which subjects were seen.
                            name_score.put(subjects[0], (float) (personal_rank.get(j).getLevel() / 10.0));
                        } else if (i == 4 && index_id == 7) {
                            personalList.add(new TitleValueEntity(subjects[1], (float) (personal_rank.get(j).getLevel() / 10.0)));
                            name_score.put(subjects[1], (float) (personal_rank.get(j).getLevel() / 10.0));
                        } else if (i == 5 && index_id == 9) {
                            personalList.add(new TitleValueEntity(subjects[2], (float) (personal_rank.get(j).getLevel() / 10.0)));
                            name_score.put(subjects[2], (float) (personal_rank.get(j).getLevel() / 10.0));

                        } else if (i == 6 && index_id == 8) {
                            //写作文得分的算法有点特殊
                            Count itemCount = null;
                            if (count != null && count.size() > 0) {
                                // The writing record's count is looked up by its own index id, 8.
                                itemCount = findCountByIndex(count, String.valueOf(index_id));
                            }
                            // A missing count or a count of zero gives a zero score, which also
                            // keeps the formula below from dividing by zero.
                            if (itemCount == null || itemCount.getCount() == 0) {
                                personalList.add(new TitleValueEntity(subjects[3], 0));
                                name_score.put(subjects[3], 0.0F);
                            } else {
                                // Writing is the level taken as a percentage of the count, then
                                // divided by ten: level 30 with count 5 gives 30*100/5 = 600, then
                                // 60.0.
                                personalList.add(new TitleValueEntity(subjects[3], (float) (personal_rank.get(j).getLevel() * 100.0F / itemCount.getCount() / 10.0)));
                                name_score.put(subjects[3], (float) (personal_rank.get(j).getLevel() * 100.0F / itemCount.getCount() / 10.0));
                            }
                        }
                    }
                }
            }
            //如果某一项未出现在返回值中，则用零替代
            for (int i = 0; i < 4; i++) {
                // Subjects absent from the response are appended as zeros after the ones found. If
                // speaking is missing, the order becomes listening, reciting, writing, speaking.
                if (!name_score.containsKey(subjects[i])) {
                    personalList.add(new TitleValueEntity(subjects[i], 0));
                }
            }


            //===============2、构建年级能力数据
            gradeList = new ArrayList<>();
            // Unlike the personal list, this list is used without a null check, so the response
            // must carry grade ranks, even if the list is empty.
            List<BookGradeRanks> bookGradeRanks = sixMessage.getBookGradeRanks();
            Map<String, Float> nameScoreGrade = new HashMap<>();
            // Same pass-by-index scheme as the personal series, keeping only records from the
            // first record's grade.
            for (int i = 1; i < 7; i++) {
                //如果返回了不同年级的数据，则只取第一条数据所在年级的数据
                for (int j = 0; j < bookGradeRanks.size(); j++) {
                    try {
                        if (!(bookGradeRanks.get(0).getGrade_id()).equals(bookGradeRanks.get(j).getGrade_id())) {
                            continue;
                        }
                    } catch (Exception e) {

                    }
                    int indexId = Integer.parseInt(bookGradeRanks.get(j).getIndex_id().trim());
                    if (i == 3 && indexId == 6) {
                        gradeList.add(new TitleValueEntity(subjects[0], (float) (bookGradeRanks.get(j).getLevel() / 10.0)));
                        nameScoreGrade.put(subjects[0], (float) (bookGradeRanks.get(j).getLevel() / 10.0));
                    } else if (i == 4 && indexId == 7) {
                        gradeList.add(new TitleValueEntity(subjects[1], (float) (bookGradeRanks.get(j).getLevel() / 10.0)));
                        nameScoreGrade.put(subjects[1], (float) (bookGradeRanks.get(j).getLevel() / 10.0));
                    } else if (i == 5 && indexId == 9) {
                        gradeList.add(new TitleValueEntity(subjects[2], (float) (bookGradeRanks.get(j).getLevel() / 10.0)));
                        nameScoreGrade.put(subjects[2], (float) (bookGradeRanks.get(j).getLevel() / 10.0));

                    } else if (i == 6 && indexId == 8) {
                        //写作文得分的算法有点特殊
                        Count itemCount = null;
                        if (count != null && count.size() > 0) {
                            itemCount = findCountByIndex(count, String.valueOf(indexId));
                        }
                        if (itemCount == null || itemCount.getCount() == 0) {
                            gradeList.add(new TitleValueEntity(subjects[3], 0));
                            nameScoreGrade.put(subjects[3], 0.0F);
                        } else {
                            // Same writing formula using the grade record's level and the shared
                            // count list: level 40 with count 8 gives 40*100/8/10 = 50.0.
                            gradeList.add(new TitleValueEntity(subjects[3], (float) (bookGradeRanks.get(j).getLevel() * 100 / itemCount.getCount() / 10.0)));
                            nameScoreGrade.put(subjects[3], (float) (bookGradeRanks.get(j).getLevel() * 100 / itemCount.getCount() / 10.0));
                        }
                    }
                }
            }
            //如果某一项未出现在返回值中，则用零替代
            for (int i = 0; i < 4; i++) {
                if (!nameScoreGrade.containsKey(subjects[i])) {
                    gradeList.add(new TitleValueEntity(subjects[i], 0));
                }
            }
            //===============3、构建班级能力数据
            classList = new ArrayList<>();
            // This list must also be non-null. Records here are filtered by the first record's
            // class id instead of its grade id.
            List<BookClassRanks> bookClassRanks = sixMessage.getBookClassRanks();
            Map<String, Float> nameScoreClass = new HashMap<>();
            for (int i = 1; i < 7; i++) {
                //如果返回了不同班级的数据，则只取第一条数据所在班级的数据
                for (int j = 0; j < bookClassRanks.size(); j++) {
                    try {
                        if (!(bookClassRanks.get(0).getClass_id()).equals(bookClassRanks.get(j).getClass_id())) {
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    int indexId = Integer.parseInt(bookClassRanks.get(j).getIndex_id().trim());
                    if (i == 3 && indexId == 6) {
                        classList.add(new TitleValueEntity(subjects[0], (float) (bookClassRanks.get(j).getLevel() / 10.0)));
                        nameScoreClass.put(subjects[0], (float) (bookClassRanks.get(j).getLevel() / 10.0));
                    } else if (i == 4 && indexId == 7) {
                        classList.add(new TitleValueEntity(subjects[1], (float) (bookClassRanks.get(j).getLevel() / 10.0)));
                        nameScoreClass.put(subjects[1], (float) (bookClassRanks.get(j).getLevel() / 10.0));
                    } else if (i == 5 && indexId == 9) {
                        classList.add(new TitleValueEntity(subjects[2], (float) (bookClassRanks.get(j).getLevel() / 10.0)));
                        nameScoreClass.put(subjects[2], (float) (bookClassRanks.get(j).getLevel() / 10.0));
                    } else if (i == 6 && indexId == 8) {
                        //写作文得分的算法有点特殊
                        Count itemCount = null;
                        if (count != null && count.size() > 0) {
                            itemCount = findCountByIndex(count, String.valueOf(indexId));
                        }
                        if (itemCount == null || itemCount.getCount() == 0) {
                            classList.add(new TitleValueEntity(subjects[3], 0));
                            nameScoreClass.put(subjects[3], 0.0F);
                        } else {
                            classList.add(new TitleValueEntity(subjects[3], (float) (bookClassRanks.get(j).getLevel() * 100.0F / itemCount.getCount() / 10.0)));
                            nameScoreClass.put(subjects[3], (float) (bookClassRanks.get(j).getLevel() * 100.0F / itemCount.getCount() / 10.0));
                        }
                    }
                }
            }
            //如果某一项未出现在返回值中，则用零替代
            for (int i = 0; i < 4; i++) {
                if (!nameScoreClass.containsKey(subjects[i])) {
                    classList.add(new TitleValueEntity(subjects[i], 0));
                }
            }
        }
        // Cleared so that a repeat load replaces the previous three series instead of adding to
        // them.
        chartData.clear();
        //依次添加个人、班级、年级数据
        chartData.add(personalList);
        chartData.add(classList);
        chartData.add(gradeList);

        if (activity != null) {
            // buildChartData runs from the repository callback, which may be off the UI thread, so
            // the chart update is posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateChart(chartData);
                }
            });
        }
    }

    private void requestSixMessage() {
        // A new cached pool is created on each call, so the network check and the repository call
        // run on its thread rather than the UI thread.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Without a network nothing is requested and no message is shown, so the chart
                // keeps the empty state drawn in onViewCreated.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    KnowledgeDataRepository repository = new KnowledgeDataRepository(activity);
                    repository.getSixMessage(new KnowledgeDataRepository.GenericCallback<SixMessageBean>() {
                        @Override
                        public void onSuccess(SixMessageBean data) {
                            // Stored before building, because buildChartData reads the field and
                            // not the argument.
                            sixMessage = data;
                            buildChartData();
                        }

                        @Override
                        public void onError(String errorMessage) {
                            Log.i("tag","onError:雷达图 "+errorMessage);
                            // Errors leave sixMessage and the chart as they were.
                            Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void bindChartView(View view) {
        spiderChart = view.findViewById(R.id.spiderChart);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context must be an Activity, or this cast throws.
        activity = (Activity)context;
        new SpHelper(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.famous_spider_data, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The chart must be bound first, since updateChart and buildChartData both use
        // spiderChart.
        bindChartView(view);
        updateChart(null);
        // Each view creation starts a new request, so recreating the view reloads the data.
        requestSixMessage();
    }
}
