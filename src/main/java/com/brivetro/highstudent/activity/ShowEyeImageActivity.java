/*
 * Shows one of five eye-care pictures full screen and closes when the picture is tapped. onCreate
 * sets the full-screen window flag and the layout, then finds the image view, picks the picture
 * from the launching intent and binds the tap listener, each step using the view found by the one
 * before it.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivetro.highstudent.R;

/**
 * @description ：护眼介绍大图
 */

public class ShowEyeImageActivity extends BaseActivity {

    private ImageView eyeImageView;
    private int position;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_eye_img);

        initView();
        initData();
        bindListeners();
    }

    private void initView() {
        eyeImageView = findViewById(R.id.eye_image_view);
    }

    private void initData() {
        intent = getIntent();
        // The "position" extra picks the picture: 1 to 5 map to eye_image1 to eye_image5, so
        // position 3 shows eye_image3. A missing extra reads as 0, and 0 or any value outside 1 to
        // 5 leaves the view with no background.
        position = intent.getIntExtra("position", 0);
        if (position == 1) {
            eyeImageView.setBackgroundResource(R.mipmap.eye_image1);
        } else if (position == 2) {
            eyeImageView.setBackgroundResource(R.mipmap.eye_image2);
        } else if (position == 3) {
            eyeImageView.setBackgroundResource(R.mipmap.eye_image3);
        } else if (position == 4) {
            eyeImageView.setBackgroundResource(R.mipmap.eye_image4);
        } else if (position == 5) {
            eyeImageView.setBackgroundResource(R.mipmap.eye_image5);
        }
    }

    private void bindListeners() {
        eyeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
