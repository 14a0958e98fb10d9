/*
 * Builds the list of self-test papers for a unit, attaches score statistics to each, and opens a
 * clicked paper once its resources are ready. loadData shows a progress dialog and starts an
 * AsyncTask whose background step runs loadPapers; loadPapers turns each row from getUnitMaps into
 * a map with buildPaperInfo, then assignPaperNames regroups the maps by PaperKind and numbers
 * them. The finished list reaches the callback with code 0 on the main thread. handleResult loads
 * the clicked paper's resources through TestResourceManager before forwarding it.
 */
package com.brivetro.highstudent.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.StudyTimerManager;
import com.brivetro.highstudent.utils.TestResourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperListPresenter extends BaseLoader {
    public ProgressDialog progressDialog;
    private Context context;
    public CallbackHolder.ResultCallback callback;

    /**
     * Raw paper rows for the current unit, as returned by getUnitMaps.
     */
    private List<Map<String, String>> paperRows;
    /**
     * Replaced on each load; written by the background task and returned as its result.
     */
    private List<Map<String, Object>> paperList;
    private ScoreStatistics scoreHelper;
    private final String unitTestTag = "Assist_Unit_Test.class";

    public PaperListPresenter(Context context, CallbackHolder.ResultCallback callback) {
        this.context = context;
        this.callback = callback;
        paperList = new ArrayList<>();
        scoreHelper = new ScoreStatistics(context);
    }

    private Map<String, Object> buildPaperInfo(Map<String, String> paperRow) {
        Map<String, Object> map = new HashMap<>();
        /** 试卷id */
        map.put("PaperId", paperRow.get("PaperId"));
        /** 试卷名称 */
        map.put("PaperName", paperRow.get("PaperName"));
        /** 试卷类型 */
        map.put("PaperType", paperRow.get("PaperType"));
        /**
         * 试卷种类 0 笔试自测卷; 1 听力自测卷; 2 口语自测卷; 3 人机对话自测卷。
         */
        map.put("PaperKind", paperRow.get("PaperKind"));

        String paperId = paperRow.get("PaperId");
        // Written papers (PaperKind "0") are looked up with type 1, all other kinds with type 2.
        int paperType = paperRow.get("PaperKind").equals("0") ? 1 : 2;

        // Score, time, correct count and rate are copied from the statistics map under the same
        // keys.
        Map<String, Object> statistics = scoreHelper.getStatistics(paperId, paperType, 1);
        /** 试卷成绩 */
        map.put("score", statistics.get("score"));
        /** 试卷用时 */
        map.put("time", statistics.get("time"));
        /** 答对题数 */
        map.put("knownum", statistics.get("knownum"));
        /** 正确率 */
        map.put("average", statistics.get("average"));

        return map;
    }

    private void loadPapers() {
        /** 获取试卷信息 */
        paperList = new ArrayList<>();
        paperRows = getUnitMaps();
        // With no rows paperList stays the fresh empty list and naming is skipped.
        if (paperRows.size() > 0) {
            for (int i = 0; i < paperRows.size(); i++) {
                Map<String, Object> map = buildPaperInfo(paperRows.get(i));
                paperList.add(map);

            }
            assignPaperNames();
        }
    }

    /**
     * 按照试卷类型进行过滤
     */
    private List<Map<String, Object>> filterByKind(List<Map<String, Object>> papers, int paperType) {
        List<Map<String, Object>> paperNewlist = new ArrayList<>();
        for (Map<String, Object> paper : papers) {
            // PaperKind must be a String and is compared as text, so "0" matches kind 0 but a
            // value such as "00" does not.
            if (((String) paper.get("PaperKind")).equals("" + paperType)) {
                paperNewlist.add(paper);
            }
        }
        return paperNewlist;
    }

    /**
     * Regroups papers in kind order 0, 1, 2, 3 and numbers each group from 1, so kinds [1, 0, 1]
     * become written paper 1, then listening papers 1 and 2. Papers of any other kind are left out
     * of paperList. The maps are changed in place, and ExWritten is "0" only for written papers.
     */
    private void assignPaperNames() {
        List<Map<String, Object>> oldList = paperList;
        paperList = new ArrayList<Map<String, Object>>();
        // 按试卷类型分组，依次加上新的试卷名称

        // 0 笔试自测卷
        List<Map<String, Object>> list = filterByKind(oldList, 0);
        Log.e("msg", "l_listmap = " + list);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).put("newPaperName", paperNamePrefix(0) + (i + 1));
                list.get(i).put("ExWritten", "0");
            }
        }
        paperList.addAll(list);

        // 1 听力自测卷
        list = filterByKind(oldList, 1);
        if (list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                list.get(i).put("newPaperName", paperNamePrefix(1) + (i + 1));
                list.get(i).put("ExWritten", "1");
            }
        }
        paperList.addAll(list);

        // 2 口语自测卷
        list = filterByKind(oldList, 2);
        if (list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                list.get(i).put("newPaperName", paperNamePrefix(2) + (i + 1));
                list.get(i).put("ExWritten", "1");
            }
        }
        paperList.addAll(list);

        // 3 人机对话自测卷
        list = filterByKind(oldList, 3);
        if (list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                list.get(i).put("newPaperName", paperNamePrefix(3) + (i + 1));
                list.get(i).put("ExWritten", "1");
            }
        }
        paperList.addAll(list);
    }

    public void loadPapersAsync() {
        // doInBackground runs loadPapers off the main thread; onPostExecute runs on the main
        // thread, where the dialog and callback are touched.
        new AsyncTask<Void, Integer, List<Map<String, Object>>>() {


            @Override
            protected List<Map<String, Object>> doInBackground(Void... voids) {
                loadPapers();
                return paperList;
            }

            @Override
            protected void onPostExecute(List<Map<String, Object>> papers) {
                super.onPostExecute(papers);
                CommonUtils.dismissDialog(progressDialog);
                callback.onDataLoaded(papers, 0);
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }
        }.execute();
    }

    @Override
    public void loadData() {
        // Saved in the field so onPostExecute can dismiss it.
        progressDialog = CommonUtils.showProgressDialog(context, "请稍等", "数据加载中...");
        loadPapersAsync();
    }

    @Override
    public <T> void handleResult(T retVal) {

        final Map<String, Object> paper = (Map<String, Object>) retVal;// 点击的条目对应的试卷
        // The clicked map must carry an int testMode, which buildPaperInfo does not set, and a
        // String PaperId.
        final int testMode = (int) paper.get("testMode");// 当前条目的类型
        final String paperId = (String) paper.get("PaperId");

        TestResourceManager resourceManager = new TestResourceManager(context);
        resourceManager.loadByType(testMode, paperId, new CallbackHolder.DownloadCallback() {
            @Override
            public void onSuccess() {
                // The paper is forwarded only while no study timer dialog is showing; otherwise
                // success produces no callback.
                if (!StudyTimerManager.dialogShowing) {
                    callback.onResult(paper, 0);
                }
            }

            @Override
            public void onFail(String msg) {
                // On failure the message is shown as a toast and the callback gets onFailed with
                // code -100.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                callback.onFailed(null, -100);
            }
        });
    }


    /**
     * 不同的试卷类型获取不同的试卷名称标准
     */
    private String paperNamePrefix(int paperKind) {
        // Unknown kinds get an empty prefix, though assignPaperNames only asks for kinds 0 to 3.
        String prefix;
        switch (paperKind) {
            case 0:
                prefix = "笔试自测卷";
                break;
            case 1:
                prefix = "听力自测卷";
                break;
            case 2:
                prefix = "口语自测卷";
                break;
            case 3:
                prefix = "人机对话自测卷";
                break;
            default:
                prefix = "";
                break;
        }
        return prefix;
    }
}
