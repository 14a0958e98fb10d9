/*
 * Eye-care settings screen with a brightness slider, a switch for timed closing, and entries that
 * open ProtectEyeDialog or the eye image picker. Values live in the default SpHelper store: an int
 * under "brightness" and a string under "time_close", where "close", empty or missing means off
 * and any other value is a number of minutes. initData restores the saved state before
 * bindListeners attaches the listeners. Because of that order, restoring state neither changes the
 * screen brightness nor rewrites the preferences.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.view.ProtectEyeDialog;

public class ProtectEyeActivity extends BaseActivity{

    private ImageView backButton;
    /*护眼图片*/
    private LinearLayout eyeImageLayout;
    /*屏幕亮度*/
    private LinearLayout brightnessLayout;
    /*定时关闭*/
    private LinearLayout timerLayout;
    /*护眼设置布局*/
    private LinearLayout optionLayout;
    /*定时关闭下分割线*/
    private View timerDivider;
    private SeekBar brightnessBar;
    private Switch timerSwitch;
    private ProtectEyeDialog protectDialog;
    /*屏幕亮度值的保存key*/
    private String brightnessKey;
    /** 定时关闭时间值*/
    private String timerValue;
    /** SP工具类*/
    public SpHelper settings;
    /** 亮度值*/
    private int brightnessValue;

    /*当前亮度，未保存时取系统亮度*/
    private int currentBrightness;
    private TextView timerText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protect_eye);
        initView();
        initData();
        bindListeners();
    }

    private void initData() {
        // When MyApplication reports isArchimedesDevice, the whole option block is hidden, but the
        // values below are still loaded.
        if (MyApplication.getInstance().isArchimedesDevice()) {
            optionLayout.setVisibility(View.GONE);
        }
        // settings is public and may already be set; it is created here only while still null.
        if (settings == null) {
            settings = new SpHelper(this);
        }
        brightnessKey = "brightness";
        brightnessBar.getThumb().setColorFilter(Color.parseColor("#0fa2ff"), PorterDuff.Mode.SRC_ATOP);
        brightnessBar.getProgressDrawable().setColorFilter(Color.parseColor("#0fa2ff"), PorterDuff.Mode.SRC_ATOP);

        // The slider's progress runs from 0 to 255 and is passed as-is to setScreenBrightness.
        brightnessBar.setMax(255);
        //获取已保存的亮度
        currentBrightness = settings.getInt(brightnessKey, -1);
        // -1 marks a value that was never saved, and in that case the slider starts at the system
        // brightness read through BaseActivity.
        if (currentBrightness == -1) {
            currentBrightness = super.getCurrentSystemBrightness(this);
        }
        brightnessBar.setProgress(currentBrightness);
        //相关设置开启则显示定时器
        timerValue = settings.getString("time_close");
       // For example, a stored "120" turns the switch on and shows "120分钟", while "close" hides
       // the timer row and its divider.
       if (timerValue == null || "".equals(timerValue) || "close".equals(timerValue)) {
           timerSwitch.setChecked(false);
           timerLayout.setVisibility(View.GONE);
           timerDivider.setVisibility(View.GONE);
       }else {
           timerSwitch.setChecked(true);
           timerLayout.setVisibility(View.VISIBLE);
           timerText.setText(timerValue + "分钟");
           timerDivider.setVisibility(View.VISIBLE);
       }


    }

    private void initView() {
        brightnessBar = findViewById(R.id.sk_screen_eye_degree);
        backButton = findViewById(R.id.iv_back_eye);
        eyeImageLayout = findViewById(R.id.ll_eye_image);
        brightnessLayout = findViewById(R.id.ll_brightness);
        timerLayout = findViewById(R.id.ll_timer_close);
        timerSwitch = findViewById(R.id.sb_reset_time);
        timerText = findViewById(R.id.tv_close_time);
        timerDivider = findViewById(R.id.view7);
        optionLayout = findViewById(R.id.ll_option);
    }

    private void bindListeners() {
        // 左右拖动，实时调整屏幕亮度
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int brightness, boolean fromUser) {
                // Every change applies the brightness at once, but only the end of a drag writes
                // the value to preferences.
                brightnessValue = brightness;
                setScreenBrightness(brightnessValue);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                settings.putInt(brightnessKey, brightnessValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
        });

        //屏幕亮度
        brightnessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new dialog in mode 0 and replaces protectDialog.
                protectDialog = new ProtectEyeDialog(ProtectEyeActivity.this, 0);
                protectDialog.show();
            }
        });
        //定时关闭
        timerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 1 is given timerText, the label that shows the current close time.
                protectDialog = new ProtectEyeDialog(ProtectEyeActivity.this, 1);
                protectDialog.setTimeTextView(timerText);
                protectDialog.show();
            }
        });
        //护眼图片
        eyeImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProtectEyeActivity.this, ProtectEyeImageActivity.class);
                startActivity(intent);
            }
        });
        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //相关设置开启则显示定时器
        timerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on always resets the time to 120 minutes and discards any
                // earlier value; turning it off stores "close", which initData reads as off.
                if (isChecked) {
                    timerLayout.setVisibility(View.VISIBLE);
                    timerText.setText("120分钟");
                    settings.putString("time_close", "120");
                    timerDivider.setVisibility(View.VISIBLE);
                } else {
                    timerLayout.setVisibility(View.GONE);
                    settings.putString("time_close", "close");
                    timerDivider.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("msg", "onResume");
    }
}
