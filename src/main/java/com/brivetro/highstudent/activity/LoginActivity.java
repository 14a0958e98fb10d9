/*
 * Runs the login screen, where a user signs in either with account and password (loginStyle 0) or
 * with a mobile number and a texted code (loginStyle 1); the chosen style is kept in the
 * "login_style" preference. A login click first passes a privacy agreement check, then, like
 * forgot-password and register, runs an update check through AppUpdater, and only when no update
 * is pending does onViewClicked replay the remembered lastClickedView to start the real action. A
 * new LoginHelper2 is built on each click and reports back through the listener from
 * setupLoginCallback, which saves the typed credentials and opens MainActivity on success. A
 * Handler bound to this activity queues toasts, spinner dismissal and the delayed re-enabling of
 * the login button. When the application holds a default user above 1, the first window focus
 * clicks login automatically in local-data mode.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.config.DatabaseManager;
import com.brivetro.highstudent.data.AvatarDao;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.data.remote.base.UrlTool;
import com.brivetro.highstudent.utils.ActivityStackManager;
import com.brivetro.highstudent.utils.AccountApi;
import com.brivetro.highstudent.utils.AppUpdater;
import com.brivetro.highstudent.utils.ClickGuard;
import com.brivetro.highstudent.utils.KeyboardUtils;
import com.brivetro.highstudent.utils.LoginHelper2;
import com.brivetro.highstudent.utils.NetworkUtils;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.StorageUtils;
import com.brivetro.highstudent.utils.ValidationUtils;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;
import com.brivetro.highstudent.view.ConfirmDialog;
import com.brivetro.highstudent.view.HomeworkFilterView;
import com.brivetro.highstudent.view.LoginChoiceDialog;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback;
import com.brivetro.highstudent.widget.ButtonCallback2;
import com.brivetro.highstudent.widget.CircleImageView;
import com.brivetro.highstudent.widget.TipPopup;
import com.brivetro.highstudent.widget.UpdateDialog;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, TextWatcher {
    /**
     * Taken from the "viewChain" extra of a new intent and handed to MainActivity on a successful
     * login, then cleared so a later login does not pass it again.
     */
    private String viewChain;
    private TextView loginButton;
    private TextView registerButton;
    private TextView loginModeTitle;
    private TextView forgotPasswordLink;
    private TextView retrieveAccountLink;
    private EditText usernameEdit;
    private EditText passwordEdit;
    /**
     * Search box whose text is replaced by a random word on each timer tick; touching it opens
     * SearchWordActivity with its current text.
     */
    private EditText wordEdit;
    private ImageView searchIcon;
    private RelativeLayout searchLayout;
    private ProgressDialog progressDialog;
    private TextView versionView;
    private TextView serviceButton;
    private CheckBox agreementCheckBox;
    private CircleImageView avatarView;
    private TextView agreementText;
    private ImageView passwordToggle;
    private LinearLayout smsPanel;
    private LinearLayout accountPanel;
    private EditText mobileEdit;
    private EditText codeEdit;
    private TextView getCodeView;
    private Handler handler;
    private LoginHelper2 loginHelper;
    private SpHelper prefs;
    /**
     * While false, every click only shows disabledHint and does nothing else; it starts as true.
     */
    private boolean canLogin = true;
    private String disabledHint;
    /**
     * Makes autoLoginIfNeeded run only on the first focus gain of the window.
     */
    private boolean firstFocus = true;
    private TipPopup agreementPopup;
    private SpHelper privacyPrefs;
    /**
     * Created lazily by onViewClicked; its canClick result decides whether register and login go
     * ahead.
     */
    private ClickGuard clickGuard;
    private UpdateDialog updateDialog;
    private AppUpdater appUpdater;
    /**
     * The view whose action waits for the update check; set by onClick and replayed by
     * onViewClicked from the no-update callback and from the update dialog's confirm button.
     */
    private View lastClickedView;
    /**
     * Credentials read at click time from the fields, or from the local default user, and handed
     * to onLoginRequested.
     */
    private String account;
    private String password;
    private boolean privacyAgreed;
    /**
     * Account and password after base-URL handling in onLoginRequested; these, not the fields, are
     * what onViewClicked logs in with, and the account may come from the "u" entry of the base URL
     * map.
     */
    private String loginAccount;
    private String loginPassword;
    /**
     * The values as typed, which onSuccess writes back to the "defaultUser" preferences so the
     * fields are refilled on the next start.
     */
    private String savedUsername;
    private String savedMobile;
    private String savedPassword;
    private MyApplication app;
    private SQLiteDatabase database;
    private static final String TAG = LoginActivity.class.getName();
    private boolean passwordVisible;
    private Disposable randomWordSubscription;
    /**
     * When true, onResume starts the five-second random word rotation; onPause stops it in every
     * case.
     */
    private boolean shouldRefreshWord;
    /**
     * Set when the login account began with "android:"; such accounts skip PerfectUserInfoActivity
     * and go straight to loginHelper.updateData.
     */
    private boolean isAndroidAccount;
    /**
     * Wall-clock millis of the last countdown start; it is saved in the instance state so a
     * restored screen can resume the 90 second wait.
     */
    private long codeSentTime;
    private CountDownTimer codeCountDown;
    /**
     * While true, the mobile watcher keeps getCodeView disabled even with a number entered; the
     * countdown end and a failed code request set it back to false.
     */
    private boolean codeCounting;
    /**
     * 0 for account and password, 1 for mobile code, as the inline comments say; read from the
     * "login_style" preference and flipped by tapping the mode title.
     */
    private int loginStyle;

    /**
     * Shows the spinner, disables the login button and sends mobile and code to LoginHelper2,
     * whose result comes back through the listener from setupLoginCallback. Storing style 1 makes
     * the next start open in code mode. Message 43530 re-enables the button one second later, so
     * repeated taps are blocked only briefly. loginHelper must already exist, which onClick
     * guarantees before this runs.
     */
    private void dynamicLogin() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        loginButton.setEnabled(false);
        String mobile = mobileEdit.getText().toString();
        String code = codeEdit.getText().toString();
        prefs.putInt("login_style", 1);
        loginHelper.dynamicLogin(mobile, code);
        handler.sendEmptyMessageDelayed(43530, 1000);
    }

    /**
     * Enables the login button only when both strings are non-empty and returns the same verdict;
     * for example ("user1", "") disables it and returns false. Its callers pass the mobile and
     * code fields.
     */
    private boolean validateAccountInput(String username, String inputPwd) {
        if (TextUtils.isEmpty(username)) {
            loginButton.setEnabled(false);
            return false;
        } else {
            if (TextUtils.isEmpty(inputPwd)) {
                loginButton.setEnabled(false);
                return false;
            } else {
                loginButton.setEnabled(true);
                return true;
            }
        }
    }

    /**
     * Same non-empty rule and button handling as validateAccountInput; its callers pass the
     * trimmed account and the password while in style 0.
     */
    private boolean validateSmsInput(String mobileNum, String code) {
        if (TextUtils.isEmpty(mobileNum)) {
            loginButton.setEnabled(false);
            return false;
        } else {
            if (TextUtils.isEmpty(code)) {
                loginButton.setEnabled(false);
                return false;
            } else {
                loginButton.setEnabled(true);
                return true;
            }
        }
    }




    /**
     * Posts the text under "toast_info" as message 43526, so handleMessage shows it as a long
     * toast through the handler queue instead of directly.
     */
    private void sendToastMessage(String msg) {
        Message message = new Message();
        message.what = 43526;
        Bundle bundle = new Bundle();
        bundle.putString("toast_info", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * Installs the result listener on the current loginHelper; onClick calls it right after
     * building a new LoginHelper2, so each helper gets its own listener.
     */
    private void setupLoginCallback() {
        //  登录处理
        loginHelper.setListener(new LoginHelper2.LoginListener() {
            @Override
            public void onSuccess() {
                // Typed credentials are written back only outside local-data mode; in that mode
                // the account came from the stored default user, not from the fields. Style 0
                // keeps username and password, style 1 only the mobile number.
                if (!MyApplication.getInstance().isUsingLocalData()) {
                    if (loginStyle == 0) {
                        // 账号密码登录
                        prefs.putString("userNameForTv", savedUsername);
                        prefs.putString("passwordForTv", savedPassword);
                    } else if (loginStyle == 1) {
                        // 动态密码登录
                        prefs.putString("mobileForTv", savedMobile);
                    }
                }

                // viewChain goes along only when non-empty; the ready flag is raised before this
                // screen finishes, so it is set by the time MainActivity runs.
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                if (!TextUtils.isEmpty(viewChain)) {
                    intent.putExtra("viewChain", viewChain);
                }
                startActivity(intent);
                viewChain = null;
                MyApplication.ready = true;
                finish();
            }

            @Override
            public void onFail(String info) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Codes "-1", "-3" and "-9" set up a LoginChoiceDialog offering password reset
                // (state 1) or a switch to code login (state 2). Any other non-empty text is shown
                // as a long toast; empty text shows nothing.
                if ("-1".equals(info) || "-3".equals(info) || "-9".equals(info)) {
                    final LoginChoiceDialog dialog = new LoginChoiceDialog(LoginActivity.this);
                    // Both conditions together amount to a starts-with test; the 8-character
                    // "android:" prefix is cut off, so "android:abc" becomes "abc", and the flag
                    // is kept for onPerfectInfoRequired.
                    if (loginAccount.contains("android:") && loginAccount.indexOf("android:") == 0) {
                        isAndroidAccount = true;
                        loginAccount = loginAccount.substring(8);
                    }
                    dialog.setAccount(loginAccount);
                    dialog.setListener(new LoginChoiceDialog.LoginChoiceListener() {
                        @Override
                        public void onChoice(int state) {
                            if (state == 1) {
                                ResetPasswordActivity.start(LoginActivity.this);
                            } else if (state == 2) {
                                loginStyle = 1;
                                switchLoginMode(loginStyle);
                            }
                            dialog.dismiss();
                        }
                    });
                } else if (!TextUtils.isEmpty(info)) {
                    Toast.makeText(LoginActivity.this, info, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onPerfectInfoRequired(String info) {
                // Android-prefixed accounts skip the info form and continue the data update at
                // once. Others close the spinner and open PerfectUserInfoActivity, whose RESULT_OK
                // return resumes the update in onActivityResult.
                if (isAndroidAccount) {
                    loginHelper.updateData();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    PerfectUserInfoActivity.start(LoginActivity.this, info);
                }
            }

            @Override
            public void onStatusCode(int returnCode) {
                // The spinner is closed through the handler before HomeworkFilterView shows the
                // returned code.
                handler.sendEmptyMessage(43532);
                new HomeworkFilterView(LoginActivity.this).show(returnCode, 1);
            }

            @Override
            public void onNeedRegister() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                new ConfirmDialog(LoginActivity.this).show();
            }
        });
    }

    /**
     * Runs after initView and bindListeners, so each setText here already fires the attached
     * watchers. The username is filled before the password because the username watcher empties
     * the password field; swapping the two would wipe the saved password. The watchers see
     * loginStyle at its default 0 at this point, so switchLoginMode runs last with the stored
     * style to redo the panels and the button state. The handler is created here, on the thread
     * running onCreate.
     */
    private void initData() {
        UrlString.isComboPastDue = true;
        app = MyApplication.getInstance();
        prefs = new SpHelper(this, "defaultUser");
        appUpdater = new AppUpdater(this);
        // init handler
        handler = new Handler(this);

        // init agreement text
        initPrivacyText();

        //  设置登录账号
        usernameEdit.setText(prefs.getString("userNameForTv"));
        //  设置密码
        passwordEdit.setText(prefs.getString("passwordForTv"));
        //	设置电话号码
        mobileEdit.setText(prefs.getString("mobileForTv"));
        //	设置版本号
        versionView.setText("V" + MyApplication.getInstance().getAppVersion());

        // With no stored style this falls back to 0, account and password.
        loginStyle = prefs.getInt("login_style", 0);
        switchLoginMode(loginStyle);
    }

    /**
     * Looks up every view field; it must run before bindListeners and initData, which use them.
     */
    private void initView() {
        loginButton = findViewById(R.id.btn_login);
        registerButton = findViewById(R.id.btn_register);
        loginModeTitle = findViewById(R.id.tv_login_mobile);
        forgotPasswordLink = findViewById(R.id.tv_forgetpassword);
        retrieveAccountLink = findViewById(R.id.tv_retrieve_account);
        usernameEdit = findViewById(R.id.et_account);
        passwordEdit = findViewById(R.id.et_password);
        wordEdit = this.findViewById(R.id.search_stext);
        searchIcon = this.findViewById(R.id.search_icon);
        searchLayout = this.findViewById(R.id.search_layout);
        versionView = this.findViewById(R.id.tv_server);
        serviceButton = findViewById(R.id.customer_service);
        avatarView = this.findViewById(R.id.login_avatar);
        agreementCheckBox = this.findViewById(R.id.privacy_checkbox);
        agreementText = findViewById(R.id.privacy_text);
        passwordToggle = findViewById(R.id.password_toggle);

        smsPanel = findViewById(R.id.login_by_dynamic_password);
        accountPanel = findViewById(R.id.login_by_account);

        mobileEdit = findViewById(R.id.et_mobile);
        codeEdit = findViewById(R.id.et_code);
        getCodeView = findViewById(R.id.tv_get_code);
    }

    /**
     * The activity itself watches username, password and code through afterTextChanged. The mobile
     * field has its own watcher for the get-code button, and username and password each get a
     * second watcher for the avatar and the eye toggle.
     */
    private void bindListeners() {
        loginButton.setOnClickListener(this);

        usernameEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The get-code button is enabled only with a non-empty number and no running
                // countdown; an empty number disables it in every case.
                String mobile = mobileEdit.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    getCodeView.setEnabled(false);
                } else {
                    if (!codeCounting) {
                        getCodeView.setEnabled(true);
                    } else {
                        getCodeView.setEnabled(false);
                    }
                }
            }
        });
        codeEdit.addTextChangedListener(this);
        getCodeView.setOnClickListener(this);

        forgotPasswordLink.setOnClickListener(this);
        retrieveAccountLink.setOnClickListener(this);
        loginModeTitle.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        wordEdit.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        versionView.setOnClickListener(this);
        serviceButton.setOnClickListener(this);

        passwordToggle.setOnClickListener(this);

        wordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Opens the search screen on the press itself; returning false leaves the event to
                // the normal EditText handling.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    SearchWordActivity.start(LoginActivity.this, wordEdit.getText().toString());
                }
                return false;
            }
        });

        wordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    wordEdit.requestFocus();
                } else {
                    wordEdit.clearFocus();
                }
            }
        });

        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any username change empties the password, so a saved password is not kept under
                // another account; code that sets both fields must set the username first.
                if (passwordEdit != null)
                    passwordEdit.setText("");

                account = trimAccount(usernameEdit.getText().toString());
                // AvatarDao maps the account to a stored portrait id; 0 means none, and the
                // default login head is shown.
                int eyeId = AvatarDao.readPreference(LoginActivity.this, account);
                if (eyeId != 0) {
                    avatarView.setImageResource(AvatarDao.portraitResourceId(LoginActivity.this, eyeId));
                } else {
                    avatarView.setImageResource(R.drawable.ic_loginhead);
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye toggle appears only while the password has text.
                if (!TextUtils.isEmpty(s.toString())) {
                    passwordToggle.setVisibility(View.VISIBLE);
                } else {
                    passwordToggle.setVisibility(View.GONE);
                }
            }
        });

        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change is stored under "is_privacy_agreement"; privacyPrefs is created in
                // initData, before the user can tap the box.
                if (isChecked) {
                    privacyAgreed = true;
                } else {
                    privacyAgreed = false;
                }
                privacyPrefs.putBoolean("is_privacy_agreement", privacyAgreed);
            }
        });
    }

    // init progress bar
    private void initProgressDialog() {
        // Non-cancelable spinner shared by login, the update check and code login; it goes away
        // only through explicit dismiss calls, mostly message 43532. It must exist before
        // initUpdateDialog, which is handed this instance.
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

    private void initPrivacyText() {
        // Span bounds count characters of this text: 4 to 15 covers 《软件许可及服务协议》, ending before 和
        // at index 15, and 16 to 23 covers 《隐私权政策》 up to the end of the 23-character string.
        // Changing the wording means recounting these bounds.
        SpannableString privacyText = new SpannableString("本人同意《软件许可及服务协议》和《隐私权政策》");
        privacyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent agreeIntent = new Intent(LoginActivity.this, PrivacyAgreementActivity.class);
                // PrivacyAgreementActivity gets type 1 from the first span and type 3 from the
                // second.
                agreeIntent.putExtra("type", 1);
                startActivity(agreeIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 4, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setSpan(new ForegroundColorSpan(Color.parseColor("#0FA2FF")), 4, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent agreeIntent = new Intent(LoginActivity.this, PrivacyAgreementActivity.class);
                agreeIntent.putExtra("type", 3);
                startActivity(agreeIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 16, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setSpan(new ForegroundColorSpan(Color.parseColor("#0FA2FF")), 16, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpans receive taps inside the TextView.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(privacyText);

        // The checkbox state is stored at start so the preference matches what is on screen before
        // any change.
        privacyAgreed = agreementCheckBox.isChecked();
        privacyPrefs = new SpHelper(this);
        privacyPrefs.putBoolean("is_privacy_agreement", privacyAgreed);
    }

    // init update log dialog
    private void initUpdateDialog() {
        // The dialog receives the shared progressDialog. Confirm closes it and carries on with the
        // action waiting in lastClickedView; download passes the URL to downloadUpdate; cancel
        // closes it and, through message 43532, the spinner.
        updateDialog = new UpdateDialog(this, R.style.style_dialog, progressDialog);
        updateDialog.setActionListener(new UpdateDialog.ActionListener() {
            @Override
            public void onConfirm() {
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
                onViewClicked(lastClickedView);
            }
        });

        updateDialog.setDownloadListener(new UpdateDialog.DownloadListener() {
            @Override
            public void onDownloadRequested(String downloadUrl) {
                downloadUpdate(downloadUrl);
            }
        });

        updateDialog.setCancelListener(new UpdateDialog.CancelListener() {
            @Override
            public void onCancel() {
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
                handler.sendEmptyMessage(43532);
            }
        });

        // Any dismissal, including the one after a finished or failed download, asks AppUpdater to
        // cancel the download.
        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (appUpdater != null) {
                    appUpdater.cancelDownload();
                }
            }
        });
    }

    // 修改base url并返回用户名
    private String applyBaseUrl(String username, Map<String, String> useUrl) {
        // A non-null map from UrlTool.getBaseUrlDatas switches to that base URL and takes the user
        // name from its "u" entry, trimmed; a map without one shows a toast and returns the "-1"
        // marker that onLoginRequested checks. A null map restores the default base URL. Retrofit
        // is rebuilt either way so later requests use the chosen base.
        if (useUrl != null) {
            Toast.makeText(this, "进入本地测试", Toast.LENGTH_SHORT).show();
            UrlTool.changeBaseUrl(useUrl);
            String userName = useUrl.get("u");
            if (!TextUtils.isEmpty(userName)) {
                username = userName.trim();
            } else {
                Toast.makeText(this, "本地测试，无用户名，不可登录", Toast.LENGTH_SHORT).show();
                return "-1";
            }
        } else {
            UrlTool.changeDefaultBaseUrl();
        }
        RetrofitHandler.resetRetrofit();
        return username;
    }

    /**
     * Opens the system app-details screen for this package, where the user can grant permissions
     * by hand.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", MyApplication.getInstance().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }
    /**
     * Shared by the username, password and code fields. It re-validates the inputs of the current
     * style and leaves local-data mode on any typing, so a later login uses the typed values.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (loginStyle == 0) {
            // 账号密码登录
            validateSmsInput(trimAccount(usernameEdit.getText().toString()), passwordEdit.getText().toString());
            MyApplication.getInstance().setUsingLocalData(false);
        } else if (loginStyle == 1) {
            // 动态密码登录
            validateAccountInput(mobileEdit.getText().toString(), codeEdit.getText().toString());
            MyApplication.getInstance().setUsingLocalData(false);
        }
    }
    /**
     * Codes used by this class: 43526 shows the "toast_info" text, 43530 re-enables the login
     * button, 43532 dismisses the spinner, 43525 dismisses it and shows a data error toast, and
     * 43527 finishes every activity on the stack. Each case returns false, which passes the
     * message on to the Handler's own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 43525:
                handler.sendEmptyMessage(43532);
                Toast.makeText(this, "登录失败,套餐数据异常,请卸载重装或联系客服", Toast.LENGTH_SHORT).show();
                return false;
            case 43526:
                Toast.makeText(this, msg.getData().getString("toast_info"), Toast.LENGTH_LONG).show();
                return false;
            case 43527:
                ActivityStackManager.getInstance().finishAll();
                return false;
            case 43530:
                loginButton.setEnabled(true);
                return false;
            case 43532:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return false;
        }
        return false;
    }

    /**
     * Any RESULT_OK return, such as from PerfectUserInfoActivity, reopens the spinner and resumes
     * the data update; it relies on onClick having created loginHelper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            loginHelper.updateData();
        }
    }

    @Override
    public void onBackPressed() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onBackPressed();
    }

    /**
     * After the enable and storage gates, each click builds a new LoginHelper2 with its listener
     * and remembers the view for the update check. Login, forgot-password and register go through
     * the update check first; retrieve-account goes straight to onViewClicked; the mode title, eye
     * toggle, search and customer service act at once.
     */
    @Override
    public void onClick(View view) {
        if (!canLogin) {
            Toast.makeText(this, disabledHint, Toast.LENGTH_SHORT).show();
            return;
        }

        // DatabaseManager.maxCacheSize is the free space asked for; StorageUtils decides whether
        // it is available.
        if (!hasEnoughStorage(DatabaseManager.maxCacheSize)) {
            Toast.makeText(this, "存储空间不足", Toast.LENGTH_SHORT).show();
            return;
        }

        // The field holds the helper from the latest click, and that is the one onDestroy
        // releases.
        loginHelper = new LoginHelper2(LoginActivity.this);
        setupLoginCallback();

        lastClickedView = view;

        switch (view.getId()) {
            case R.id.btn_login:
                KeyboardUtils.hideKeyboard(this);
                // In local-data mode the account is the stored default user number and the
                // password is the fixed "id"; the fields are not read.
                if (MyApplication.getInstance().isUsingLocalData()) {
                    account = MyApplication.getInstance().getDefaultUser() + "";
                    password = "id";
                    Log.i(TAG, "onClick: 自动登录" + account);


                    // isExamLookup becomes true when the account contains any of the listed
                    // substrings and false otherwise; the same test runs again when the privacy
                    // popup is accepted.
                    SharedPreferences settings = getSharedPreferences("my_isExamLookup", MODE_PRIVATE);
                    SharedPreferences.Editor e = settings.edit();
                    if (account.contains("android") || account.contains("beta") || account.contains("exam") || account.contains("d=b") || account.contains("d=d")) {
                        e.putBoolean("isExamLookup", true);
                        e.apply();
                    } else {
                        e.putBoolean("isExamLookup", false);
                        e.apply();
                    }
                } else {
                    // trimAccount strips spaces; without any it returns the field text unchanged.
                    account = trimAccount(usernameEdit.getText().toString());
                    password = passwordEdit.getText().toString();
                    Log.i(TAG, "onClick: 账号登录" + account);
                }


                // Without agreement the login waits for the popup. The first button only closes
                // it; the second ticks the checkbox, which stores the agreement through its
                // listener, and carries on with the same account and password.
                if (!privacyAgreed) {
                    TipPopup tipPopup = new TipPopup(this);
                    tipPopup.setOutsideTouchable(false);
                    tipPopup.setMessage("Agreement");

                    tipPopup.setPaddingLeft(20);
                    tipPopup.setPaddingRight(25);
                    tipPopup.setPaddingTop(20);
                    tipPopup.setMessageHeight(82);
                    tipPopup.setMessageGravity(Gravity.LEFT);

                    tipPopup.setOrientation(LinearLayout.HORIZONTAL);
                    tipPopup.setButtonWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    tipPopup.setFirstText("暂不同意");
                    tipPopup.setFirstColor("#808080");
                    tipPopup.setSecondText("同意并登录");
                    tipPopup.setSecondColor("#22A4FC");
                    tipPopup.setFirstCallback(new ButtonCallback() {
                        @Override
                        public void onAction() {
                            agreementPopup.dismiss();
                        }
                    });
                    tipPopup.setSecondCallback(new ButtonCallback() {
                        @Override
                        public void onAction() {
                            agreementCheckBox.setChecked(true);
                            onLoginRequested(account, password);

                            SharedPreferences settings = getSharedPreferences("my_isExamLookup", MODE_PRIVATE);
                            SharedPreferences.Editor e = settings.edit();
                            if (account.contains("android") || account.contains("beta") || account.contains("exam") || account.contains("d=b") || account.contains("d=d")) {
                                e.putBoolean("isExamLookup", true);
                                e.apply();
                            } else {
                                e.putBoolean("isExamLookup", false);
                                e.apply();
                            }
                        }
                    });
                    tipPopup.build();
                    // Kept in a field so the first button's callback can dismiss this popup.
                    agreementPopup = tipPopup;
                    tipPopup.show();
                    return;
                }
                onLoginRequested(account, password);
                return;
            case R.id.tv_get_code:
                requestSmsCode();
                break;
            case R.id.tv_forgetpassword:
                startUpdateCheck();
                break;
            case R.id.tv_login_mobile:
                // Flips between the two styles; switchLoginMode then swaps the panels and
                // re-validates.
                if (loginStyle == 0) {
                    loginStyle = 1;
                } else if (loginStyle == 1) {
                    loginStyle = 0;
                }
                switchLoginMode(loginStyle);
                break;
            case R.id.tv_retrieve_account:
                onViewClicked(view);
                break;
            case R.id.btn_register:
                startUpdateCheck();
                break;
            case R.id.password_toggle:
                togglePasswordVisibility();
                break;
            case R.id.search_icon:
            case R.id.search_layout:
                SearchWordActivity.start(LoginActivity.this, wordEdit.getText().toString());
                break;
            case R.id.customer_service:
                WeChatShareHelper weChatShareHelper = new WeChatShareHelper(LoginActivity.this);
                if (weChatShareHelper.isWxInstalled()) {
                    // The customer service chat request is sent only when WeChat reports a support
                    // level at or above this threshold; below it nothing happens. Without WeChat
                    // installed, a dialog asks the user to install it.
                    IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.appid));
                    int apiLevel = api.getWXAppSupportAPI();
                    if (apiLevel >= 570425345) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID";
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        api.sendReq(req);
                    }
                    break;
                }

                ActionDialogBuilder builder = new ActionDialogBuilder(this);
                builder.setMessage("您还未安装微信，请安装微信后再进行分享");
                builder.setPositiveText("确认");
                builder.setPositiveCallback(new ButtonCallback2() {
                    @Override
                    public void onButtonClick() {
                        builder.dismiss();
                    }
                });
                builder.build();
                builder.show();
        }
    }

    /**
     * setContentView runs once with the default layout and again with the layout chosen by device
     * type, which replaces the first. The init order matters: views before listeners, listeners
     * before data so the filled-in text gets validated, and the progress dialog before the update
     * dialog that takes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if (MyApplication.getInstance().isArchimedesDevice()) {
            setContentView(R.layout.activity_archimedes_login2);
        } else {
            setContentView(R.layout.activity_login);
        }

        this.initUItimateBar(3, "#1475FC");

        this.initView();

        this.bindListeners();

        this.initData();

        this.initProgressDialog();

        this.initUpdateDialog();

    }




    /**
     * Pending handler messages are removed so no delayed 43530 or toast reaches a finished
     * activity. The two Rx requests are cancelled by their tags "getDynamicPasswordCode" and
     * "dynamicLogin".
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (loginHelper != null) {
            loginHelper.release();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        RxDisposableManagerImpl.getInstance().cancel("getDynamicPasswordCode");
        RxDisposableManagerImpl.getInstance().cancel("dynamicLogin");

        super.onDestroy();
    }

    /**
     * setIntent makes getIntent return the new intent. The username is filled before the password
     * because the username watcher empties the password field; empty extras leave the fields as
     * they are.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Intent inIntent = getIntent();
        if (inIntent != null) {
            String username = inIntent.getStringExtra("username");
            String pwd = inIntent.getStringExtra("password");

            if (!TextUtils.isEmpty(username)) {
                usernameEdit.setText(username);
            }
            if (!TextUtils.isEmpty(pwd)) {
                passwordEdit.setText(pwd);
            }

            String viewChain = inIntent.getStringExtra("viewChain");
            if (!TextUtils.isEmpty(viewChain)) {
                this.viewChain = viewChain;
            }
        }
    }

    /**
     * Stops the random word rotation while the screen is not in front; onResume restarts it only
     * if shouldRefreshWord is set.
     */
    @Override
    protected void onPause() {
        stopRandomWordTimer();

        super.onPause();
    }

    /**
     * Only arrays of equal, non-zero length are checked; otherwise the denied list stays empty and
     * nothing happens. For each denied permission where no rationale should be shown, the app
     * settings screen is opened, once per such permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        List<String> deniedList = new ArrayList<>();

        if (permissions != null && permissions.length > 0 &&
                grantResults != null && grantResults.length > 0 &&
                permissions.length == grantResults.length) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permissions[i]);
                }
            }
        }

        if (deniedList.size() > 0) {
            permissions = deniedList.toArray(new String[deniedList.size()]);
            for (String permission : permissions) {
                //  当用户选择了不再询问时，进入设置手动赋权
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    openAppSettings();
                }
            }
        }
    }

    /**
     * A stored time of 0 means no countdown was started. Within 90 seconds requestSmsCode runs
     * again, which asks for a new code and starts a full new countdown; after that the button is
     * re-enabled with the retry text.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            codeSentTime = savedInstanceState.getLong("getCodeTime");
            if (codeSentTime == 0) {
                return;
            }
            // Example: countdown started at t and restored at t + 30000 ms gives 30000 < 90000, so
            // a new request and countdown begin.
            if (System.currentTimeMillis() - codeSentTime < 90 * 1000) {
                requestSmsCode();
            } else {
                getCodeView.setEnabled(true);
                getCodeView.setText("重新获取");
            }
        }
    }

    /**
     * The application's logged-in flag is true only between this screen's onResume and onStop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().setLoggedIn(true);
        if (shouldRefreshWord) {
            startRandomWordTimer();
        }
    }

    /**
     * Stores the countdown start under "getCodeTime", the key onRestoreInstanceState reads.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        outState.putLong("getCodeTime", codeSentTime);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onStop() {
        MyApplication.getInstance().setLoggedIn(false);
        super.onStop();
    }

    /**
     * Calls autoLoginIfNeeded only once, on the first focus gain; losing focus and later gains do
     * nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus || !firstFocus) {
            return;
        }
        firstFocus = false;
        autoLoginIfNeeded();// 是否直接登录
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Removes every space when the argument has one, so "ab c " gives "abc". Without a space it
     * returns the current username field text rather than the argument; the callers pass that same
     * text, so they get it back unchanged.
     */
    private String trimAccount(String account) {
        if (account.contains(" ")) {
            account = account.replace(" ", "");
        } else {
            account = usernameEdit.getText().toString();
        }
        return account;
    }

    /**
     * Asks for a code for the number in the field. Success moves focus to the code field. Failure
     * stops the countdown, re-enables the button with the retry text and shows the error.
     * requestSmsCode starts the countdown right after this call, so a failure can cut a running
     * countdown short.
     */
    private void requestVerifyCode() {
        String mobile = mobileEdit.getText().toString();
        new AccountApi(this).requestDynamicPasswordCode(mobile, new AccountApi.DynamicPasswordCodeCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(LoginActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                codeEdit.requestFocus();
            }

            @Override
            public void onError(String info) {
                if (codeCountDown != null) {
                    codeCountDown.cancel();
                }
                codeCounting = false;
                getCodeView.setText("重新获取");
                getCodeView.setEnabled(true);
                Toast.makeText(LoginActivity.this, info, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ticks once a second and shows whole seconds left, so 89999 ms shows 89. The start time is
     * recorded for the instance state. The button stays disabled until onFinish or a request
     * error.
     */
    private void startCodeCountDown(long time) {
        codeCountDown = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeView.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                codeCounting = false;
                getCodeView.setText("重新获取");
                getCodeView.setEnabled(true);
            }
        };
        codeSentTime = System.currentTimeMillis();
        getCodeView.setEnabled(false);
        codeCountDown.start();
    }

    /**
     * Any earlier subscription is disposed first so only one rotation runs. The interval fires at
     * once and then every 5000 ms. observeOn moves each tick to the main thread before randomWord
     * runs, so its database query runs there too.
     */
    private void startRandomWordTimer() {
        stopRandomWordTimer();
        randomWordSubscription = Observable.interval(0, 5000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        wordEdit.setText(randomWord());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Does nothing when no subscription is held; otherwise disposes it if still live and clears
     * the field.
     */
    private void stopRandomWordTimer() {
        if (randomWordSubscription != null) {
            if (!randomWordSubscription.isDisposed()) {
                randomWordSubscription.dispose();
            }
            randomWordSubscription = null;
        }
    }

    // 功能: 切换登录的样式
    private void switchLoginMode(int style) {
        // In local-data mode only the login button is enabled and the panels are left as they are.
        // Otherwise style 0 shows smsPanel, hides accountPanel, sets the title to "手机验证码登录" and
        // validates account and password; style 1 does the reverse and validates mobile and code.
        // Other values change nothing.
        if (MyApplication.getInstance().isUsingLocalData()) {
            loginButton.setEnabled(true);
        } else {
            if (style == 0) {
                smsPanel.setVisibility(View.VISIBLE);
                accountPanel.setVisibility(View.GONE);
                loginModeTitle.setText("手机验证码登录");
                account = trimAccount(usernameEdit.getText().toString());
                password = passwordEdit.getText().toString();
                validateSmsInput(account, password);
            } else if (style == 1) {
                smsPanel.setVisibility(View.GONE);
                accountPanel.setVisibility(View.VISIBLE);
                loginModeTitle.setText("账号登录");
                validateAccountInput(mobileEdit.getText().toString(), codeEdit.getText().toString());
            }
        }
    }


    /**
     * Account-style and local-data logins go through applyBaseUrl, which may replace the account
     * or abort with "-1". The typed pair is kept in savedUsername and savedPassword for onSuccess.
     * Code logins only remember the mobile number. Every path that continues runs the update
     * check, after which onViewClicked performs the login.
     */
    private void onLoginRequested(String account, String password) {
        if (loginStyle == 0 || MyApplication.getInstance().isUsingLocalData()) {
            savedUsername = account;
            savedPassword = password;
            account = applyBaseUrl(account, UrlTool.getBaseUrlDatas(account.trim()));
            if ("-1".equals(account)) {
                return;
            }
            loginAccount = account;
            loginPassword = password;
        } else {
            savedMobile = mobileEdit.getText().toString();
        }
        startUpdateCheck();
    }

    /**
     * A default user above 1 turns on local-data mode, ticks the agreement and clicks login after
     * 100 ms, so the normal onClick path runs. Otherwise the default user is reset to 1 and the
     * account name cleared, which leaves the user to log in by hand.
     */
    private void autoLoginIfNeeded() {
        if (MyApplication.getInstance().getDefaultUser() > 1) {
            MyApplication.getInstance().setUsingLocalData(true);
            agreementCheckBox.setChecked(true);
            loginButton.setEnabled(true);
            loginButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginButton.performClick();
                }
            }, 100);
        } else {
            MyApplication.getInstance().setUsingLocalData(false);
            MyApplication.getInstance().setDefaultUser(1);
            MyApplication.setAccountName("");
        }
    }

    /**
     * Shows the spinner before the check; the check's callbacks decide when it is dismissed.
     */
    private void startUpdateCheck() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        checkUpdate();
    }

    private void checkUpdate() {
        appUpdater.checkUpdate(this, new AppUpdater.UpdateCheckListener() {
            @Override
            public void onNoUpdate(String info) {
                // For login the spinner stays up and carries on into the login itself; other
                // actions close it first. lastClickedView must have been set by onClick.
                if (lastClickedView.getId() != R.id.btn_login) {
                    handler.sendEmptyMessage(43532);
                }
                onViewClicked(lastClickedView);
            }

            // A forced update and an optional one differ only in the first setupView argument; the
            // three strings are passed on as received.
            @Override
            public void onForceUpdate(String first, String second, String third) {
                handler.sendEmptyMessage(43532);
                updateDialog.setupView(true, first, second, third, updateDialog);
            }

            @Override
            public void onOptionalUpdate(String first, String second, String third) {
                handler.sendEmptyMessage(43532);
                updateDialog.setupView(false, first, second, third, updateDialog);
            }

            @Override
            public void onError(String info) {
                handler.sendEmptyMessage(43532);
                sendToastMessage(info);
            }
        });

    }

    /**
     * Sizes are cut to whole MiB. For example, 52428800 bytes total and 13631488 downloaded give
     * 50 and 13, so progress is 13 * 100 / 50 = 26. Below 1 MiB total the progress stays 0, which
     * keeps the division from running with a zero divisor. Progress is drawn only while the update
     * dialog is showing.
     */
    private void downloadApk(String url, final String savePath) {
        appUpdater.downloadTool(3, url, savePath, new AppUpdater.FileDownloadListener() {
            @Override
            public void onProgress(long total, long downloaded,
                                   boolean isCompleted) {
                Log.i(TAG, "onProgress: 111111111111111::" + updateDialog.isShowing());
                if (updateDialog != null && updateDialog.isShowing()) {
                    Log.i(TAG, "onProgress: 111111111111111");
                    int downloadedMb = (int) (downloaded / 1024 / 1024);
                    updateDialog.setProgressText(downloadedMb);
                    int totalMb = (int) (total / 1024 / 1024);
                    updateDialog.setTotalSizeText(totalMb);
                    int progress = totalMb > 0 ? downloadedMb * 100 / totalMb : 0;
                    Log.i(TAG, "onProgress: 00000000:::::" + progress);
                    updateDialog.setProgress(progress);
                }
            }

            // The dialog is closed before installing, and its dismiss listener also calls
            // cancelDownload on appUpdater.
            @Override
            public void onFileDownloaded(File file) {
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }

                appUpdater.installApk(LoginActivity.this, file);
            }

            @Override
            public void onError(String e) {
                Toast.makeText(LoginActivity.this, e, Toast.LENGTH_LONG).show();
                if (updateDialog != null && updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
            }
        });

    }

    /**
     * Any status other than "TOO_SMART" counts as enough space; that one status shows a
     * low-storage toast and returns false.
     */
    private boolean hasEnoughStorage(long needed) {
        String status = StorageUtils.getSpaceStatus(needed);
        if (status.equals("TOO_SMART")) {
            Toast.makeText(LoginActivity.this, "存储空间不足", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Public and static, so it needs only a Context. It can clear the default SpHelper
     * preferences, then always clears the application's user data, lowers the ready flag, resets
     * UrlString flags, finishes every stacked activity and starts a new LoginActivity.
     */
    public static void restartLogin(Context context, boolean cleanAccount) {
        if (cleanAccount) {
            SpHelper preference = new SpHelper(context);
            preference.clear();
        }

        MyApplication.getInstance().clearUserData();
        MyApplication.ready = false;

        UrlString.cleanFlag();
        ActivityStackManager.getInstance().finishAll();

        Intent loginIntent = new Intent(context, LoginActivity.class);
        context.startActivity(loginIntent);
    }

    /**
     * Switches between plain and masked text; the icon shows the open eye while the password is
     * visible.
     */
    private void togglePasswordVisibility() {
        if (!passwordVisible) {
            passwordVisible = true;
            passwordToggle.setImageResource(R.drawable.icon_eye);
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordVisible = false;
            passwordToggle.setImageResource(R.drawable.icon_eye_close);
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Performs the real action after the update check, or at once for retrieve-account. A null
     * view returns straight away. Register and login run only when clickGuard allows; otherwise
     * the spinner left by startUpdateCheck is closed.
     */
    private void onViewClicked(View view) {
        if (view == null) {
            return;
        }

        if (clickGuard == null) {
            clickGuard = new ClickGuard(this);
        }

        switch (view.getId()) {
            case R.id.tv_forgetpassword:
                ResetPasswordActivity.start(LoginActivity.this);
                break;
            case R.id.btn_register:
                if (clickGuard.canClick()) {
                    startActivity(new Intent(this, PhoneRegisterActivity.class));
                } else if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
            case R.id.search_icon:
            case R.id.search_layout:
                stopRandomWordTimer();
                SearchWordActivity.start(LoginActivity.this, wordEdit.getText().toString());
                break;
            case R.id.tv_retrieve_account:
                startActivity(new Intent(this, RetrieveAccountActivity.class));
                break;
            case R.id.customer_service:
                // On an Archimedes device this path does nothing for customer service.
                if (app.isArchimedesDevice()) {
                    break;
                }
                WeChatShareHelper weChatShareHelper = new WeChatShareHelper(LoginActivity.this);
                if (weChatShareHelper.isWxInstalled()) {
                    IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.appid));
                    int apiLevel = api.getWXAppSupportAPI();
                    if (apiLevel >= 570425345) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID";
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        api.sendReq(req);
                    }
                    break;
                }

                ActionDialogBuilder builder = new ActionDialogBuilder(this);
                builder.setMessage("您还未安装微信，请安装微信后再进行分享");
                builder.setPositiveText("确认");
                builder.setPositiveCallback(new ButtonCallback2() {
                    @Override
                    public void onButtonClick() {
                        builder.dismiss();
                    }
                });
                builder.build();
                builder.show();
                break;
            case R.id.btn_login:
                if (clickGuard.canClick()) {
                    // Local-data mode takes the account path whatever loginStyle is, using
                    // loginAccount and loginPassword from onLoginRequested.
                    if (MyApplication.getInstance().isUsingLocalData()) {
                        doLoginWithAccount(loginAccount, loginPassword.trim());
                    } else {
                        if (loginStyle == 0) {
                            // 账号+密码登录
                            doLoginWithAccount(loginAccount, loginPassword.trim());
                        } else if (loginStyle == 1) {
                            // 验证码登录
                            dynamicLogin();
                        }
                    }
                } else if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
        }
    }

    /**
     * A leading "android:" is cut off and isAndroidAccount set; otherwise the flag is reset to
     * false for each attempt. The style 0 preference and the one-second button lock mirror
     * dynamicLogin.
     */
    private void doLoginWithAccount(String username, String pwd) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        isAndroidAccount = false;
        if (username.contains("android:") && username.indexOf("android:") == 0) {
            isAndroidAccount = true;
            username = username.substring(8);
        }

        prefs.putInt("login_style", 0);
        loginHelper.doLogin(username, pwd.trim(), MyApplication.getInstance().isUsingLocalData());
        loginButton.setEnabled(false);
        handler.sendEmptyMessageDelayed(43530, 1000);
    }

    /**
     * 300 * 1024 * 1024 = 314572800 bytes, within int range. getRequiredSpaceStatus returns either
     * "TOO_SMART" or the path to save to. Off Wi-Fi a data-usage warning is toasted, but the
     * download still starts.
     */
    private void downloadUpdate(String url) {
        int needSpace = 300 * 1024 * 1024;
        String savePath = StorageUtils.getRequiredSpaceStatus(needSpace);
        if ("TOO_SMART".equals(savePath)) {
            sendToastMessage("内存不足");
        } else {
            if (!NetworkUtils.isWifi(LoginActivity.this)) {
                sendToastMessage("当前非wifi网络，请注意流量损耗");
            }
            downloadApk(url, savePath);
        }
    }

    /**
     * Picks one random row of ts_word_basic and returns its WordText. An empty table or a query
     * error gives an empty string. The cursor is closed in finally on every path.
     */
    private String randomWord() {
        database = MyApplication.getInstance().getGzkklDatabase();
        String wordText = "";
        String queryWord = "select * from ts_word_basic order by RANDOM() limit 1";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(queryWord, null);
            if (cursor.moveToNext()) {
                int index_txt = cursor.getColumnIndex("WordText");
                wordText = cursor.getString(index_txt);
            }
        } catch (Exception e) {
            Log.e("info", "查询异常:" + e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return wordText;
    }

    /**
     * An empty number, or one ValidationUtils rejects, only shows a toast. Otherwise the code
     * request and the countdown start together.
     */
    private void requestSmsCode() {
        String mobile = mobileEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else {
            if (ValidationUtils.isValidPhone(mobile)) {
                requestVerifyCode();
                // 15 * 6000 = 90000 ms, a 90 second wait that matches the check in
                // onRestoreInstanceState.
                startCodeCountDown(15 * 6000); // 90000
            } else {
                Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
