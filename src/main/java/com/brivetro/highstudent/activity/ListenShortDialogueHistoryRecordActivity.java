/*
 * Shows a swipe-menu list of short-dialogue practice records. onCreate binds the views, then
 * initData fills historyRecordList through loadRecords. An adapter is attached only when the list
 * is not empty; otherwise a toast is shown and the list stays without rows. The back button closes
 * the screen, and the regular-training link only shows a toast.
 */
package com.brivetro.highstudent.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.HistoryRecordAdapter;
import com.brivetro.highstudent.entity.HistoryRecordList;
import com.brivetro.highstudent.widget.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 短对话——历史记录
 */
public class ListenShortDialogueHistoryRecordActivity extends AppCompatActivity {

    private Button back_btn;//返回按钮
    private TextView regularTrainingLink;
    private SwipeMenuListView history_list;
    private List<HistoryRecordList> historyRecordList;
    private HistoryRecordAdapter adapter;

    private void initData() {
        // The list must exist before loadRecords runs, because loadRecords clears and fills this
        // same object in place.
        historyRecordList = new ArrayList<>();
        loadRecords();
        if (historyRecordList.size() == 0) {
            Toast.makeText(this, "当前题目中没有练习记录!", Toast.LENGTH_SHORT).show();
        } else {
            // The adapter is created only on this path. An empty list leaves history_list with no
            // adapter at all.
            adapter = new HistoryRecordAdapter(historyRecordList, this);
            history_list.setAdapter(adapter);
        }
    }

    private void initView() {
        back_btn = findViewById(R.id.back_btn);
        history_list = findViewById(R.id.history_list);
        regularTrainingLink = findViewById(R.id.regular_training_link);
    }

    private void bindListeners() {
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        regularTrainingLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ListenShortDialogueHistoryRecordActivity.this, "常规训练", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 加载练习记录数据
     */
    public List<HistoryRecordList> loadRecords() {
        // Clearing first means a repeated call replaces the records instead of appending to them.
        historyRecordList.clear();
        for (int i = 0; i < 4; ++i) {
            // Example: i = 0 gives record number "1", "10分" and the 百分制 score 60; i = 3 gives "4",
            // "13分" and 63.
            HistoryRecordList record = new HistoryRecordList("" + (i + 1), (10 + i) + "分", "百分制：" + (60 + i), "2019-1-1 09:00");
            historyRecordList.add(record);
            Log.d("records", record.toString());
        }
        // Returns the field itself. initData ignores the return value and reads the field
        // directly.
        return historyRecordList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_short_dialogue_history_record);

        initView();
        initData();
        bindListeners();
    }
}
