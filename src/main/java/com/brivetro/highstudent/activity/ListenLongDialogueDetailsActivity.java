/*
 * Detail screen for a long-dialogue listening item that wires four views: the history button opens
 * HistoryRecordActivity, back finishes, the knowledge text opens ListenLongDialogueJDXLActivity,
 * and the hint text shows a short toast. All the work happens in initView after the layout is set;
 * initData has no body.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.R;

/**
 * 长对话听力
 */
public class ListenLongDialogueDetailsActivity extends AppCompatActivity {
    private Button historyButton;
    private Button backButton;
    private TextView knowledgeText;
    private TextView hintText;

    private void initView() {
        historyButton = findViewById(R.id.activity_listen_long_dialogue_history_text);
        backButton = findViewById(R.id.activity_listen_long_dialogue_details_back);
        knowledgeText = findViewById(R.id.activity_listen_long_dialogue_details_knowledge);
        hintText = findViewById(R.id.activity_listen_long_dialogue_details_analyze);

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the history screen on top of this one without passing extras.
                Intent historyIntent = new Intent(ListenLongDialogueDetailsActivity.this, HistoryRecordActivity.class);
                startActivity(historyIntent);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the screen that launched this activity.
                finish();
            }
        });
        knowledgeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the knowledge screen without extras; this activity stays on the back
                // stack.
                Intent knowledgeIntent = new Intent(ListenLongDialogueDetailsActivity.this, ListenLongDialogueJDXLActivity.class);
                startActivity(knowledgeIntent);
            }
        });
        hintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a fixed short message instead of opening a new screen.
                Toast.makeText(ListenLongDialogueDetailsActivity.this, "\u752f\u6b4c\ue749\u7481\ue160\u7c8c", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Has no body; onCreate still calls it after initView.
     */
    private void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because its findViewById calls search the
        // inflated views.
        setContentView(R.layout.activity_listen_long_dialogue_details);
        initView();
        initData();
    }
}
