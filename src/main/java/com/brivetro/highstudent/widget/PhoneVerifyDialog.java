/*
 * Shows a masked phone number in a dialog, requests a verification code for it through AccountApi
 * and checks the typed code, reporting the outcome to a VerifyListener. Callers construct it, set
 * the listener, then call showFor. showFor loads the layout, finds the views and shows the dialog,
 * and only then attaches the listeners. The resend view stays disabled during a 60-second
 * CountDownTimer countdown, which a send failure or a dismissal cancels. The confirm view is
 * enabled only while the code field is non-empty.
 */
package com.brivetro.highstudent.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.AccountApi;

public class PhoneVerifyDialog extends Dialog {
    private Context context;
    private TextView cancelView;
    private EditText phoneText;
    private TextView resendView;
    private EditText codeText;
    private TextView confirmView;
    /**
     * Start time of the latest countdown; onRestoreInstanceState reads it from the "getCodeTime"
     * key, where 0 means no code was requested.
     */
    private long lastCodeTime;
    private CountDownTimer timer;
    /**
     * Called without a null check once the verify request answers, so it must be set before the
     * user confirms.
     */
    private VerifyListener mCb;
    private AccountApi verifyService;
    private String mPhone;

    public PhoneVerifyDialog(Context context) {
        this(context, R.style.MyPhoneVerifyDialog);
    }

    private void requestCode(String pPhone) {
        // On failure the countdown is stopped and the resend view re-enabled at once, so the user
        // can retry.
        verifyService.sendModifyUserInfoCode(pPhone, new AccountApi.SendModifyCodeCallback() {
            @Override
            public void onError(String errorMsg) {
                if (timer!=null) {
                    timer.cancel();
                }
                // 发送失败，可以及时重发
                resendView.setText("重新获取");
                resendView.setEnabled(true);
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(context, "获取验证码成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The countdown disables resendView, so taps cannot repeat the request until it finishes or
     * the send fails.
     */
    private void startResend() {
        requestCode(mPhone);
        // 倒计时60秒
        startCountdown(60 * 1000);
    }

    /**
     * Enables confirm only for a non-empty code and returns that result, so the click handler can
     * reuse it as a guard.
     */
    private boolean updateConfirmButton() {
        if (TextUtils.isEmpty(codeText.getText().toString())) {
            confirmView.setEnabled(false);
            return false;
        }
        confirmView.setEnabled(true);
        return true;
    }


    private void bindListeners(final PhoneVerifyDialog dlg) {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        // Cancelling the timer on dismissal stops further ticks from writing to the closed
        // dialog's views.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
        //发送验证码
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startResend();
            }
        });
        codeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmButton();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!updateConfirmButton()) {
                    return;
                }
                // Disabled while the request runs so it cannot be sent twice; both callbacks
                // enable it again.
                confirmView.setEnabled(false);
                String code = codeText.getText().toString();
                verifyService.verifyModifyUserInfoCode(mPhone, code, new AccountApi.VerifyModifyCodeCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        confirmView.setEnabled(true);
                        mCb.onError(errorMsg);
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onSuccess() {
                        confirmView.setEnabled(true);
                        Toast.makeText(context, "手机验证成功", Toast.LENGTH_SHORT).show();
                        mCb.onSuccess();
                    }
                });
            }
        });
    }

    private void startCountdown(long leftTime) {
        // Ticks every 1000 ms; integer division shows whole seconds, so 45,300 ms left reads as
        // 45.
        timer = new CountDownTimer(leftTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendView.setText("发送验证码("+(millisUntilFinished/1000)+")s");
            }

            @Override
            public void onFinish() {
                resendView.setText("重新获取");
                resendView.setEnabled(true);
            }
        };
        // Stored so a restored dialog can tell how long ago a code was requested.
        lastCodeTime = System.currentTimeMillis();
        resendView.setEnabled(false);
        timer.start();
    }

    public void setVerifyListener(VerifyListener cb) {
        mCb = cb;
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A request made within 90,000 ms (60 * 1500) sends a new code and restarts the full
        // countdown; 30,000 ms ago gives 30,000 < 90,000 and resends, while 100,000 ms ago only
        // re-enables resend.
        if (savedInstanceState != null) {
            lastCodeTime = savedInstanceState.getLong("getCodeTime");
            if (lastCodeTime != 0) {
                // 上次获取间隔不足90s
                if (System.currentTimeMillis() - lastCodeTime < 60 * 1500) {
                    startResend();
                }
                // 上次已经超过90s
                else {
                    resendView.setEnabled(true);
                    resendView.setText("重新获取");
                }
            }
        }
    }

    public PhoneVerifyDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The AccountApi is created with the construction context.
        verifyService = new AccountApi(context);
    }

    public PhoneVerifyDialog showFor(PhoneVerifyDialog dlg, String phone) {
        dlg.setContentView(R.layout.view_phone_verify);
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        // Views are looked up on this dialog, not on dlg, so dlg must be this same instance for
        // its layout to hold them.
        cancelView = findViewById(R.id.cancel_tv);
        phoneText = findViewById(R.id.phone_et);
        resendView = findViewById(R.id.resend_tv);
        codeText = findViewById(R.id.code_et);
        confirmView = findViewById(R.id.confirm_tv);
        mPhone = phone;
        // Keeps the first three and last four characters of an 11-digit number, so 12345678901
        // shows as 123****8901; a number shorter than 11 characters throws
        // StringIndexOutOfBoundsException.
        String head = phone.substring(0, 3);
        String tail = phone.substring(7, 11);
        phoneText.setText(head + "****" + tail);
        phoneText.setEnabled(false);
        resendView.setEnabled(true);
        dlg.show();
        bindListeners(dlg);
        return dlg;
    }

    public interface VerifyListener {
        void onError(String errorMsg);

        void onSuccess();
    }
}
