/*
 * Shows a screen with a close button that finishes the activity and two buttons that open the same
 * ImageSaveDialog with option 0 or 1.
 */
package com.brivetro.highstudent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.widget.ImageSaveDialog;

public class ShowCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView closeButton;
    private ImageView firstOptionButton;
    private ImageView secondOptionButton;
    private ImageSaveDialog codeDialog;
    private static final String logTag = ShowCodeActivity.class.getName();
    /**
     * Created once, before any button can be tapped, and reused for both options.
     */
    private void initData() {
        codeDialog = new ImageSaveDialog(this);
    }

    private void initView() {
        closeButton = findViewById(R.id.code_back_btn);
        firstOptionButton = findViewById(R.id.save_code_wx);
        secondOptionButton = findViewById(R.id.save_code_png);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        firstOptionButton.setOnClickListener(this);
        secondOptionButton.setOnClickListener(this);
    }

    /**
     * save_code_wx passes 0 and save_code_png passes 1 to showSaveDialog; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_back_btn:
                finish();
                break;
            case R.id.save_code_wx:
                codeDialog.showSaveDialog(0);
                break;
            case R.id.save_code_png:
                codeDialog.showSaveDialog(1);
                break;
            default:
                break;
        }
    }

    /**
     * initView must precede bindListeners, which sets listeners on the views it finds.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_code);
        initView();
        initData();
        bindListeners();
    }

}
