/*
 * Shows practice history records in a SwipeMenuListView, picking one of two fixed four-entry
 * record sets by the "mode" argument. onCreateView reads the mode, initViews creates the shared
 * records list, and loadData runs an AsyncTask. The task shows a blocking progress dialog, fills
 * records off the main thread through loadRecords, then either toasts that there are no records or
 * binds a HistoryRecordAdapter. onDestroyView cancels the task and closes the dialog.
 */
package com.brivetro.highstudent.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.HistoryRecordAdapter;
import com.brivetro.highstudent.entity.HistoryRecordList;
import com.brivetro.highstudent.widget.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentHistoryRecordOverview extends Fragment {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Keeps the pool between 2 and 4 threads: 8 cores give min(7, 4) = 4, while 2 cores give
     * min(1, 4) = 1, which the outer max raises to 2.
     */
    private static final int poolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    private View rootView;
    private SwipeMenuListView listView;
    private ProgressDialog progressDialog;//进度条Dialog
    private boolean shouldLoad;
    private AsyncTask<Void, Integer, List<HistoryRecordList>> loadTask;
    private HistoryRecordAdapter adapter;
    /**
     * Created by initViews and cleared and refilled by loadRecords on the AsyncTask's background
     * thread, so loadData must run only after initViews.
     */
    private List<HistoryRecordList> records;



    /**
     * Read from the "mode" argument in onCreateView; 1 and 2 choose a record set in loadRecords
     * and gate the pool tasks, and any other value leaves the list empty.
     */
    private int mode;
    private String emptyHint = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);



        }
    };

    /**
     * Each call builds a new pool and a new AsyncTask that replaces loadTask. It then shuts the
     * pool down, which refuses new work but still runs the two tasks already submitted.
     */
    private void loadData(boolean shouldLoad) {
        if (!shouldLoad) {
            return;
        }
        ExecutorService fixedThreadPool = Executors.newFixedThreadPool(poolSize);

        loadTask = new AsyncTask<Void, Integer, List<HistoryRecordList>>() {
            @Override
            protected List<HistoryRecordList> doInBackground(Void... params) {
                records = loadRecords();
                return records;
            }

            @Override
            protected void onPostExecute(List<HistoryRecordList> result) {
                super.onPostExecute(result);
                dismissProgress(progressDialog);
                // An empty result, which loadRecords returns for any mode other than 1 or 2, gets
                // a toast, and no adapter is set.
                if (result.size() == 0) {
                    Toast.makeText(getActivity(),"当前题目中没有练习记录!",Toast.LENGTH_SHORT).show();
                }else {
                    adapter = new HistoryRecordAdapter(result, getActivity());
                    listView.setAdapter(adapter);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The first argument becomes the dialog title and the second its message. The user
                // cannot cancel the dialog, so it stays until onPostExecute or onDestroyView
                // dismisses it.
                progressDialog = showProgress("请稍等", "正在加载...");
            }
        };
        loadTask.execute();

        fixedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if(mode==1){
                    handler.sendEmptyMessage(0);
                }

            }
        });
        fixedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                if (mode==2){
                    handler.sendEmptyMessage(0);

                }
            }
        });

        fixedThreadPool.shutdown();
    }



    private void initViews() {
        listView = rootView.findViewById(R.id.history_recyclerview);
        records = new ArrayList<>();

    }

    public static FragmentHistoryRecordOverview newInstance(int mode) {
        FragmentHistoryRecordOverview fragment = new FragmentHistoryRecordOverview();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    public static void dismissProgress(ProgressDialog alert) {
        if (alert != null && alert.isShowing()) {
            alert.dismiss();
        }
    }

    /**
     * The shared list is cleared before filling, so a repeated call still yields four entries, not
     * eight. In mode 1, entry i (0..3) gets number i+1, score 10+i and percentage 60+i; for
     * example, i = 2 gives "3", "12分" and "百分制：62". Mode 2 uses 20+i and 80+i with another fixed
     * time.
     */
    public List<HistoryRecordList> loadRecords() {
        //历史记录数据
        records.clear();

        if (mode==1){
            HistoryRecordList historyRecordList;
            for (int i = 0; i < 4; i++) {
                String num = (i + 1) + "";
                String degree = (10 + i) + "分";
                int x = (60 + i);
                String percentage = "百分制：" + x;
                String time = "2019-1-1 09:00";
                historyRecordList = new HistoryRecordList(num, degree, percentage, time);
                records.add(historyRecordList);
                Log.d("dev", historyRecordList.toString());

                }
        }else if (mode==2)
        {HistoryRecordList historyRecordList;
            for (int i = 0; i < 4; i++) {
                String num = (i + 1) + "";
                String degree = (20 + i) + "分";
                int x = (80 + i);
                String percentage = "百分制：" + x;
                String time = "2019-2-2 09:00";
                historyRecordList = new HistoryRecordList(num, degree, percentage, time);
                records.add(historyRecordList);
                Log.d("dev", historyRecordList.toString());}

        }

        return records;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getInt("column-count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_record, container, false);
        if (getArguments() != null) {
            mode = getArguments().getInt("mode");
        }
        shouldLoad = true;
        initViews();
        loadData(shouldLoad);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // cancel(true) may interrupt the background thread, and a cancelled AsyncTask skips
        // onPostExecute, so the dialog is closed here instead; dismissProgress ignores a null or
        // already closed dialog.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        dismissProgress(progressDialog);
        super.onDestroyView();
    }

    public ProgressDialog showProgress(String msg, String title) {
        ProgressDialog alert = new ProgressDialog(getActivity());
        alert.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        alert.setTitle(msg);
        alert.setMessage(title);
        alert.setCancelable(false);
        alert.setCanceledOnTouchOutside(false);
        alert.show();
        return alert;
    }


}
