/*
 * Drives a screen that either binds a new mobile number to the account or unbinds the current one,
 * depending on the mode extra ("1" binds, "2" unbinds). The user first requests a verification
 * code, which starts a 90-second countdown on the code button. The countdown's start time survives
 * a save and restore of the screen state. The user then submits the number and code through
 * AccountApi; on success the callbacks update MobileNumberManager and close the screen. In bind
 * mode, a server error saying the number already has an account opens a dialog that can switch
 * bindFlag to "0" and request the code again.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.utils.AccountApi;
import com.brivetro.highstudent.utils.MobileNumberManager;
import com.brivetro.highstudent.utils.ScreenUtils;
import com.brivetro.highstudent.utils.ValidationUtils;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

public class BoundOrRemoveActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = BoundOrRemoveActivity.class.getName();
    private AccountApi userApi;
    private ActionDialogBuilder alertDialog;
    private Context context;
    private ImageView backButton;
    private TextView titleText;
    private EditText phoneInput;
    private Button getCodeButton;
    private EditText codeInput;
    private Button submitButton;

    private CountDownTimer countDownTimer;
    /**
     * Wall-clock millis when the latest countdown started, or 0 if none has run; it is saved under
     * "getCodeTime" so a recreated screen can resume the time that is left.
     */
    private long lastCodeTime;

    /**
     * 已绑定手机号
     */
    private String boundPhone;
    /**
     * 进入绑定界面方式
     * 1：绑定手机号；2：解绑手机号；
     */
    private String mode;
    /**
     * Spinner shown while a bind or unbind submit is waiting for a reply; neither back nor an
     * outside touch closes it, so each submit callback must dismiss it.
     */
    private ProgressDialog progressDialog;
    //是否新绑定手机号，新绑定0，非新绑定1
    private String bindFlag = "1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bound_or_remove);
        context = this;
        // Order matters: initData and bindListeners use the views found by initView, and initData
        // sets mode before any click can reach onClick.
        initView();
        initData();
        bindListeners();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            lastCodeTime = savedInstanceState.getLong("getCodeTime");
            // 0 means no code was requested before the state was saved, so the button keeps its
            // initial state.
            if (lastCodeTime == 0) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            // Example: a code requested at T and a screen restored at T+30 s leaves 60 000 ms to
            // count down; at T+95 s the window has passed and the button is only re-enabled.
            if (currentTime - lastCodeTime >= 90 * 1000) {
                getCodeButton.setEnabled(true);
                getCodeButton.setText("重新获取");
            } else {
                // Still inside the 90 s window: the countdown goes on with the time that was left.
                long startTime = lastCodeTime;
                startCountDown(90 * 1000 - (currentTime - startTime));
                // startCountDown stamps lastCodeTime with the current time, so the first request
                // time is put back here; a later save and restore then still measures from the
                // original request.
                lastCodeTime = startTime;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("getCodeTime", lastCodeTime);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Both save overloads store the same key, so the countdown start is kept whichever one the
        // system calls.
        outState.putLong("getCodeTime", lastCodeTime);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Cancels pending requests held by the shared manager under these four tags, so no late
        // callback touches this screen's views after it is destroyed.
        RxDisposableManagerImpl.getInstance().cancel("getBoundCode");
        RxDisposableManagerImpl.getInstance().cancel("getUnBoundCode");
        RxDisposableManagerImpl.getInstance().cancel("bound");
        RxDisposableManagerImpl.getInstance().cancel("unBound");
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(this);
        codeInput.addTextChangedListener(this);
    }

    private void initView() {
        backButton = findViewById(R.id.back_btn);
        titleText = findViewById(R.id.title_text);
        phoneInput = findViewById(R.id.etPhone);
        getCodeButton = findViewById(R.id.tvSendVerifyCode);
        codeInput = findViewById(R.id.etVerifyCode);
        submitButton = findViewById(R.id.btnSubmit);
    }

    private void initData() {
        Intent intent = getIntent();
        // The mode string travels in the extra keyed "getCodeTime", the same key start() writes; a
        // null mode falls into the bind branch below.
        mode = intent.getStringExtra("getCodeTime");
        userApi = new AccountApi(context);
        initProgressDialog();
        if ("2".equals(mode)) {
            titleText.setText("解除绑定");
            submitButton.setText("确认解绑");
            boundPhone = MobileNumberManager.getPhoneNumber();
            if (!TextUtils.isEmpty(boundPhone)) {
                // Masking expects an 11-digit number; any other length leaves the field untouched
                // and editable.
                if (boundPhone.length() != 11) {
                    return;
                }
                // Keeps the first 3 and last 4 digits, e.g. 13812345678 becomes 138****5678; the
                // real number stays in boundPhone for the requests.
                String start = boundPhone.substring(0, 3);
                String end = boundPhone.substring(7, 11);
                StringBuilder builder = new StringBuilder();
                builder.append(start);
                builder.append("****");
                builder.append(end);
                phoneInput.setText(builder.toString());
                // The masked text is also 11 characters long, so this puts the cursor at its end.
                phoneInput.setSelection(boundPhone.length());
                // The masked number is made read-only; unbind requests use boundPhone, never the
                // field text.
                phoneInput.setEnabled(false);
                phoneInput.setFocusable(false);
                phoneInput.setKeyListener(null);
            }
        } else {
            titleText.setText("绑定手机号");
            submitButton.setText("确认绑定");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.tvSendVerifyCode:
                //获取验证码
                onGetCodeClick();
                break;
            case R.id.btnSubmit:
                onSubmitClick();
                break;
            default:
                break;
        }
    }

    private void onGetCodeClick() {
        String phoneNumber;
        // Unbind mode uses the stored number because the field only holds the masked form, which
        // would fail phone validation.
        if ("2".equals(mode)) {
            phoneNumber = boundPhone;
        } else {
            phoneNumber = phoneInput.getText().toString();
        }
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ValidationUtils.isValidPhone(phoneNumber)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts at once, before any reply, so the button can't be pressed again
        // while the request runs; the error callbacks cancel it and re-enable the button.
        requestCode(phoneNumber);
        startCountDown(90 * 1000);
    }

    private void requestCode(String phoneNumber) {
        // Any mode other than "1" or "2" sends no request, though onGetCodeClick still starts the
        // countdown.
        switch (mode) {
            case "1":
                requestBindCode(phoneNumber);
                break;
            case "2":
                requestUnbindCode(phoneNumber);
                break;
            default:
                break;
        }
    }

    private void requestBindCode(String phoneNumber) {
        // bindFlag stays "1" unless the user accepted the dialog in showAlreadyBoundDialog, which
        // sets it to "0" and asks for a new code.
        userApi.requestBoundMobileCode(phoneNumber, bindFlag, "1", new AccountApi.BoundCodeCallback() {
            @Override
            public void onSuccess() {
                // Restarts the 90 s window so it counts from the server's reply rather than from
                // the click.
                startCountDown(90 * 1000);
                Toast.makeText(BoundOrRemoveActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }

            @Override
            public void onError(String message) {
                dismissProgressDialog();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
                // This server message says the number is already registered to an account; instead
                // of a toast, the user is offered to rebind it to this account.
                if(message.contains("该手机号已注册账号")){
                    showAlreadyBoundDialog(message);
                }else{
                    Toast.makeText(BoundOrRemoveActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 提示是否新绑定
     */
    private void showAlreadyBoundDialog(String message) {
        // The dialog text is the server message followed by a question; number is everything after
        // the full-width colon and only sets the length of the highlighted run.
        String contentText = message + "，是否将手机号解绑原账号并绑定该账号。";
        String number = message.substring(message.indexOf("：") + 1);
        // The first 10 characters are grey, the next number.length() characters from index 10 are
        // blue, and the rest is grey, all at 16 sp; e.g. with the colon at index 9 and 11 digits
        // after it, indices 10 to 21 are blue.
        SpannableString ss = new SpannableString(contentText);
        //1. 字体颜色
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 10, Spannable
                .SPAN_INCLUSIVE_INCLUSIVE);
        //2. 字体大小
        ss.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16)), 0, 10, Spannable
                .SPAN_INCLUSIVE_INCLUSIVE);

        //3. 字体颜色
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#2AA7F8")), 10, 10 + number.length
                        (),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //4. 字体大小
        ss.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16)), 10, 10 + number.length
                        (),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        //5. 字体颜色
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 10 + number.length
                (), contentText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        //6. 字体大小
        ss.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16)), 10 + number.length(),
                contentText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // A new builder is made on each such error; the field lets the button callbacks dismiss
        // the dialog that is showing.
        alertDialog = new ActionDialogBuilder(this);
        alertDialog.setOutsideTouchable(false);
        alertDialog.setMessage(ss);
        alertDialog.setMessageHeight(138);
        alertDialog.setLineSpacing(1.2f);
        alertDialog.setPaddingLeft(ScreenUtils.dpToPx(this, 10f));
        alertDialog.setPaddingRight(ScreenUtils.dpToPx(this, 10f));
        alertDialog.setNegativeColor("#808080");
        alertDialog.setNegativeText("取消");
        //绑定新账号
        alertDialog.setPositiveColor("#2AA7F8");
        alertDialog.setPositiveText("绑定新账号");

        alertDialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                alertDialog.dismiss();
                bindFlag = "0";
                // Requests a fresh code with bindFlag "0", which restarts the countdown; the same
                // flag is later sent with bindMobile.
                onGetCodeClick();
            }
        });

        alertDialog.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                alertDialog.dismiss();
                // Cancelling resets the flag so later requests go out with the default value.
                bindFlag = "1";
            }
        });

        alertDialog.build();
        alertDialog.show();
    }

    private void requestUnbindCode(String phoneNumber) {
        userApi.requestUnbindMobileCode(phoneNumber, new AccountApi.UnbindCodeCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(BoundOrRemoveActivity.this, "获取成功", Toast.LENGTH_SHORT).show();
                // Moves focus to the code field so the received code can be typed straight away.
                codeInput.requestFocus();
            }

            @Override
            public void onError(String message) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
                Toast.makeText(BoundOrRemoveActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Re-checks both fields on every edit, which enables or disables the submit button.
        checkInput();
    }

    /**
     * Takes the length in ms and cancels any running timer first, so only one timer updates the
     * button; e.g. 90 000 ticks once a second, showing the seconds left, and onFinish restores the
     * retry label.
     */
    private void startCountDown(long mint) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(mint, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText((millisUntilFinished / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
            }
        };
        // Recorded as the countdown start for onSaveInstanceState; onRestoreInstanceState puts
        // back the earlier time after calling this.
        lastCodeTime = System.currentTimeMillis();
        getCodeButton.setEnabled(false);
        countDownTimer.start();
    }

    private void onSubmitClick() {
        String codeNumber = codeInput.getText().toString();
        switch (mode) {
            case "1":
                // Bind sends the typed number, while unbind sends the stored number rather than
                // the masked field text.
                bindPhone(phoneInput.getText().toString(), codeNumber);
                break;
            case "2":
                unbindPhone(boundPhone, codeNumber);
                break;
            default:
                break;
        }
    }

    private void bindPhone(String phoneNumber,String codeNumber) {
        // Submits only when both fields hold text; an empty field also leaves the button disabled.
        if (!checkInput()) {
            return;
        }
        showProgressDialog();
        // Disabled while waiting so a second tap cannot send a duplicate request; both callbacks
        // enable it again.
        submitButton.setEnabled(false);
        userApi.bindMobile(phoneNumber, codeNumber, bindFlag, new AccountApi.BindCallback() {
            @Override
            public void onSuccess() {
                dismissProgressDialog();
                submitButton.setEnabled(true);
                // Records the number locally as bound and valid before closing the screen.
                MobileNumberManager.setMobileValid(true);
                MobileNumberManager.setPhoneNumber(phoneNumber);
                Toast.makeText(BoundOrRemoveActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(String message) {
                dismissProgressDialog();
                submitButton.setEnabled(true);
                Toast.makeText(BoundOrRemoveActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void unbindPhone(String phoneNumber, String codeNumber) {
        if (!checkInput()) {
            return;
        }
        showProgressDialog();
        submitButton.setEnabled(false);
        userApi.unbindMobile(phoneNumber, codeNumber, new AccountApi.UnbindCallback() {
            @Override
            public void onSuccess() {
                dismissProgressDialog();
                submitButton.setEnabled(true);
                // Clears the local record of the number after a successful unbind.
                MobileNumberManager.setMobileValid(false);
                MobileNumberManager.setPhoneNumber("");
                Toast.makeText(BoundOrRemoveActivity.this, "解除绑定成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(String message) {
                dismissProgressDialog();
                submitButton.setEnabled(true);
                Toast.makeText(BoundOrRemoveActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Returns true only when both the phone field and the code field are non-empty, and sets the
     * submit button's enabled state to match; the code's format is not checked.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(phoneInput.getText().toString())) {
            submitButton.setEnabled(false);
            return false;
        }
        if (TextUtils.isEmpty(codeInput.getText().toString())) {
            submitButton.setEnabled(false);
            return false;
        }
        submitButton.setEnabled(true);
        return true;
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在请求加载数据...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog() {
        // The isShowing checks turn a repeated show or dismiss into a no-op, so the callbacks can
        // call these freely.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Launches this screen with mode "1" to bind or "2" to unbind, passed in the same extra that
     * initData reads.
     */
    public static void start(Context context, String mode) {
        Intent intent = new Intent(context,BoundOrRemoveActivity.class);
        intent.putExtra("getCodeTime",mode);
        context.startActivity(intent);
    }
}
