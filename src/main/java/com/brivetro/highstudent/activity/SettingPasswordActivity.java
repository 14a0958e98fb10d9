/*
 * Lets the user set a new password for the mobile number passed in the "mobile" extra, usually
 * through launch. Both password fields share one TextWatcher that revalidates after every edit and
 * enables submit only when validateInput passes. Submit sends the number and new password through
 * AccountApi.resetPassword; on success a TvLoginController built with the returned username and
 * new password is kept in passwordChanger. The activity is registered with EventBus from onCreate
 * to onDestroy, so a ChangePwdShareEvent can make that controller show its loading dialog.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.AccountInfoBean;
import com.brivetro.highstudent.entity.ChangePwdShareEvent;
import com.brivetro.highstudent.utils.AccountApi;
import com.brivetro.highstudent.utils.KeyboardUtils;
import com.brivetro.highstudent.utils.TvLoginController;
import com.brivetro.highstudent.utils.ValidationUtils;
import com.brivetro.highstudent.widget.BoundMobileView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SettingPasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private ImageView backButton;
    private EditText passwordInput;
    private ImageView passwordToggle;
    private TextView passwordHint;
    private EditText confirmInput;
    private ImageView confirmToggle;
    private TextView confirmHint;
    private TextView submitButton;
    private BoundMobileView stepIndicator;
    private TextView boundPhoneLink;
    /**
     * Step labels for the BoundMobileView; initData also passes their count, five, as its number
     * of rounds.
     */
    private String[] stepNames = {
            "使用用户名登录", "点击头像", "点击“设置”", "点击“账号安全”", "输入手机号"
    };
    private Intent intent;
    private String mobile;
    private boolean passwordVisible;
    private boolean confirmVisible;
    private static final String logTag = SettingPasswordActivity.class.getName();
    private TvLoginController passwordChanger;


    /**
     * Shows a non-cancelable spinner for the request and dismisses it in both callbacks. On
     * success a null account gives an empty username, and the new TvLoginController replaces any
     * earlier one, so onEventMainThread reaches the latest. On error the returned message is shown
     * as a toast.
     */
    private void changePassword(String mobile, final String newPassword) {
        final ProgressDialog progressDialog = new ProgressDialog(this, 0);
        progressDialog.setMessage("正在修改密码中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AccountApi api = new AccountApi(this);
        api.resetPassword(mobile, newPassword, new AccountApi.ResetPasswordCallback() {
            @Override
            public void onSuccess(AccountInfoBean accountInfoBean) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                String username = accountInfoBean != null ? accountInfoBean.getUsername() : "";
                passwordChanger = new TvLoginController(SettingPasswordActivity.this);
                passwordChanger.showTvLoginDialog(username, newPassword);
            }

            @Override
            public void onError(String message) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(SettingPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData() {
        intent = getIntent();
        // Null when the activity was started without the extra; it is then sent unchanged on
        // submit.
        mobile = intent.getStringExtra("mobile");
        stepIndicator.setBuzhou(stepNames);
        stepIndicator.setBackgroundColor(Color.TRANSPARENT);
        stepIndicator.setRoundNum(stepNames.length);
    }

    private void initView() {
        backButton = findViewById(R.id.set_password_back_btn);
        passwordInput = findViewById(R.id.input_password);
        passwordToggle = findViewById(R.id.password_toggle);
        passwordHint = findViewById(R.id.set_password_hint);
        confirmInput = findViewById(R.id.input_password_again);
        confirmToggle = findViewById(R.id.password_again_toggle);
        confirmHint = findViewById(R.id.set_password_again_hint);
        submitButton = findViewById(R.id.btn_submit);
        stepIndicator = findViewById(R.id.buzhouview);
        boundPhoneLink = findViewById(R.id.tvlink_bound_phone);
    }


    /**
     * Puts the number under the "mobile" key, the same key initData reads.
     */
    public static void launch(Context context, String mobile) {
        Intent intent = new Intent(context, SettingPasswordActivity.class);
        intent.putExtra("mobile", mobile);
        context.startActivity(intent);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        boundPhoneLink.setOnClickListener(this);

        passwordInput.addTextChangedListener(this);
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the grey tip under the field; losing focus leaves the hint
                // as it is.
                if (hasFocus) {
                    passwordHint.setText(R.string.set_new_password_tip);
                    passwordHint.setTextColor(Color.parseColor("#999999"));
                    passwordHint.setVisibility(View.VISIBLE);
                }
            }
        });
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between plain and masked text and swaps the eye icon; setting the
                // selection to the text length keeps the cursor after the last character once the
                // transformation changes.
                if (!passwordVisible) {
                    passwordVisible = true;
                    passwordToggle.setImageResource(R.drawable.btn_eye_open);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                } else {
                    passwordVisible = false;
                    passwordToggle.setImageResource(R.drawable.btn_eye_close);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                }

            }
        });
        confirmInput.addTextChangedListener(this);
        confirmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    confirmHint.setText(R.string.again_set_password_tip);
                    confirmHint.setTextColor(Color.parseColor("#999999"));
                    confirmHint.setVisibility(View.VISIBLE);
                }
            }
        });
        confirmToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for the confirmation field, using its own flag.
                if (!confirmVisible) {
                    confirmVisible = true;
                    confirmToggle.setImageResource(R.drawable.btn_eye_open);
                    confirmInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmInput.setSelection(confirmInput.getText().length());
                } else {
                    confirmVisible = false;
                    confirmToggle.setImageResource(R.drawable.btn_eye_close);
                    confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmInput.setSelection(confirmInput.getText().length());
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which sets that field's hint and
     * disables submit: empty password, password rejected by ValidationUtils (red format hint),
     * empty confirmation, then mismatch (red inconsistency hint). For example, with a password
     * ValidationUtils accepts and a confirmation differing by one character, the first hint goes
     * back to grey and the second turns red. Only when all pass are both hints hidden and submit
     * enabled.
     */
    private boolean validateInput() {
        String newPassword = passwordInput.getText().toString();
        String confirmPassword = confirmInput.getText().toString();
        if (TextUtils.isEmpty(newPassword)) {
            passwordHint.setTextColor(Color.parseColor("#999999"));
            passwordHint.setText(R.string.set_new_password_tip);
            passwordHint.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            submitButton.setPressed(false);
            return false;
        }
        if (!ValidationUtils.isValidPassword(newPassword)) {
            passwordHint.setTextColor(Color.parseColor("#F63636"));
            passwordHint.setText(R.string.format_hint);
            passwordHint.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            submitButton.setPressed(false);
            return false;
        }
        passwordHint.setTextColor(Color.parseColor("#999999"));
        passwordHint.setText(R.string.set_new_password_tip);
        if (TextUtils.isEmpty(confirmPassword)) {
            confirmHint.setTextColor(Color.parseColor("#999999"));
            confirmHint.setText(R.string.again_set_password_tip);
            confirmHint.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            submitButton.setPressed(false);
            return false;
        }
        if (!newPassword.equals(confirmPassword)) {
            confirmHint.setTextColor(Color.parseColor("#F63636"));
            confirmHint.setText(R.string.password_inconsistency_hint);
            confirmHint.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            submitButton.setPressed(false);
            return false;
        }
        passwordHint.setVisibility(View.INVISIBLE);
        confirmHint.setVisibility(View.INVISIBLE);
        submitButton.setEnabled(true);
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs for edits in either field, so both eye icons and the full check refresh whichever field
     * changed; each icon shows only while its field has text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
            passwordToggle.setVisibility(View.VISIBLE);
        } else {
            passwordToggle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(confirmInput.getText().toString())) {
            confirmToggle.setVisibility(View.VISIBLE);
        } else {
            confirmToggle.setVisibility(View.GONE);
        }
        validateInput();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_password_back_btn:
                finish();
                break;
            case R.id.btn_submit:
                String mobilePhone = this.mobile;
                // Validation is repeated at submit, so nothing is sent unless both fields pass.
                KeyboardUtils.hideKeyboard(this);
                String newPassword = passwordInput.getText().toString();
                if (validateInput()) {
                    changePassword(mobilePhone, newPassword);
                }
                break;
            case R.id.tvlink_bound_phone:
                startActivity(new Intent(SettingPasswordActivity.this, BoundPhoneGuideActivity.class));
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // Needed for onEventMainThread to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whatever RxDisposableManagerImpl holds under the "resetPassword" key before
        // leaving EventBus.
        RxDisposableManagerImpl.getInstance().cancel("resetPassword");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ignored until a successful reset has created passwordChanger; afterwards each
     * ChangePwdShareEvent asks it to show its loading dialog.
     */
    @Subscribe
    public void onEventMainThread(ChangePwdShareEvent event) {
        if (event != null && this.passwordChanger != null) {
            passwordChanger.showLoadingDialog();
        }
    }
}
