/*
 * Edits the account's username, showing how many of the 20 allowed characters remain and turning
 * an error line red while the text fails the format rule. Saving goes through a chain of checks:
 * local format, a real change, then a server check that the name is free, then a phone-number
 * check. When that last check reports no phone number, a verification dialog must succeed before
 * the change is sent. A successful change stores the name locally and closes the screen.
 */
package com.brivetro.highstudent.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.UserDao;
import com.brivetro.highstudent.utils.MobileNumberManager;
import com.brivetro.highstudent.utils.UsernameService;
import com.brivetro.highstudent.widget.PhoneVerifyDialog;

import java.util.regex.Pattern;

public class ChangeUsernameActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ChangeUsernameActivity.class.getName();
    private ImageView mIvBack;
    private TextView mTvSave;
    private EditText mEtUsername;
    private TextView mTvCount;
    private TextView mTvTips;
    private TextView mTvUsernameErr;
    /**
     * Holds the name from the launch intent; checkAndSubmit compares against it to reject an
     * unchanged name.
     */
    private String mUsername = "";
    private UsernameService mUserNamePresenter;
    /**
     * Kept up to date by updateUsernameState on every edit and read by checkAndSubmit before any
     * request is sent.
     */
    private boolean mUsernameValid = false;
    private PhoneVerifyDialog mVerifyPhoneDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_username);

        initView();
        initData();
        initListeners();
    }

    private void initData() {
        mUsername = getIntent().getStringExtra("username");
        mEtUsername.setText(mUsername);
        // Remaining characters out of 20; a 5-character name shows "15".
        mTvCount.setText("" + (20 - mUsername.length()));
        SpannableString ss = new SpannableString("友情提醒：每个账号用户名只能修改一次哦~");
        // Colors characters 12 to 17 of the notice (the end index 18 is exclusive), the part
        // saying the name can be changed only once.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#4D7A99")), 12, 18,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTips.setText(ss);
        mUserNamePresenter = new UsernameService(this);
    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_username_back);
        mTvSave = findViewById(R.id.tv_save);
        mEtUsername = findViewById(R.id.et_username);
        mTvCount = findViewById(R.id.tv_count);
        mTvTips = findViewById(R.id.tv_username_tips);
        mTvUsernameErr = findViewById(R.id.tv_username_err);
    }

    private void doModifyUsername() {

        mUserNamePresenter.modifyUsername(mEtUsername.getText().toString(), new UsernameService.UsernameModifyCallback()
        {
            @Override
            public void onSuccess() {
                Toast.makeText(ChangeUsernameActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                UserDao userDao = new UserDao(ChangeUsernameActivity.this);
                // The local copy is updated only after the server reports success, and with the
                // text that was submitted.
                userDao.updateUsername(mEtUsername.getText().toString());
                finish();
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(ChangeUsernameActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean isValidUsername(String username) {
        String regex = "^[a-zA-Z0-9_\\u4e00-\\u9fa5]{3,20}+$";
        Pattern pattern = Pattern.compile(regex);
        return Pattern.matches(regex, username);
    }

    /**
     * Only the error line's color and the flag change; the error text stays as the layout sets it.
     */
    private void updateUsernameState(String username) {
        if (isValidUsername(username)) {
            mUsernameValid = true;
            mTvUsernameErr.setTextColor(Color.parseColor("#999999"));
        } else {
            mUsernameValid = false;
            mTvUsernameErr.setTextColor(Color.parseColor("#F63636"));
        }
    }


    private void initListeners() {
        mIvBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mEtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.toString().length();
                // Nothing here limits the length, so text longer than 20 characters gives a
                // negative count, e.g. 22 characters shows "-2".
                int count = 20 - length;
                mTvCount.setText(count + "");
                updateUsernameState(editable.toString());
            }
        });
        mEtUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The cursor is shown only while the field has focus.
                if (hasFocus) {
                    mEtUsername.requestFocus();
                    mEtUsername.setCursorVisible(true);
                } else {
                    mEtUsername.clearFocus();
                    mEtUsername.setCursorVisible(false);
                }
            }
        });
    }

    private void checkAndSubmit() {
        // A new dialog is created on every save press, even when the checks below return early.
        mVerifyPhoneDialog = new PhoneVerifyDialog(this, R.style.dialog);
        if (!mUsernameValid) {
            Toast.makeText(this, "用户名不合法", Toast.LENGTH_SHORT).show();
            return;
        }
        // An unchanged name is rejected here, before any request is made.
        if (mUsername.equals(mEtUsername.getText().toString())) {
            Toast.makeText(this, "请输入新用户名", Toast.LENGTH_SHORT).show();
            return;
        }

        mUserNamePresenter.checkUsernameExists(mEtUsername.getText().toString(), new UsernameService.UsernameCheckCallback()
        {
            @Override
            public void onResult(boolean isExists) {
                if (!isExists) {
                    MobileNumberManager mobileNumberManager = new MobileNumberManager(ChangeUsernameActivity.this);
                    mobileNumberManager.checkMobile(new MobileNumberManager.MobileCheckCallback()
                    {
                        @Override
                        public void onResult(boolean hasPhoneNumber) {
                            // With no phone number reported, the verification dialog must succeed
                            // before doModifyUsername runs; otherwise the name is submitted right
                            // away.
                            if (!hasPhoneNumber) {
                                mVerifyPhoneDialog.showFor(mVerifyPhoneDialog, MobileNumberManager.getPhoneNumber());
                                mVerifyPhoneDialog.setVerifyListener(new PhoneVerifyDialog.VerifyListener() {
                                    @Override
                                    public void onSuccess() {
                                        // Closes the dialog before submitting, so a failed change
                                        // shows its toast over the activity.
                                        mVerifyPhoneDialog.dismiss();
                                        doModifyUsername();
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        Toast.makeText(ChangeUsernameActivity.this, msg, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                doModifyUsername();
                            }
                        }
                    });

                } else {
                    Toast.makeText(ChangeUsernameActivity.this, "输入的用户名已存在，请重新输入", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(ChangeUsernameActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_username_back:
                finish();
                break;
            case R.id.tv_save:
                checkAndSubmit();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels any work registered under these three keys so late results are dropped after the
        // screen closes.
        RxDisposableManagerImpl.getInstance().cancel("isUsernameExist");
        RxDisposableManagerImpl.getInstance().cancel("isCodeExit");
        RxDisposableManagerImpl.getInstance().cancel("modifyUsername");
    }
}
