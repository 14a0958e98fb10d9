/*
 * Screen for the long-dialogue knowledge master. initView binds the views and sets every listener:
 * the history button opens HistoryRecordActivity, jdxlLink opens ListenLongDialogueJDXLActivity,
 * the back button finishes, and the regular-training link shows a toast. Checking either of the
 * two radio buttons shows a toast and calls loadItems, which runs an AsyncTask whose background
 * step returns the items field. onRestart calls loadItems again when the screen comes back after
 * being stopped.
 */
package com.brivetro.highstudent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;

import java.util.List;
import java.util.Map;

/**
 * 长对话——知识大师
 */

public class LongDialogueKnowledgeMasterActivity extends AppCompatActivity {

    private Button historyButton;
    private Button backButton;
    private TextView jdxlLink;
    private TextView regularTrainingLink;
    private RadioGroup typeGroup;
    /**
     * The list handed back by the background step of loadItems.
     */
    private List<Map<String, Object>> items;

    /**
     * The anonymous AsyncTask holds a reference to this activity, and the annotation silences
     * Android lint's warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadItems() {
        new AsyncTask<Void, Integer, List<Map<String, Object>>>() {
            @Override
            protected List<Map<String, Object>> doInBackground(Void... args) {
                // Returns the field as it stands and does no work of its own on the background
                // thread.
                return items;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(List<Map<String, Object>> result) {
                // Nothing is done with the result beyond the superclass call.
                super.onPostExecute(result);
            }
        }.execute();
    }

    private void initView() {
        historyButton = findViewById(R.id.knowledge_master_history_button);
        backButton = findViewById(R.id.knowledge_master_back_button);
        jdxlLink = findViewById(R.id.jdxl_link);
        regularTrainingLink = findViewById(R.id.regular_training_link);
        typeGroup = findViewById(R.id.type_group);
        RecyclerView knowledgePointList = findViewById(R.id.knowledge_point_list);
        RelativeLayout emptyView = findViewById(R.id.knowledge_master_empty_view);
        LinearLayout networkView = findViewById(R.id.network_view);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LongDialogueKnowledgeMasterActivity.this, HistoryRecordActivity.class);
                startActivity(intent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        jdxlLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LongDialogueKnowledgeMasterActivity.this, ListenLongDialogueJDXLActivity.class);
                startActivity(intent);
            }
        });
        regularTrainingLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(LongDialogueKnowledgeMasterActivity.this, "常规训练", Toast.LENGTH_SHORT).show();
            }
        });

        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only unit_button and section_button are handled; any other checked id does
                // nothing.
                switch (checkedId) {
                    case R.id.unit_button:
                        Toast.makeText(LongDialogueKnowledgeMasterActivity.this, "语块", Toast.LENGTH_SHORT).show();
                        loadItems();
                        break;
                    case R.id.section_button:
                        Toast.makeText(LongDialogueKnowledgeMasterActivity.this, "知识点", Toast.LENGTH_SHORT).show();
                        loadItems();
                        break;
                }
            }
        });
    }

    private void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen_long_dialogue_knowledge_master);

        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs when the user returns after the activity was stopped, for example on coming back
        // from the history or JDXL screen.
        loadItems();
    }
}
