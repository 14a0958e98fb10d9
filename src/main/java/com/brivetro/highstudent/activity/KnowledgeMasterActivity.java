/*
 * Shows a menu screen whose four controls are all wired in initView. History opens
 * HistoryRecordActivity, the jdxl control opens JDXLActivity, the normal training control only
 * shows a toast, and close finishes the activity. initData runs after initView and has no body.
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

public class KnowledgeMasterActivity extends AppCompatActivity {
    private Button historyButton;
    private Button closeButton;
    private TextView jdxlButton;
    private TextView normalTrainButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_master);
        initView();
        initData();
    }

    /**
     * Looks up each control and attaches its click handler in the same pass, so the handlers exist
     * as soon as onCreate returns.
     */
    private void initView() {
        historyButton = findViewById(R.id.history_button);
        closeButton = findViewById(R.id.close_button);
        jdxlButton = findViewById(R.id.jdxl_button);
        normalTrainButton = findViewById(R.id.normal_train_button);

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new HistoryRecordActivity on top of this screen, which stays
                // in the back stack.
                Intent intent = new Intent(KnowledgeMasterActivity.this, HistoryRecordActivity.class);
                startActivity(intent);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        jdxlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens JDXLActivity the same way, leaving this screen underneath.
                Intent intent = new Intent(KnowledgeMasterActivity.this, JDXLActivity.class);
                startActivity(intent);
            }
        });

        normalTrainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a short toast with the control's label and opens no screen.
                Toast.makeText(KnowledgeMasterActivity.this, "常规训练", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Has no body; all setup for this screen happens in initView.
     */
    private void initData() {

    }
}
