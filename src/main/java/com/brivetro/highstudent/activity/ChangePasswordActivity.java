/*
 * Lets a user reset their password with an SMS code sent to a phone number passed in by the
 * caller, which is shown masked and cannot be edited. Text watchers on the code and password
 * fields call checkInputValid after every edit; it shows or hides each field's error and enables
 * the submit button only when all four checks pass. "Get code" requests the code and starts a
 * 60-second countdown, whose start time is saved with the instance state so the countdown can
 * resume after recreation. Submit first verifies the code and then resets the password, with one
 * progress dialog covering both requests, and a successful reset opens a dialog built from the
 * returned account. An EventBus subscription lets that dialog be driven from outside.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.AccountInfoBean;
import com.brivetro.highstudent.entity.ChangePwdShareEvent;
import com.brivetro.highstudent.utils.AccountApi;
import com.brivetro.highstudent.utils.TvLoginController;
import com.brivetro.highstudent.utils.ValidationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = ChangePasswordActivity.class.getName();
    private ImageView mIvBack;
    private EditText mEtPhone;
    private TextView mTvPhoneErr;
    private ImageView mIvCode;
    private EditText mEtCode;
    private TextView mTvGetCode;
    private TextView mTvCodeErr;
    private EditText mEtNewPwd;
    private ImageView mIvNewPwdEye;
    private ImageView mIvNewPwdClear;
    private TextView mTvNewPwdErr;
    private EditText mEtConfirmPwd;
    private ImageView mIvConfirmPwdEye;
    private ImageView mIvConfirmPwdClear;
    private TextView mTvConfirmPwdErr;
    private TextView mTvTips;
    private Button mBtnSubmit;

    /**
     * Whether each password field currently shows plain text; the matching eye click flips the
     * flag and swaps the icon and transformation method to match.
     */
    private boolean isNewPwdVisible;
    private boolean isConfirmPwdVisible;

    /**
     * The only handle on the running countdown, kept so an error or onDestroy can cancel it;
     * startCountDown replaces it on each call.
     */
    private CountDownTimer countDownTimer;
    private AccountApi mAccountPresenter;
    private TvLoginController successDialog;
    private long getCodeTime; // 记录获取验证码的时间，保持重启后验证码倒计时还是继续
    /**
     * Stays null unless the launch extra was exactly 11 characters; while it is null the get-code
     * button only shows a toast and submit never becomes enabled.
     */
    private String mobile;
    private ProgressDialog progressDialog;

    /**
     * Entry point: the number goes in under the "mobile" extra, which initData reads back and
     * masks.
     */
    public static void launch(Context context, String mobile) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Registered here and unregistered in onDestroy, so ChangePwdShareEvent is delivered only
        // while the activity exists.
        EventBus.getDefault().register(this);

        // initView must run first, because initData and initListeners use the views it looks up.
        initView();
        initData();
        initListeners();
    }

    private void initListeners() {
        mIvBack.setOnClickListener(this);
        mTvGetCode.setOnClickListener(this);
        mIvCode.setOnClickListener(this);
        mIvNewPwdClear.setOnClickListener(this);
        mIvConfirmPwdClear.setOnClickListener(this);
        mEtPhone.setOnFocusChangeListener(this);
        mEtCode.setOnFocusChangeListener(this);
        mEtNewPwd.setOnFocusChangeListener(this);
        mIvNewPwdEye.setOnClickListener(this);
        mEtConfirmPwd.setOnFocusChangeListener(this);
        mIvConfirmPwdEye.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);

        addTextWatcher();
    }

    /**
     * Despite the name, this enables or disables the submit button rather than changing its
     * visibility; pressed is cleared either way.
     */
    private void setLoginBtnVisible(boolean enable) {
        if (enable) {
            mBtnSubmit.setEnabled(true);
            mBtnSubmit.setPressed(false);
        } else {
            mBtnSubmit.setEnabled(false);
            mBtnSubmit.setPressed(false);
        }
    }

    /**
     * No watcher is added to the phone field, because its text comes only from the intent and
     * initData makes it read-only.
     */
    private void addTextWatcher() {

        //验证码
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Disables submit for the moment the text is changing; afterTextChanged then
                // decides again from all the fields.
                setLoginBtnVisible(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                //是否输入完成
                setLoginBtnVisible(checkInputValid());

            }
        });
        //新密码
        mEtNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setLoginBtnVisible(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye toggle shows only while the field holds text, so an empty field cannot
                // be switched to plain text.
                if (!TextUtils.isEmpty(s.toString())) {
                    mIvNewPwdEye.setVisibility(View.VISIBLE);
                } else {
                    mIvNewPwdEye.setVisibility(View.INVISIBLE);
                }
                //是否输入完成
                setLoginBtnVisible(checkInputValid());

            }
        });
        mEtConfirmPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setLoginBtnVisible(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    mIvConfirmPwdEye.setVisibility(View.VISIBLE);
                } else {
                    mIvConfirmPwdEye.setVisibility(View.INVISIBLE);
                }
                //是否输入完成
                setLoginBtnVisible(checkInputValid());

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Clicks come from the views registered in initListeners; ids without a case, iv_code
        // included, fall into default and do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_get_code:
                onGetCodeClicked();
                break;

            case R.id.iv_new_password_eye:
                if (!isNewPwdVisible) {
                    isNewPwdVisible = true;
                    mIvNewPwdEye.setImageResource(R.drawable.icon_login_password_hide);
                    mEtNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Moves the cursor back to the end of the text after the transformation method
                    // is replaced, so typing continues where the user left off.
                    mEtNewPwd.setSelection(mEtNewPwd.getText().length());
                } else {
                    isNewPwdVisible = false;
                    mIvNewPwdEye.setImageResource(R.drawable.icon_login_password_show);
                    mEtNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEtNewPwd.setSelection(mEtNewPwd.getText().length());
                }
                break;
            case R.id.iv_confirm_password_eye:
                if (!isConfirmPwdVisible) {
                    isConfirmPwdVisible = true;
                    mIvConfirmPwdEye.setImageResource(R.drawable.icon_login_password_hide);
                    mEtConfirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEtConfirmPwd.setSelection(mEtConfirmPwd.getText().length());
                } else {
                    isConfirmPwdVisible = false;
                    mIvConfirmPwdEye.setImageResource(R.drawable.icon_login_password_show);
                    mEtConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEtConfirmPwd.setSelection(mEtConfirmPwd.getText().length());
                }
                break;
            case R.id.btn_submit:
                // The confirm field's text is sent as the new password; submit is enabled only
                // when it equals the new password field.
                resetPassword(mobile, mEtCode.getText().toString(), mEtConfirmPwd.getText().toString());
                break;
            case R.id.iv_new_password_clear:
                // Clearing the text fires the watcher, which hides the eye icon and disables
                // submit again.
                mEtNewPwd.setText("");
                break;
            case R.id.iv_confirm_password_clear:
                mEtConfirmPwd.setText("");
                break;
            default:
                break;
        }

    }

    @Override
    public void onFocusChange(View view, boolean flag) {
        // Only gaining focus matters; losing focus leaves the icons and tip as they are. The phone
        // field is registered too but has no case here.
        switch (view.getId()) {
            case R.id.et_code:  //验证码输入框
                if (flag) {
                    updateFocusIcons(1);
                    showTip(1);
                }
                break;
            case R.id.et_new_password:  //新密码输入框
                if (flag) {
                    updateFocusIcons(2);
                    showTip(2);
                }
                break;
            case R.id.et_confirm_password:  //确认密码输入框
                if (flag) {
                    updateFocusIcons(3);
                    showTip(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows at most one of the three icons, choosing it from the focused field; any other position
     * hides all three.
     */
    private void updateFocusIcons(int position) {
        // 0 基本信息输入框, 1 验证码输入框, 2 第一次密码输入框, 3 第二次密码输入框

        switch (position) {
            case 0:
                mIvCode.setVisibility(View.VISIBLE);
                mIvNewPwdClear.setVisibility(View.INVISIBLE);
                mIvConfirmPwdClear.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mIvCode.setVisibility(View.INVISIBLE);
                mIvNewPwdClear.setVisibility(View.INVISIBLE);
                mIvConfirmPwdClear.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mIvCode.setVisibility(View.INVISIBLE);
                mIvNewPwdClear.setVisibility(View.VISIBLE);
                mIvConfirmPwdClear.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mIvCode.setVisibility(View.INVISIBLE);
                mIvNewPwdClear.setVisibility(View.INVISIBLE);
                mIvConfirmPwdClear.setVisibility(View.VISIBLE);
                break;
            default:
                mIvCode.setVisibility(View.INVISIBLE);
                mIvNewPwdClear.setVisibility(View.INVISIBLE);
                mIvConfirmPwdClear.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * time is the countdown length in milliseconds; onGetCodeClicked passes 60000 and
     * onRestoreInstanceState passes what is left.
     */
    private void startCountDown(long time) {

        countDownTimer = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59800 ms left is shown as "59s".
                mTvGetCode.setText((millisUntilFinished / 1000) + "s");
            }

            public void onFinish() {
                mTvGetCode.setText("重新获取");
                mTvGetCode.setEnabled(true);
            }
        };
        // Records when this countdown started so onSaveInstanceState can keep it;
        // onRestoreInstanceState overwrites it again right after this call.
        getCodeTime = System.currentTimeMillis();
        // The button stays disabled until onFinish or a failed request enables it again.
        mTvGetCode.setEnabled(false);
        countDownTimer.start();
    }

    private void sendVerifyCode() {
        mAccountPresenter.requestResetPasswordCode(mobile, new AccountApi.ResetPasswordCodeCallback()
        {
            @Override
            public void onSuccess() {
                Toast.makeText(ChangePasswordActivity.this, "获取成功", Toast.LENGTH_SHORT).show();
                // Moves focus to the code field, which also updates the icons and tip through
                // onFocusChange.
                mEtCode.requestFocus();
            }

            @Override
            public void onError(String msg) {
                // The countdown starts right after the request is sent, so a failure stops it and
                // enables the button at once for another try.
                if (countDownTimer != null) {
                    countDownTimer.cancel();  //计时器停止
                }
                mTvGetCode.setText("重新获取");
                mTvGetCode.setEnabled(true);
                Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void onGetCodeClicked() {

        String user = mobile;
        if (!TextUtils.isEmpty(user)) {
            if (ValidationUtils.isValidPhone(user)) {
                //请求获取验证码
                sendVerifyCode();
                // 1000 * 60 = 60000 ms, the same window onRestoreInstanceState checks against.
                startCountDown(1000 * 60);
            } else {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Every field is checked on every call so each error label stays current. An empty field hides
     * its error but still counts as failing, so the result is true only when the stored number,
     * code, new password and confirmation all pass.
     */
    private boolean checkInputValid() {
        String account = mobile;
        String code = mEtCode.getText().toString();
        String newPwd = mEtNewPwd.getText().toString();
        String confirmPwd = mEtConfirmPwd.getText().toString();
        int checkAccount = 0;
        int checkCode = 0;
        int checkNewPwd = 0;
        int checkConfirmAndNewPwd = 0;
        // mobile never changes after initData, so this check gives the same result on every call.
        if (!TextUtils.isEmpty(account)) {
            if (ValidationUtils.isValidPhone(account)) {
                checkAccount = 1;
                mTvPhoneErr.setVisibility(View.GONE);
            } else {
                mTvPhoneErr.setText("输入的手机号码无效");
                mTvPhoneErr.setVisibility(View.VISIBLE);
            }
        } else {
            mTvPhoneErr.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(code)) {
            // Only the length is checked here: any six characters pass and the server decides if
            // the code is right.
            if (code.length() == 6) {
                checkCode = 1;
                mTvCodeErr.setVisibility(View.GONE);
            } else {
                mTvCodeErr.setText("验证码格式不正确");
                mTvCodeErr.setVisibility(View.VISIBLE);
            }
        } else {
            mTvCodeErr.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(newPwd)) {
            if (ValidationUtils.isValidPassword(newPwd)) {
                checkNewPwd = 1;
                mTvNewPwdErr.setVisibility(View.GONE);
            } else {
                mTvNewPwdErr.setText("6~20位，至少包含字母、数字、特殊字符中的两种");
                mTvNewPwdErr.setVisibility(View.VISIBLE);
            }
        } else {
            mTvNewPwdErr.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(confirmPwd)) {
            // Compared with the new password even when that one has failed its own rule; the
            // result is still false because checkNewPwd stays 0.
            if (newPwd.equals(confirmPwd)) {
                checkConfirmAndNewPwd = 1;
                mTvConfirmPwdErr.setVisibility(View.GONE);
            } else {
                mTvConfirmPwdErr.setText("两次密码输入不相同");
                mTvConfirmPwdErr.setVisibility(View.VISIBLE);
            }
        } else {
            mTvConfirmPwdErr.setVisibility(View.GONE);
        }

        return checkAccount != 0 && checkCode != 0 && checkNewPwd != 0 && checkConfirmAndNewPwd != 0;
    }

    private void showTip(int type) {

        // An unknown type leaves this empty, which clears the tip text.
        String tty = "";
        switch (type) {
            case 1:
                tty = "请输入您收到的6位短信数字验证码";
                break;
            case 2:
                tty = "6~20位，请使用字母、数字、特殊字符的组合";
                break;
            case 3:
                tty = "确保两次密码输入相同";
                break;
            case 0:
                tty = "请输入正确有效的手机号码";
                break;
            default:
                break;
        }
        mTvTips.setText(tty);
    }

    /**
     * The reset request is sent only from the verification's onSuccess, so it never runs with an
     * unverified code. The progress dialog is shown once, and each of the three end paths
     * dismisses it.
     */
    private void resetPassword(final String mobile, final String code, final String newPwd) {
        showProgressDialog();
        mAccountPresenter.verifyResetPasswordCode(mobile, code, new AccountApi.VerifyResetCodeCallback()
        {
            @Override
            public void onSuccess() {
                mAccountPresenter.resetPassword(mobile, newPwd, new AccountApi.ResetPasswordCallback()
                {
                    @Override
                    public void onSuccess(AccountInfoBean info) {
                        dismissProgressDialog();
                        // A null account still opens the success dialog, with an empty user id.
                        String userId = "";
                        if (info != null) {
                            userId = info.getUsername();
                        }
                        successDialog = new TvLoginController(ChangePasswordActivity.this);
                        successDialog.showTvLoginDialog(userId, newPwd);
                    }

                    @Override
                    public void onError(String msg) {
                        dismissProgressDialog();
                        Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onError(String msg) {
                dismissProgressDialog();
                Toast.makeText(ChangePasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Subscribe
    public void onEventMainThread(ChangePwdShareEvent event) {
        // A ChangePwdShareEvent closes the success dialog after the short loading notice. If no
        // dialog has been created yet, it is ignored.
        if (event != null) {
            // An event that arrives before a reset has succeeded finds successDialog null.
            if (successDialog != null) {
                successDialog.showLoadingDialog();
            }
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String account = intent.getStringExtra("mobile");
            // Only an 11-character number is accepted; for example "12345678901" becomes
            // "123****8901", keeping the first three and last four characters.
            if (!TextUtils.isEmpty(account) && account.length() == 11) {
                mobile = account;
                String hideMobileNum = account.substring(0, 3) + "****" + account.substring(7, 11);
                mEtPhone.setText(hideMobileNum);
                // The masked text is also 11 characters long (3 + 4 + 4), so this index puts the
                // cursor at its end.
                mEtPhone.setSelection(account.length());
                // Disabling, removing focus and dropping the key listener together keep the number
                // from being edited.
                mEtPhone.setEnabled(false);
                mEtPhone.setFocusable(false);
                mEtPhone.setKeyListener(null);
            }
        }
        mAccountPresenter = new AccountApi(this);
        initProgressDialog();
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在修改密码中");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither the back key nor an outside touch closes it; only dismissProgressDialog does,
        // when a request ends.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog() {
        // The isShowing checks make both methods safe to call in any state; onDestroy relies on
        // this to dismiss the dialog without knowing whether a request is running.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initView() {
        mIvBack = findViewById(R.id.btn_back);
        mEtPhone = findViewById(R.id.et_phone);
        mTvPhoneErr = findViewById(R.id.tv_phone_err);
        mIvCode = findViewById(R.id.iv_code);
        mEtCode = findViewById(R.id.et_code);
        mTvGetCode = findViewById(R.id.tv_get_code);
        mTvCodeErr = findViewById(R.id.tv_code_err);
        mEtNewPwd = findViewById(R.id.et_new_password);
        mIvNewPwdEye = findViewById(R.id.iv_new_password_eye);
        mIvNewPwdClear = findViewById(R.id.iv_new_password_clear);
        mTvNewPwdErr = findViewById(R.id.tv_new_password_err);
        mEtConfirmPwd = findViewById(R.id.et_confirm_password);
        mIvConfirmPwdEye = findViewById(R.id.iv_confirm_password_eye);
        mIvConfirmPwdClear = findViewById(R.id.iv_confirm_password_clear);
        mTvConfirmPwdErr = findViewById(R.id.tv_confirm_password_err);
        mTvTips = findViewById(R.id.tv_tips);
        mBtnSubmit = findViewById(R.id.btn_submit);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both save overloads store the same key, so the start time survives whichever one the
        // system calls.
        outState.putLong("getCodeTime", getCodeTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putLong("getCodeTime", getCodeTime);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            getCodeTime = savedInstanceState.getLong("getCodeTime");
            // 0 is what getLong returns when nothing was stored, meaning no code was requested
            // before recreation.
            if (getCodeTime == 0) {
                return;
            }

            // Example: a code requested 15000 ms before restore gives startCountDown(45000). After
            // 60000 ms or more, the button is enabled and no timer is started.
            if (System.currentTimeMillis() - getCodeTime >= 60 * 1000) {
                mTvGetCode.setEnabled(true);
                mTvGetCode.setText("重新获取");
            } else {
                long startTime = getCodeTime;
                startCountDown(60 * 1000 - (System.currentTimeMillis() - startTime));
                // startCountDown resets getCodeTime to now, so the original start is put back;
                // otherwise a second recreation would measure from the restart and report more
                // time left than there really is.
                getCodeTime = startTime;
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissProgressDialog();
        // Stops the timer so its ticks don't update views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Cancels any work held under these three keys by the shared disposable manager.
        RxDisposableManagerImpl.getInstance().cancel("getResetPasswordCode");
        RxDisposableManagerImpl.getInstance().cancel("verifyResetPasswordCode");
        RxDisposableManagerImpl.getInstance().cancel("resetPassword");

    }
}
