/*
 * Runs the first step of a password reset: the user enters a phone number, requests a code and
 * submits the code for checking. onGetCodeClick validates the number, sends the request through
 * AccountApi and starts a 90-second countdown that keeps the get-code button disabled; a failed
 * request undoes the countdown. A code that verifies opens SettingPasswordActivity with the phone
 * number and closes this page. Two text watchers drive the button states, and lastCodeTime is
 * written to the saved instance state so a recreated page resumes the countdown.
 */
package com.brivetro.highstudent.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.utils.AccountApi;
import com.brivetro.highstudent.utils.KeyboardUtils;
import com.brivetro.highstudent.utils.ValidationUtils;
import com.brivetro.highstudent.widget.BoundMobileView;

/**
 * 重置密码第一步：需要验证当前手机号
 * 1. 输入手机号和验证码
 * 2. 跳转到设置密码页面
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = ResetPasswordActivity.class.getName();
    private ImageView backButton;
    private EditText phoneEdit;
    private TextView getCodeView;
    private EditText codeEdit;
    private TextView submitView;
    private BoundMobileView stepView;
    /**
     * Five instruction lines shown by stepView; initData also passes the array's length as the
     * round count.
     */
    private String[] steps = {"使用用户名登录", "点击头像", "点击“设置”", "点击“账号安全”", "输入手机号"};

    /**
     * Wall-clock time in milliseconds when the last countdown started; 0 means no code was
     * requested yet, which onRestoreInstanceState treats as nothing to resume.
     */
    private long lastCodeTime;
    private CountDownTimer countDownTimer;

    /**
     * True while a countdown runs; the phone watcher keeps the get-code button disabled while it
     * is set.
     */
    private boolean codeSent = false;

    private AccountApi accountApi;

    private TextView bindPhoneHint;

    private void initData() {
        accountApi = new AccountApi(this);
        stepView.setBuzhou(steps);
        stepView.setBackgroundColor(Color.TRANSPARENT);
        stepView.setRoundNum(steps.length);
    }

    private void initView() {
        backButton = findViewById(R.id.btn_back_direction_from_reset_password);
        phoneEdit = findViewById(R.id.activity_reset_password_phone_edit);
        getCodeView = findViewById(R.id.activity_reset_phone_get_code);
        codeEdit = findViewById(R.id.activity_reset_phone_code_edit);
        submitView = findViewById(R.id.activity_reset_phone_btn_submit);
        stepView = findViewById(R.id.plid_reset_password_steps);
        bindPhoneHint = findViewById(R.id.plid_reseet_password_phone_hint);
    }

    public static void start(Context context) {
        Intent i = new Intent(context, ResetPasswordActivity.class);
        context.startActivity(i);
    }

    private void requestCode() {
        String phone = phoneEdit.getText().toString();
        accountApi.requestResetPasswordCode(phone, new AccountApi.ResetPasswordCodeCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(ResetPasswordActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                codeEdit.requestFocus();
            }

            // A failed request cancels the countdown and re-enables the button at once, so the
            // user can retry without waiting the full 90 seconds.
            @Override
            public void onError(String msg) {
                if (countDownTimer != null)
                    countDownTimer.cancel();
                codeSent = false;
                getCodeView.setText("重新获取");
                getCodeView.setEnabled(true);
                Toast.makeText(ResetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * An empty or malformed number stops here with a toast. The countdown starts right after the
     * request is sent, without waiting for the answer.
     */
    private void onGetCodeClick() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!ValidationUtils.isValidPhone(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        requestCode();
        startCountDown(90000);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        bindPhoneHint.setOnClickListener(this);

        // Enables get-code only when the number is non-empty and no countdown is running.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    getCodeView.setEnabled(false);
                } else {
                    if (!codeSent)
                        getCodeView.setEnabled(true);
                    else {
                        getCodeView.setEnabled(false);
                    }
                }
            }
        });
        // The activity itself watches the code field, and its afterTextChanged calls
        // refreshSubmitState.
        codeEdit.addTextChangedListener(this);
    }

    /**
     * Returns true only when both fields hold text and enables submit as a side effect; an empty
     * phone also disables get-code.
     */
    private boolean refreshSubmitState() {
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            submitView.setEnabled(false);
            getCodeView.setEnabled(false);
            return false;
        }

        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            submitView.setEnabled(false);
            return false;
        }

        submitView.setEnabled(true);
        return true;
    }

    /**
     * Submit is disabled while the request runs so that repeated taps send one request; both
     * callbacks enable it again.
     */
    private void verifyCode() {
        if (refreshSubmitState()) {
            submitView.setEnabled(false);
            final String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            accountApi.verifyResetPasswordCode(phone, code, new AccountApi.VerifyResetCodeCallback() {
                @Override
                public void onSuccess() {
                    submitView.setEnabled(true);
                    Toast.makeText(ResetPasswordActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
                    SettingPasswordActivity.launch(ResetPasswordActivity.this, phone);
                    finish();
                }

                @Override
                public void onError(String msg) {
                    submitView.setEnabled(true);
                    Toast.makeText(ResetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }


    }

    /**
     * The argument is the total duration in milliseconds, ticking every second; onTick shows whole
     * seconds left, so 45 500 ms displays 45秒. Starting also stamps lastCodeTime with the current
     * time and sets codeSent.
     */
    private void startCountDown(long second) {
        countDownTimer = new CountDownTimer(second, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeView.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                codeSent = false;
                getCodeView.setText("重新获取");
                getCodeView.setEnabled(true);
            }
        };
        lastCodeTime = System.currentTimeMillis();
        codeSent = true;
        getCodeView.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        initView();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the work registered under these two keys in RxDisposableManagerImpl, then stops
        // the countdown so it no longer updates the button.
        RxDisposableManagerImpl.getInstance().cancel("getResetPasswordCode");
        RxDisposableManagerImpl.getInstance().cancel("verifyResetPasswordCode");
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        lastCodeTime = savedInstanceState.getLong("getCodeTime");
        if (lastCodeTime != 0) {
            // Within 90 s of the last request, the countdown goes on with the time that was left.
            // After that, it only re-enables the button.
            if (System.currentTimeMillis() - lastCodeTime < 90000) {
                // startCountDown overwrites lastCodeTime with the current time, so the original
                // request time is put back and a later save still measures from the first request.
                // Example: a request 30 000 ms ago resumes with 60 000 ms left.
                long startTime = lastCodeTime;
                startCountDown(90000 - (System.currentTimeMillis() - startTime));
                lastCodeTime = startTime;
            } else {
                getCodeView.setEnabled(true);
                getCodeView.setText("重新获取");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Both save overloads write the same key that onRestoreInstanceState reads.
        outState.putLong("getCodeTime", lastCodeTime);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("getCodeTime", lastCodeTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_direction_from_reset_password:
                finish();
                break;

            case R.id.activity_reset_phone_get_code:
                onGetCodeClick();
                break;

            case R.id.activity_reset_phone_btn_submit:
                // The keyboard is hidden before verifying so that the toasts and the next page are
                // not covered.
                KeyboardUtils.hideKeyboard(this);
                verifyCode();
                break;

            case R.id.plid_reseet_password_phone_hint:
                startActivity(new Intent(this, BoundPhoneGuideActivity.class));
                break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        refreshSubmitState();
    }
}
