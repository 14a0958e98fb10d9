/*
 * Logs in with a phone number and a verification code. The get-code button checks the phone
 * number, asks AccountApi to send a code and starts a 90-second countdown that keeps the button
 * disabled. The login button passes the phone and code to LoginHelper2.dynamicLogin, and most
 * listener results become messages to messageHandler, which re-enables the button, shows toasts,
 * or clears the activity stack and opens MainActivity. Text watchers enable the buttons only when
 * the fields are filled. codeRequestTime is saved and restored so that a recreated screen
 * continues the countdown.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import com.brivetro.highstudent.utils.ActivityStackManager;
import com.brivetro.highstudent.utils.KeyboardUtils;
import com.brivetro.highstudent.utils.LoginHelper2;
import com.brivetro.highstudent.utils.ValidationUtils;
import com.brivetro.highstudent.view.ConfirmDialog;
import com.brivetro.highstudent.view.HomeworkFilterView;
import com.brivetro.highstudent.widget.BoundMobileView;

public class LoginDynamicActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private static final String TAG = LoginDynamicActivity.class.getName();

    private ImageView backButton; // 返回按钮
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeButton;
    private TextView loginButton;
    private BoundMobileView stepView;
    private TextView boundPhoneLink;
    private ProgressDialog progressDialog;
    /**
     * Created in initData. It handles three what values: 2730 re-enables login and closes the
     * dialog, 43526 shows the text stored under toast_info, and 43529 opens MainActivity and
     * finishes.
     */
    private Handler messageHandler;
    private LoginHelper2 loginManager;

    private CountDownTimer countDownTimer; // 发送验证码倒计时计时器
    private String[] guideSteps = {"使用用户名登录", "点击头像", "点击“设置”", "点击“账号安全”", "输入手机号"}; // 绑定手机号的引导步骤
    /**
     * Wall-clock milliseconds at which the last countdown started, saved under getCodeTime. A
     * value of 0 means no code was requested, and restore skips that case.
     */
    private long codeRequestTime; // 上一次获取动态验证码的时间

    /**
     * True from startCountDown until the countdown finishes or the code request fails. While it is
     * true, the phone watcher keeps the get-code button disabled.
     */
    private boolean codeSending = false;

    /**
     * 执行动态密码登录
     */
    private void doDynamicLogin() {
        // Disabled at once so a second tap cannot start another login. Only messages 2730 and
        // 43529 enable it again.
        loginButton.setEnabled(false);
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        loginManager.dynamicLogin(phone, code);
        loginManager.setListener(new LoginHelper2.LoginListener() {

            @Override
            public void onStatusCode(int returnCode) {
                // Message 2730 first re-enables login and closes the dialog, then
                // HomeworkFilterView shows returnCode with 1.
                messageHandler.sendEmptyMessage(2730);
                HomeworkFilterView homeworkFilterView = new HomeworkFilterView(LoginDynamicActivity.this);
                homeworkFilterView.show(returnCode, 1);
            }

            @Override
            public void onPerfectInfoRequired(String name) {
                // Closes the dialog and opens PerfectUserInfoActivity with name. No 2730 message
                // is sent here, so loginButton is not re-enabled on this path.
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                PerfectUserInfoActivity.start(LoginDynamicActivity.this,name);
            }

            @Override
            public void onNeedRegister() {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                new ConfirmDialog(LoginDynamicActivity.this).show();
            }

            @Override
            public void onFail(String message) {
                // Two messages follow in order: 2730 resets the button and dialog, then
                // sendToastMessage queues the toast with the failure text.
                messageHandler.sendEmptyMessage(2730);
                sendToastMessage(message);
            }

            @Override
            public void onSuccess() {
                // Message 43529 does the navigation, so the stack is cleared and MainActivity
                // starts from the handler.
                messageHandler.sendEmptyMessage(43529);
            }
        });
    }

    /**
     * 发送提示消息
     *
     * @param msg 提示的消息内容
     */
    private void sendToastMessage(String msg) {
        // The text travels in the message's Bundle under toast_info, which is the key the 43526
        // branch of messageHandler reads.
        Message message = new Message();
        message.what = 43526;
        Bundle bundle = new Bundle();
        bundle.putString("toast_info", msg);
        message.setData(bundle);
        messageHandler.sendMessage(message);
    }

    /**
     * 开始发送验证码倒计时
     *
     * @param time 发送验证码的总时间
     */
    private void startCountDown(long time) {

        // Ticks every 1000 ms and shows whole seconds by integer division. For example, 45500 ms
        // left shows "45秒".
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // Ends the sending state and re-enables the button whatever the phone field holds
                // at that moment.
                codeSending = false;
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
            }
        };

        // Records the start as now. The restore path sets this back to the original request time
        // after calling here.
        codeRequestTime = System.currentTimeMillis();
        codeSending = true;
        getCodeButton.setEnabled(false);
        countDownTimer.start();
    }

    /**
     * 跳转到动态密码登录界面
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, LoginDynamicActivity.class);
        context.startActivity(intent);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        initLoginDialog();
        loginManager = new LoginHelper2(this);
        // The guide view receives the five guideSteps, and its round count is set to the same
        // length.
        stepView.setBuzhou(guideSteps);
        stepView.setBackgroundColor(Color.TRANSPARENT);
        stepView.setRoundNum(guideSteps.length);

        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 2730:
                        loginButton.setEnabled(true);
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        break;
                    case 43526:
                        Bundle bundle = msg.getData();
                        String info = bundle.getString("toast_info");
                        Toast.makeText(LoginDynamicActivity.this, info, Toast.LENGTH_LONG).show();
                        break;
                    case 43529:
                        loginButton.setEnabled(true);
                        // Other activities on the stack are finished before MainActivity starts,
                        // and then this screen finishes too.
                        ActivityStackManager.getInstance().finishAllExceptTop();
                        startActivity(new Intent(LoginDynamicActivity.this, MainActivity.class));
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        finish();
                        break;
                }
            }
        };

    }

    private void initView() {
        backButton = findViewById(R.id.back_button);
        phoneEdit = findViewById(R.id.dynamic_username_edit);
        getCodeButton = findViewById(R.id.get_code_button);
        codeEdit = findViewById(R.id.dynamic_password_edit);
        loginButton = findViewById(R.id.dynamic_login_button);
        stepView = findViewById(R.id.step_view);
        boundPhoneLink = findViewById(R.id.bound_phone_link);
    }

    private void requestVerifyCode() {
        final String phone = phoneEdit.getText().toString();
        final AccountApi accountApi = new AccountApi(this);
        // Only success or failure is reported back. On failure the countdown already started by
        // onGetCodeClicked is cancelled below.
        accountApi.requestDynamicPasswordCode(phone, new AccountApi.DynamicPasswordCodeCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(LoginDynamicActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                // Moves focus to the code field so the user can type the code next.
                codeEdit.requestFocus();
            }

            @Override
            public void onError(String errorMsg) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                codeSending = false;
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
                Toast.makeText(LoginDynamicActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 点击发送验证码
     */
    private void onGetCodeClicked() {
        String phone = phoneEdit.getText().toString();
        // Checks run in order: an empty number shows one toast, an invalid number shows another,
        // and only a valid number requests a code and starts the 90000 ms countdown.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!ValidationUtils.isValidPhone(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            requestVerifyCode();
            startCountDown(90000);
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        boundPhoneLink.setOnClickListener(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty number always disables the button; a filled number enables it unless a
                // countdown is running.
                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    getCodeButton.setEnabled(false);
                } else if (!codeSending){
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setEnabled(false);
                }
            }
        });

        // The code field uses the activity's own TextWatcher, whose afterTextChanged calls
        // updateLoginButtonState. Phone edits go only to the watcher above.
        codeEdit.addTextChangedListener(this);
    }

    /**
     * 初始化登陆提示框
     */
    private void initLoginDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("正在登录");
        progressDialog.setMessage("正在同步数据,请稍候");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
    }

    /**
     * 验证是否可以执行登录操作以改变登陆按钮的状态
     */
    private boolean updateLoginButtonState() {
        // Returns true only when both fields hold text. An empty phone disables both buttons, and
        // an empty code disables only the login button.
        String username = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(username)) {
            loginButton.setEnabled(false);
            getCodeButton.setEnabled(false);
            return false;
        }
        String password = codeEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            loginButton.setEnabled(false);
            return false;
        }
        loginButton.setEnabled(true);
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable text) {
        updateLoginButtonState();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                //点击返回按钮关闭当前页面
                finish();
                break;
            case R.id.bound_phone_link:
                startActivity(new Intent(this, BoundPhoneGuideActivity.class));
                break;
            case R.id.get_code_button:
                onGetCodeClicked();
                break;
            case R.id.dynamic_login_button:
                // The keyboard is hidden before the login starts so the progress dialog is not
                // covered.
                KeyboardUtils.hideKeyboard(this);
                doDynamicLogin();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_dynamic);
        initView();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Cancels whatever the shared disposable manager holds under these two keys, so requests
        // still running do not call back into this closed screen.
        RxDisposableManagerImpl.getInstance().cancel("getDynamicPasswordCode");
        RxDisposableManagerImpl.getInstance().cancel("dynamicLogin");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // The value saved by onSaveInstanceState. If it is 0 no code was requested, and
            // nothing is restored.
            codeRequestTime = savedInstanceState.getLong("getCodeTime");
            if (codeRequestTime != 0) {
                long time = System.currentTimeMillis() - codeRequestTime;
                // If 90 s or more have passed, the countdown is over and the button is simply
                // offered again.
                if (time >= 90000) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("重新获取");
                } else {
                    // The countdown goes on with the time that was left: a code requested 30 s
                    // before restore counts down from 60 s.
                    long startTime = codeRequestTime;
                    startCountDown(90000 - time);
                    // startCountDown sets codeRequestTime to now, so the original time is put
                    // back. Example: requested at t and restored at t+30 s gives 60 s left, and a
                    // second restore at t+50 s gives 40 s rather than 70 s.
                    codeRequestTime = startTime;
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before super so the value is part of the state bundle that is saved.
        outState.putLong("getCodeTime", codeRequestTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        // The persistable variant stores the same key, so either save path keeps the countdown
        // start.
        savedInstanceState.putLong("getCodeTime", codeRequestTime);
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
    }
}
