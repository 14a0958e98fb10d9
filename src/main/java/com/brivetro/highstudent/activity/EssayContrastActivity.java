/*
 * Displays a fixed layout whose only behaviour is a back button that closes the activity.
 */
package com.brivetro.highstudent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetro.highstudent.R;

public class EssayContrastActivity extends AppCompatActivity {
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essay_contrast);

        // 初始化控件
        backButton = findViewById(R.id.essay_back);

        // 设置返回按钮点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this screen so the one beneath it in the back stack shows
                // again.
                finish();
            }
        });
    }
}
