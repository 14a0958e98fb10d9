/*
 * Walks a user through a series of account set-up steps: binding a phone number with an SMS code,
 * replacing the initial password, and choosing area, school, grade, class and textbook. Only one
 * panel is visible at a time. The step list comes from the application's getSubjects array, and
 * each entry becomes a ProgressBean. selectStep maps a step's type to its panel, and currentIndex
 * records the position. Each panel's submit method calls a remote API and, on success, either
 * moves to the next step through selectStep or ends the flow. Text watchers and picker callbacks
 * keep each submit button enabled only while its inputs are complete, and the code countdown
 * survives recreation through the saved send time.
 */
package com.brivetro.highstudent.activity;

import android.app.Activity;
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
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.ProgressAdapter;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.ChangePwdShareEvent;
import com.brivetro.highstudent.entity.ProgressBean;
import com.brivetro.highstudent.utils.AccountApi;
import com.brivetro.highstudent.utils.AccountRemote;
import com.brivetro.highstudent.utils.MobileNumberManager;
import com.brivetro.highstudent.utils.KeyboardUtils;
import com.brivetro.highstudent.utils.ScreenUtils;
import com.brivetro.highstudent.utils.TvLoginController;
import com.brivetro.highstudent.utils.ValidationUtils;
import com.brivetro.highstudent.view.MyHorizontalScrollView;
import com.brivetro.highstudent.widget.MyGridView;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;
import com.brivetro.highstudent.widget.AreaPickerDialog;
import com.brivetro.highstudent.widget.ClassPickerDialog;
import com.brivetro.highstudent.widget.SchoolPickerDialog;
import com.brivetro.highstudent.widget.TextbookPickerDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also acts as the click listener for every button and selector row registered in bindListeners;
 * onClick dispatches on the view id.
 */
public class PerfectUserInfoActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    /**
     * Set by the three show...Step methods to "1", "3" or "2"; the shown code only writes it and
     * never reads it.
     */
    private String currentStep;

    // 进度条相关
    private MyHorizontalScrollView progressScrollView;
    private MyGridView progressGrid;
    private ProgressAdapter progressAdapter;
    /**
     * Holds one entry per step type, in the order getSubjects returns them; selectStep flips the
     * select and complete flags, and the adapter renders them.
     */
    private ArrayList<ProgressBean> progressBeans = new ArrayList<>();

    private ImageView backButton;
    private TextView titleText;

    // 绑定手机号面板相关
    private RelativeLayout bindPanel;
    private EditText phoneEdit;
    private EditText codeEdit;
    /**
     * Its text is the countdown seconds while a countdown runs, and "重新获取" after an error or once
     * the countdown ends.
     */
    private TextView getCodeButton;
    private TextView bindButton;
    private boolean isCounting = false;

    /**
     * Kept so a failed code request and onDestroy can cancel a running countdown.
     */
    private CountDownTimer codeCountDown;
    /**
     * Wall-clock milliseconds when the current countdown started, or 0 if no code was requested;
     * saved under "getCodeTime" so the countdown can resume after recreation.
     */
    private long codeSentTime;

    /**
     * Sent with both the code request and the bind call. It is "1" by default, becomes "0" when
     * the user confirms in the account-exists dialog, and returns to "1" on cancel.
     */
    private String bindMode = "1";

    // 修改初始密码面板相关
    private RelativeLayout passwordPanel;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private ImageView newPasswordToggle;
    private TextView newPasswordError;

    private EditText confirmPasswordEdit;
    private ImageView confirmPasswordToggle;
    private TextView confirmPasswordError;

    private TextView passwordHint;
    private TextView savePasswordButton;

    /**
     * True while the new password is shown as plain text; the eye-icon listener toggles it.
     */
    private boolean newPasswordVisible;
    /**
     * True while the confirmation is shown as plain text; the confirmation eye-icon listener
     * toggles it.
     */
    private boolean confirmPasswordVisible;

    // 填写地区信息面板相关
    private ScrollView infoScrollView;
    private TextView areaText;
    private TextView schoolText;
    private TextView gradeText;
    private TextView textbookText;
    private TextView submitAreaButton;

    /**
     * These four pickers are created in showAreaStep, so the picker methods work only after the
     * area panel has been shown.
     */
    private AreaPickerDialog areaPicker;
    private SchoolPickerDialog schoolPicker;
    private ClassPickerDialog gradePicker;
    private TextbookPickerDialog textbookPicker;

    /**
     * Display names are shown in the rows and passed back to the pickers as the current selection;
     * the matching code and id fields are what is checked and submitted.
     */
    private String province;
    private String city;
    private String district;
    private String schoolId;
    /**
     * Joined with schoolId as "region,id" in submitAreaInfo.
     */
    private String schoolRegionId;
    private String schoolName;
    private String gradeId;
    private String gradeName;
    private String classId;
    private String className;
    private String textbookVolume;
    private String textbookId;
    private String textbookName;
    /**
     * All three codes must be non-empty before the school or textbook picker opens.
     */
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    /**
     * Fixed stage value passed to the school picker and to fillBaseInfo; the grade row also
     * requires it to be non-empty.
     */
    private String stageId = "2";

    // 确认对话框
    private ActionDialogBuilder confirmDialog;
    /**
     * Shared blocking dialog used by the bind, code-request and area submits.
     */
    private ProgressDialog progressDialog;

    /**
     * Filled from MyApplication.getSubjects in initData; its length decides whether the progress
     * grid is shown and whether a successful submit ends the flow.
     */
    private String[] stepTypes = null;
    /**
     * Index into stepTypes and progressBeans of the shown step; each successful submit increments
     * it before calling selectStep.
     */
    private int currentIndex = 0;

    //登录的用户name
    private String username = "";

    /**
     * Created only when the password change succeeds on the last step; onEventMainThread uses it
     * only when it is non-null.
     */
    private TvLoginController changePwdDialog;

    private AccountApi accountApi;

    /**
     * Launches with request code 1 so the caller gets RESULT_OK when the flow finishes; from must
     * be an Activity because of the cast, or a ClassCastException is thrown.
     */
    public static void start(Context from, String username) {
        Intent intent = new Intent(from, PerfectUserInfoActivity.class);
        intent.putExtra("username", username);
        ((Activity) from).startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_userinfo);
        // Registered here and unregistered in onDestroy, so ChangePwdShareEvent reaches this
        // screen only while it exists.
        EventBus.getDefault().register(this);
        context = PerfectUserInfoActivity.this;
        // initView has to run first, because initData ends in selectStep, which sets the title and
        // panel visibility through the views found here.
        initView();
        initProgressDialog();
        initData();
        bindListeners();
    }

    private void initView() {
        backButton = findViewById(R.id.backBtn);
        titleText = findViewById(R.id.add_class_title);
        progressScrollView = findViewById(R.id.progress_scrollview);
        progressGrid = findViewById(R.id.progress_grid);

        //绑定手机号面板
        bindPanel = findViewById(R.id.bind_panel);
        phoneEdit = findViewById(R.id.full_phone_edit);
        codeEdit = findViewById(R.id.full_code_edit);
        getCodeButton = findViewById(R.id.get_code_button);
        bindButton = findViewById(R.id.bind_button);

        //修改初始密码面板
        passwordPanel = findViewById(R.id.password_panel);
        oldPasswordEdit = findViewById(R.id.old_password_edit);
        newPasswordEdit = findViewById(R.id.new_password_edit);
        newPasswordToggle = findViewById(R.id.new_password_toggle);
        newPasswordError = findViewById(R.id.new_password_error);

        confirmPasswordEdit = findViewById(R.id.confirm_password_edit);
        confirmPasswordToggle = findViewById(R.id.confirm_password_toggle);
        confirmPasswordError = findViewById(R.id.confirm_password_error);

        passwordHint = findViewById(R.id.password_hint);
        savePasswordButton = findViewById(R.id.save_password_button);

        //填写地区信息面板
        infoScrollView = findViewById(R.id.info_panel);
        areaText = findViewById(R.id.area_text);
        schoolText = findViewById(R.id.school_text);
        gradeText = findViewById(R.id.grade_text);
        textbookText = findViewById(R.id.textbook_text);
        submitAreaButton = findViewById(R.id.submit_button);
    }

    private void initData() {
        accountApi = new AccountApi(this);

        // Needs at least one entry, because progressBeans.get(0) is read unconditionally at the
        // end of this method.
        stepTypes = MyApplication.getInstance().getSubjects();
        if (getIntent() != null) {
            username = getIntent().getStringExtra("username");
        }
        // 添加需要用到的数据
        for (int i = 0; i < stepTypes.length; i++) {
            ProgressBean progressBean = new ProgressBean();
            // Appending "" turns each element into a string; a null element becomes "null", which
            // matches no step type in selectStep.
            progressBean.setType(stepTypes[i] + "");
            progressBean.setSelect(false);
            progressBean.setComplete(false);
            progressBeans.add(progressBean);
        }

        // The grid is built only for more than one step. With a single step the strip is hidden
        // and progressAdapter stays null, which is why selectStep guards its notify call with the
        // same length test.
        if (stepTypes.length > 1) {
            // 总宽度
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.width = screenWidth;
            // The grid gets the full screen width and a fixed 40 dp height.
            layoutParams.height = ScreenUtils.dpToPx(context, 40.0F);
            int columnWidth = 0;
            // Up to three steps share the screen width equally, and more steps keep one third
            // each. For example, a 1080 px screen with 2 steps gives 540 px minus 10 dp per
            // column, and with 5 steps gives 360 px minus 10 dp.
            if (stepTypes.length <= 3) {
                columnWidth = screenWidth / stepTypes.length - ScreenUtils.dpToPx(context, 10.0F);
            } else {
                columnWidth = screenWidth / 3 - ScreenUtils.dpToPx(context, 10.0F);
            }
            // 设置宽度
            progressGrid.setLayoutParams(layoutParams);
            progressGrid.setColumnWidth(columnWidth);
            progressGrid.setHorizontalSpacing(ScreenUtils.dpToPx(context, 10.0F));
            progressGrid.setStretchMode(GridView.NO_STRETCH);
            // One column per step keeps every step on a single row.
            progressGrid.setNumColumns(stepTypes.length);

            // 适配器
            progressAdapter = new ProgressAdapter(this, progressBeans);
            progressGrid.setAdapter(progressAdapter);
            // Disabled so the grid does not respond to touches; the step changes only through
            // successful submits.
            progressGrid.setEnabled(false);
        } else {
            progressScrollView.setVisibility(View.GONE);
        }

        // Shows the first step; its type picks the initial panel.
        selectStep(0, progressBeans.get(0).getType());
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在请求加载数据...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither back nor an outside touch closes it; only dismissProgressDialog does.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        savePasswordButton.setOnClickListener(this);
        submitAreaButton.setOnClickListener(this);
        areaText.setOnClickListener(this);
        schoolText.setOnClickListener(this);
        gradeText.setOnClickListener(this);
        textbookText.setOnClickListener(this);

        // 手机号
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The get-code button is enabled only when the phone field has text and isCounting
                // is false.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    getCodeButton.setEnabled(false);
                } else if (!isCounting) {
                    getCodeButton.setEnabled(true);
                } else {
                    getCodeButton.setEnabled(false);
                }
            }
        });
        // 验证码
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 更新绑定按钮状态
                updateBindButtonState();
            }
        });
        // 新密码
        newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Both password fields share one hint view, so whichever field gains focus
                    // decides which text it shows.
                    showPasswordHint(1);
                }
            }
        });
        // 重复密码
        confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showPasswordHint(2);
                }
            }
        });
        // 新密码
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    newPasswordToggle.setVisibility(View.VISIBLE);
                } else {
                    newPasswordToggle.setVisibility(View.GONE);
                }
                // 更新保存按钮状态
                validatePasswords();
            }
        });
        // 新密码小眼睛
        newPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!newPasswordVisible) {
                    newPasswordVisible = true;
                    newPasswordToggle.setImageResource(R.mipmap.icon_eye_open);
                    newPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // After the transformation change, the cursor is put back at the end of the
                    // text.
                    newPasswordEdit.setSelection(newPasswordEdit.getText().length());
                } else {
                    newPasswordVisible = false;
                    newPasswordToggle.setImageResource(R.mipmap.icon_eye_close);
                    newPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordEdit.setSelection(newPasswordEdit.getText().length());
                }
            }
        });
        // 重复密码
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    confirmPasswordToggle.setVisibility(View.VISIBLE);
                } else {
                    confirmPasswordToggle.setVisibility(View.GONE);
                }
                // 更新保存按钮状态
                validatePasswords();
            }
        });
        // 重复密码小眼睛
        confirmPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!confirmPasswordVisible) {
                    confirmPasswordVisible = true;
                    confirmPasswordToggle.setImageResource(R.mipmap.icon_eye_open);
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Keeps the cursor at the end after switching between plain and masked text.
                    confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().length());
                } else {
                    confirmPasswordVisible = false;
                    confirmPasswordToggle.setImageResource(R.mipmap.icon_eye_close);
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().length());
                }
            }
        });
    }

    /**
     * Checks emptiness first, then the format through ValidationUtils, and only then requests a
     * code; each failure shows its own toast.
     */
    private void validatePhoneAndSendCode() {
        String phone = phoneEdit.getText().toString();
        if (!TextUtils.isEmpty(phone)) {
            if (ValidationUtils.isValidPhone(phone)) {
                requestVerifyCode();
            } else {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns true only when both the phone and code fields are non-empty. An empty phone also
     * disables the get-code button, and otherwise the bind button follows the code field.
     */
    private boolean updateBindButtonState() {
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            bindButton.setEnabled(false);
            getCodeButton.setEnabled(false);
            return false;
        }

        if (TextUtils.isEmpty(codeEdit.getText().toString())) {
            bindButton.setEnabled(false);
            return false;
        } else {
            bindButton.setEnabled(true);
            return true;
        }
    }

    /**
     * The new password is valid when it is non-empty, passes isValidPassword and differs from the
     * old one. The confirmation counts as valid only when it is non-empty and equal to the new
     * password. The save button is enabled only when both hold; an empty field hides its error but
     * still leaves the button disabled.
     */
    private boolean validatePasswords() {
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();

        boolean passwordValid = false;
        // 验证新密码
        if (!TextUtils.isEmpty(newPassword)) {
            if (ValidationUtils.isValidPassword(newPassword)) {
                // The old value here is the preset text that showChangeInitialPasswordStep puts
                // into the disabled old-password field.
                if (!newPassword.equals(oldPassword)) {
                    newPasswordError.setVisibility(View.GONE);
                    passwordValid = true;
                } else {
                    newPasswordError.setVisibility(View.VISIBLE);
                    newPasswordError.setText("新密码和旧密码不能相同");
                }
            } else {
                newPasswordError.setVisibility(View.VISIBLE);
                newPasswordError.setText("6~20位，至少包含字母、数字、特殊字符中的两种");
            }
        } else {
            newPasswordError.setVisibility(View.GONE);
        }

        boolean confirmValid = false;
        // 验证确认密码
        if (!TextUtils.isEmpty(confirmPassword)) {
            if (TextUtils.isEmpty(confirmPassword)) {
                if (ValidationUtils.isValidPassword(confirmPassword)) {
                    confirmPasswordError.setVisibility(View.GONE);
                } else {
                    confirmPasswordError.setVisibility(View.VISIBLE);
                    confirmPasswordError.setText("6~20位，至少包含字母、数字、特殊字符中的两种");
                }
            } else {
                if (newPassword.equals(confirmPassword)) {
                    confirmPasswordError.setVisibility(View.GONE);
                    confirmValid = true;
                } else {
                    confirmPasswordError.setVisibility(View.VISIBLE);
                    confirmPasswordError.setText("两次密码输入不相同");
                }
            }
        } else {
            confirmPasswordError.setVisibility(View.GONE);
        }

        if (passwordValid && confirmValid) {
            savePasswordButton.setEnabled(true);
            return true;
        } else {
            savePasswordButton.setEnabled(false);
            return false;
        }
    }

    /**
     * Needs every area code, the school id and name, grade, class, and textbook volume and id.
     * schoolName alone cannot enable submit, because after an area change it holds a placeholder
     * while schoolId is null.
     */
    private void updateSubmitAreaState() {
        // 检查所有地区信息是否都已选择
        if (!TextUtils.isEmpty(provinceCode) && !TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(districtCode) &&
                !TextUtils.isEmpty(schoolId) && !TextUtils.isEmpty(schoolName)
                && !TextUtils.isEmpty(gradeId) && !TextUtils.isEmpty(classId)) {
            if (!TextUtils.isEmpty(textbookVolume) && !TextUtils.isEmpty(textbookId)) {
                submitAreaButton.setEnabled(true);
            } else {
                submitAreaButton.setEnabled(false);
            }
        } else {
            submitAreaButton.setEnabled(false);
        }
    }

    /**
     * 显示账号已存在的确认对话框
     */
    private void showAccountExistsDialog(String message) {
        // 创建消息文本
        String fullMessage = message + "，是否将手机号解绑原账号并绑定该账号。";
        // Takes the text after the first full-width colon; with no colon, indexOf returns -1 and
        // the whole message is used.
        String phoneNumber = message.substring(message.indexOf("：") + 1);

        // Styles three ranges by fixed offsets, all at 16 sp: characters 0 to 9 grey,
        // phoneNumber.length() characters from offset 10 blue, and the rest grey. For an
        // 11-character number the blue range is 10 to 21, so the offsets assume the number starts
        // at index 10 of the message.
        SpannableString spannableString = new SpannableString(fullMessage);

        // 设置提示文字的样式
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                0, 10,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16.0F)),
                0, 10,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // 设置手机号的样式（蓝色）
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2AA7F8")),
                10,
                phoneNumber.length() + 10,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16.0F)),
                10,
                phoneNumber.length() + 10,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // 设置剩余文字的样式（黑色）
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                phoneNumber.length() + 10,
                fullMessage.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16.0F)),
                phoneNumber.length() + 10,
                fullMessage.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ActionDialogBuilder builder = new ActionDialogBuilder(this);
        builder.setOutsideTouchable(false);  // 禁止点击外部关闭
        builder.setMessage(spannableString);
        builder.setMessageHeight(138);
        builder.setLineSpacing(1.2f);
        builder.setPaddingLeft(ScreenUtils.dpToPx(this, 10.0F));
        builder.setPaddingRight(ScreenUtils.dpToPx(this, 10.0F));

        builder.setNegativeColor("#808080");
        builder.setNegativeText("取消");
        builder.setPositiveColor("#2AA7F8");
        builder.setPositiveText("绑定新账号");

        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                // Switches to unbinding mode and requests a new code right away, so the following
                // bind call carries mode "0".
                confirmDialog.dismiss();
                bindMode = "0"; // 用户选择解绑原账号

                // 重新获取验证码
                validatePhoneAndSendCode();
            }
        });
        builder.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                confirmDialog.dismiss();
                bindMode = "1"; // 用户选择不解绑原账号
            }
        });
        builder.build();
        // Stored in the field so both button callbacks can dismiss it.
        confirmDialog = builder;
        confirmDialog.show();
    }

    private void submitBind() {
        if (updateBindButtonState()) {
            showProgressDialog();
            // Disabled while the request runs to block repeat taps; both callbacks enable it
            // again.
            bindButton.setEnabled(false);
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            accountApi.bindMobile(phone, code, bindMode, new AccountApi.BindCallback() {
                @Override
                public void onError(String message) {
                    dismissProgressDialog();
                    bindButton.setEnabled(true);
                    Toast.makeText(PerfectUserInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess() {
                    dismissProgressDialog();
                    bindButton.setEnabled(true);
                    // The bound number is recorded as valid before moving on, so later screens see
                    // the new phone.
                    MobileNumberManager.setMobileValid(true);
                    MobileNumberManager.setPhoneNumber(phone);
                    Toast.makeText(PerfectUserInfoActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                    // Advances when another step follows. For example, with 3 steps at index 0 it
                    // moves to index 1; at index 2, the last step, it returns RESULT_OK and
                    // closes.
                    if (stepTypes.length > 1 && (currentIndex + 1) < stepTypes.length) {
                        currentIndex++;
                        selectStep(currentIndex, progressBeans.get(currentIndex).getType());
                    } else {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }
    }

    private void submitPasswordChange() {
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        // Uses its own local wait dialog instead of the shared progressDialog; nothing is
        // validated here because the save button is enabled only after validatePasswords succeeds.
        ProgressDialog waitDialog = new ProgressDialog(PerfectUserInfoActivity.this, 0);
        waitDialog.setMessage("正在修改密码中...");
        waitDialog.setCancelable(false);
        waitDialog.show();
        // The old password sent is the preset value from the disabled field.
        accountApi.changePassword(oldPassword, newPassword, new AccountApi.ChangePasswordCallback() {
            @Override
            public void onError(String message) {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                if (stepTypes.length > 1 && (currentIndex + 1) < stepTypes.length) {
                    currentIndex++;
                    selectStep(currentIndex, progressBeans.get(currentIndex).getType());
                } else {
                    // When the password step is last, the flow does not finish here. It opens the
                    // TvLoginController dialog with the username from the intent and the new
                    // password, and a later ChangePwdShareEvent shows its loading dialog.
                    changePwdDialog = new TvLoginController(PerfectUserInfoActivity.this);
                    changePwdDialog.showTvLoginDialog(username, newPassword);
                }
            }
        });
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // 显示加载进度条
    private void showProgressDialog() {
        // Both helpers check isShowing, so calling them again while already shown or hidden does
        // nothing.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void submitAreaInfo() {
        showProgressDialog();
        // For example, region "R" and school "S" are sent as "R,S".
        String fullSchoolId = schoolRegionId + "," + schoolId;
        // Nothing is checked here, because updateSubmitAreaState enables the submit button only
        // when every field is filled.
        new com.brivetro.highstudent.utils.AccountRemote(this).fillBaseInfo(provinceCode, cityCode, districtCode, fullSchoolId, schoolName, stageId, gradeId, classId, textbookVolume, textbookId, new com.brivetro.highstudent.utils.AccountRemote.FillBaseCallback() {
            @Override
            public void onError(String message) {
                dismissProgressDialog();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                dismissProgressDialog();
                Toast.makeText(PerfectUserInfoActivity.this, "地区信息设置成功", Toast.LENGTH_SHORT).show();
                if (stepTypes.length > 1 && (currentIndex + 1) < stepTypes.length) {
                    currentIndex++;
                    selectStep(currentIndex, progressBeans.get(currentIndex).getType());
                } else {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Each step shows exactly one of the three panels and hides the other two.
     */
    private void showBindStep() {
        this.currentStep = "1";
        titleText.setText("绑定手机号");
        bindPanel.setVisibility(View.VISIBLE);
        passwordPanel.setVisibility(View.GONE);
        infoScrollView.setVisibility(View.GONE);
    }

    private void showChangeInitialPasswordStep() {
        this.currentStep = "3";
        titleText.setText("修改初始密码");
        bindPanel.setVisibility(View.GONE);
        passwordPanel.setVisibility(View.VISIBLE);
        infoScrollView.setVisibility(View.GONE);

        // 不让用户编辑
        oldPasswordEdit.setText("123456");
        // The preset old value is what changePassword sends, and validatePasswords rejects a new
        // password equal to it.
        oldPasswordEdit.setEnabled(false);
    }

    private void showAreaStep() {
        this.currentStep = "2";
        // 填写地区信息
        titleText.setText("填写地区信息");
        bindPanel.setVisibility(View.GONE);
        passwordPanel.setVisibility(View.GONE);
        infoScrollView.setVisibility(View.VISIBLE);
        // New picker instances are created each time this step is shown; the picker methods below
        // use them.
        areaPicker = new AreaPickerDialog(this);
        schoolPicker = new SchoolPickerDialog(this);
        gradePicker = new ClassPickerDialog(this);
        textbookPicker = new TextbookPickerDialog(this);
    }

    // 请求验证码
    private void requestVerifyCode() {
        this.showProgressDialog();
        final String phone = phoneEdit.getText().toString();
        // The last argument is passed as a fixed "1"; only the phone and bindMode vary.
        accountApi.requestBoundMobileCode(phone, bindMode, "1", new AccountApi.BoundCodeCallback() {
            @Override
            public void onError(String message) {
                dismissProgressDialog();
                if (codeCountDown != null) {
                    codeCountDown.cancel();
                }
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
                // The already-registered message opens the unbind-and-rebind dialog instead of a
                // toast.
                if (message.contains("该手机号已注册账号")) {
                    showAccountExistsDialog(message);
                } else {
                    Toast.makeText(PerfectUserInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess() {
                // Starts a 90-second window, the same length onRestoreInstanceState uses to decide
                // whether a restored countdown has expired.
                startCodeCountdown(90 * 1000);
                Toast.makeText(PerfectUserInfoActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }
        });
    }


    /**
     * Any type other than 1 or 2 leaves the hint empty.
     */
    private void showPasswordHint(int hintType) {
        String hintText = "";
        switch (hintType) {
            case 1:
                hintText = "6~20位，请使用字母、数字、特殊字符的组合";
                break;
            case 2:
                hintText = "确保两次密码输入相同";
                break;
        }
        passwordHint.setText(hintText);
    }

    /**
     * Marks index as selected and the previous step as completed; steps before index - 1 keep
     * their flags. The adapter is notified only when it exists, which means more than one step.
     * Type "1" shows the bind panel, "2" the password panel and "3" the area panel.
     */
    private void selectStep(int index, String type) {
        this.currentIndex = index;
        // No bounds check is done here; callers test currentIndex + 1 < stepTypes.length before
        // advancing.
        progressBeans.get(index).setSelect(true);
        progressBeans.get(index).setComplete(false);
        if (stepTypes.length > 1 && index > 0) {
            progressBeans.get(index - 1).setSelect(false);
            progressBeans.get(index - 1).setComplete(true);
            progressAdapter.notifyDataSetChanged();
        }
        if ("1".equals(type)) {
            showBindStep();
        } else if ("2".equals(type)) {
            //修改初始密码
            showChangeInitialPasswordStep();
        } else if ("3".equals(type)) {
            showAreaStep();
        }
    }

    @Subscribe
    public void onEventMainThread(ChangePwdShareEvent event) {

        // Acts only once changePwdDialog exists, which means after a successful password change on
        // the last step.
        if (event != null) {
            if (changePwdDialog != null) {
                changePwdDialog.showLoadingDialog();
            }
        }
    }

    private void showAreaPicker() {
        // Placeholders are used only when none of the three names is set, so the first open shows
        // prompts and later opens preselect the last choice.
        if (TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && TextUtils.isEmpty(district)) {
            province = "选择省";
            city = "选择市";
            district = "选择区/县";
        }
        areaPicker.showWithSelection(province, city, district);
        areaPicker.setOnAreaSelectedListener(new AreaPickerDialog.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(String selectedProvince, String selectedCity, String selectedDistrict) {
                province = selectedProvince;
                city = selectedCity;
                district = selectedDistrict;
                provinceCode = areaPicker.getZoneId();  // 直接获取编码
                cityCode = areaPicker.getCityId();
                districtCode = areaPicker.getProvince();
                areaText.setText(province + "-" + city + "-" + district);
                // A new area clears everything that depends on it: school, grade, class and
                // textbook are emptied and their names reset to placeholders, which also disables
                // submit.
                schoolText.setText("");
                schoolId = null;
                schoolRegionId = null;
                schoolName = "选择学校";
                gradeText.setText("");
                classId = null;
                gradeId = null;
                gradeName = "选择年级";
                className = "选择班级";
                textbookText.setText("");
                textbookVolume = null;
                textbookId = null;
                textbookName = "选择教材";
                updateSubmitAreaState();
            }
        });
    }

    private void showSchoolPicker() {
        if (TextUtils.isEmpty(schoolName)) {
            schoolName = "选择学校";
        }
        // Receives the district code and stage id together with the current school name, which is
        // either the last choice or the placeholder.
        schoolPicker.showWithSelection(districtCode, stageId, schoolName, schoolPicker);
        schoolPicker.setSchoolSelectListener(new SchoolPickerDialog.SchoolSelectListener() {
            @Override
            public void onSchoolSelected(String name, String id, String code) {
                schoolId = id;
                schoolName = name;
                schoolRegionId = code;
                schoolText.setText(schoolName);
                // A new school clears grade and class but keeps the textbook, whose picker takes
                // only the area codes.
                gradeText.setText("");
                gradeName = "选择年级";
                className = "选择班级";
                gradeId = null;
                classId = null;
                updateSubmitAreaState();
            }
        });
    }

    private void showGradePicker() {
        if (TextUtils.isEmpty(gradeName)) {
            gradeName = "选择年级";
        }
        if (TextUtils.isEmpty(className)) {
            className = "选择班级";
        }
        // 将 gradePicker 自己传递给它自身
        gradePicker.showWithSelection(gradeName, className, gradePicker);
        gradePicker.setOnClassSelectedListener(new ClassPickerDialog.OnClassSelectedListener() {
            @Override
            public void onClassSelected(String selectedGrade, String selectedClass) {
                gradeName = selectedGrade;
                className = selectedClass;
                // The codes are read from the picker after selection; they are what gets
                // submitted, while the names are only displayed.
                gradeId = gradePicker.getGradeCode();
                classId = gradePicker.getClassCode();

                gradeText.setText(gradeName + "-" + className);
                updateSubmitAreaState();
            }
        });
    }

    private void showTextbookPicker() {
        if (TextUtils.isEmpty(textbookName)) {
            textbookName = "选择教材";
        }
        // Receives the three area codes and the current textbook name, which is either the last
        // choice or the placeholder.
        textbookPicker.showWithSelection(0, provinceCode,
                cityCode,
                districtCode, textbookName, textbookPicker);
        textbookPicker.setTextbookSelectListener(new TextbookPickerDialog.TextbookSelectListener() {
            @Override
            public void onTextbookSelected(String selectedTextbook, int textbookId, int textbookVolume) {

                textbookName = selectedTextbook;
                // The ints are stored as decimal strings because fillBaseInfo takes strings here
                // and updateSubmitAreaState tests them with TextUtils.isEmpty.
                PerfectUserInfoActivity.this.textbookId = "" + textbookId;
                PerfectUserInfoActivity.this.textbookVolume = "" + textbookVolume;
                textbookText.setText(textbookName);
                updateSubmitAreaState();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Unlike the title-bar back button, this path does not reset the local-data flag.
        super.onBackPressed();
        KeyboardUtils.hideKeyboard(this);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                // The flag on MyApplication is reset before leaving through the title-bar back
                // button.
                MyApplication.getInstance().setUsingLocalData(false);
                KeyboardUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.bind_button:
                KeyboardUtils.hideKeyboard(this);
                submitBind();
                break;
            case R.id.save_password_button:
                KeyboardUtils.hideKeyboard(this);
                submitPasswordChange();
                break;
            case R.id.area_text:
                showAreaPicker();
                break;
            case R.id.school_text:
                // The school picker needs all three area codes, the grade picker needs a school,
                // and the textbook picker needs only the area.
                if (!TextUtils.isEmpty(provinceCode) && !TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(districtCode)) {
                    showSchoolPicker();
                } else {
                    Toast.makeText(context, "请先选择地区！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.grade_text:
                if (!TextUtils.isEmpty(stageId) && !TextUtils.isEmpty(schoolId)) {
                    showGradePicker();
                } else {
                    Toast.makeText(context, "请先选择学校！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.textbook_text:
                if (!TextUtils.isEmpty(provinceCode) && !TextUtils.isEmpty(cityCode) && !TextUtils.isEmpty(districtCode)) {
                    showTextbookPicker();
                } else {
                    Toast.makeText(context, "请先选择地区！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.submit_button:
                submitAreaInfo();
                break;
            case R.id.get_code_button:
                KeyboardUtils.hideKeyboard(this);
                validatePhoneAndSendCode();
                break;
            default:
                break;
        }
    }

    private void startCodeCountdown(long millisInFuture) {
        // Ticks once per second; onFinish enables the button again and shows "重新获取".
        codeCountDown = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, so 45500 ms remaining reads as 45.
                getCodeButton.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                getCodeButton.setText("重新获取");
                getCodeButton.setEnabled(true);
            }
        };
        // Records the start time that onSaveInstanceState persists; the button stays disabled
        // until onFinish.
        codeSentTime = System.currentTimeMillis();
        getCodeButton.setEnabled(false);
        codeCountDown.start();
    }

    // 保存生命周期
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (null != savedInstanceState) {
            // A stored value of 0 means no code was requested, so nothing is restored.
            codeSentTime = savedInstanceState.getLong("getCodeTime");
            if (codeSentTime != 0) {
                // For example, a code sent 30 s before restore gives 90000 - 30000 = 60000 ms of
                // countdown, while one sent 100 s before has expired and simply re-enables the
                // button.
                if (System.currentTimeMillis() - codeSentTime >= 90 * 1000) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("重新获取");
                } else {
                    long sentTime = codeSentTime;
                    startCodeCountdown(90 * 1000 - (System.currentTimeMillis() - sentTime));
                    // startCodeCountdown stamps the current time, so the original send time is put
                    // back to keep later saves measuring from the real request.
                    codeSentTime = sentTime;
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both save overloads write the same key that onRestoreInstanceState reads.
        outState.putLong("getCodeTime", codeSentTime);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putLong("getCodeTime", codeSentTime);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        dismissProgressDialog();
        // Cancels work registered under the key "fillBase" in the shared disposable manager, and
        // the countdown is stopped so its callbacks no longer touch the views.
        RxDisposableManagerImpl.getInstance().cancel("fillBase");
        if (codeCountDown != null) {
            codeCountDown.cancel();
        }
    }

}
