/*
 * Drives a multi-step account-retrieval wizard in which a student proves they own an account and
 * then sets a new password. Each stage is a layout made visible in turn, and the step field
 * records which one is showing. Requests go through AccountRemote and AccountApi, and string
 * result codes such as "1" pick the next stage. The AccountResultBean saved after the search
 * supplies the id, class, login-time and course-history values that later requests send back. A
 * shared progress dialog covers each request, a 90-second timer controls resending the SMS code,
 * and a 5-minute timer that starts when the found account is shown limits how long a reset may be
 * submitted.
 */
package com.brivetro.highstudent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.adapter.OutsideAdapter;
import com.brivetro.highstudent.entity.AccountInfoBean;
import com.brivetro.highstudent.entity.AccountResultBean;
import com.brivetro.highstudent.entity.ChangePwdShareEvent;
import com.brivetro.highstudent.entity.FindOutsideBean;
import com.brivetro.highstudent.utils.AccountApi;
import com.brivetro.highstudent.utils.AccountRemote;
import com.brivetro.highstudent.utils.KeyboardUtils;
import com.brivetro.highstudent.utils.ScreenUtils;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.TvLoginController;
import com.brivetro.highstudent.utils.ValidationUtils;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.AreaPickerDialog;
import com.brivetro.highstudent.widget.ButtonCallback2;
import com.brivetro.highstudent.widget.ClassPickerDialog;
import com.brivetro.highstudent.widget.ConfirmDialog;
import com.brivetro.highstudent.widget.DatePicker;
import com.brivetro.highstudent.widget.SchoolPickerDialog;
import com.brivetro.highstudent.widget.TeacherPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Hosts every step of the wizard and is its own click listener, so all step buttons are routed
 * through onClick by view id.
 */
public class RetrieveAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Alias of this activity for use inside anonymous callbacks, where this refers to the
     * callback. It serves toasts, dialogs and login restarts.
     */
    private Context context;

    /**
     * Each field holds the most recent dialog of its kind. Every show method creates a new builder
     * and overwrites the matching field.
     */
    private ActionDialogBuilder exitDialog, bindPhoneDialog, boundDialog, notFoundDialog, accountErrorDialog,
            matchErrorDialog, outsideErrorDialog, loginFailedDialog, dateErrorDialog, timeoutDialog;
    /**
     * Created anew each time an account is found. Its choice listener either returns to login or
     * opens the reset step.
     */
    private ConfirmDialog confirmDialog;

    //倒计时相关
    private long codeTime;
    /**
     * Becomes true when the 5-minute expiry countdown finishes, and showAccountFoundDialog and
     * submitPasswordChange read it to refuse a reset. The neighbouring codeTime holds the
     * millisecond timestamp at which the last code countdown began, or 0 if no code has been
     * requested, and is carried through saved instance state.
     */
    private boolean stayExpired = false;
    /**
     * The verification-code countdown.
     */
    private CountDownTimer countDownTimer;
    /**
     * The reset expiry countdown started in startExpiryCountdown.
     */
    private CountDownTimer expiryTimer;

    /**
     * Performs the retrieval requests: search, name match, outside classes, both date checks, the
     * SMS code, phone recording and the reset. Every result comes back through a callback
     * interface.
     */
    private AccountRemote accountRemote;
    /**
     * Used only for the first step's phone check.
     */
    private AccountApi accountApi;
    /**
     * Region ids read from the area picker when an area is chosen. updateNextState requires all
     * three to be non-empty.
     */
    private String provinceId, cityId, districtId;
    /**
     * Starts empty and is replaced by the list from getOutsideOptions. Selection flags live on the
     * items, so the adapter, the item listener and submitSelectedOutside all read the same
     * objects.
     */
    private List<FindOutsideBean> outsideList = new ArrayList<>();

    //寻回时对应的步骤：1.手机号 2.区域、学校、班级、教师 3.同学姓名 4.外校借班、转班
    //5.登录日期 6.课程日期 7.验证手机号 9.重置密码
    private int step = 1;
    /**
     * Set only when findAccount receives result code "1" with a non-null bean. Every later step
     * reads its id and related fields, so steps 3 and beyond assume it is non-null.
     */
    private AccountResultBean accountResult;
    /**
     * Taken from the phone field when the first step's next button is pressed. It is reused for
     * the SMS code request and masked in step 7.
     */
    private String phone;
    private String schoolId;
    private String gradeId;
    private String classId;
    /**
     * Reset to "-1" whenever the area, school or grade changes. TextUtils.isEmpty("-1") is false,
     * so this value alone passes the teacher check in updateNextState.
     */
    private String teacherId;
    /**
     * Holds the picker's dash-separated form and is sent as is. The view shows a reformatted copy.
     */
    private String loginDate = "";
    private String courseDate = "";

    /**
     * Passed unchanged to the school picker as its type argument.
     */
    private String schoolType = "3";
    /**
     * These names double as each picker's current selection. Prompt text is stored in them when
     * nothing has been chosen yet.
     */
    private String provinceName = "";
    private String cityName = "";
    private String districtName = "";
    private String stageName = "初中";
    /**
     * Joined with schoolId as "code,id" for the account search and for the teacher picker.
     */
    private String schoolCode;
    private String schoolName = "";
    private String gradeName = "";
    private String className = "";
    private String teacherName = "";

    private ImageView backButton;
    private TextView titleView;
    /**
     * Container for step 1, phone entry.
     */
    private LinearLayout stepVerifyLayout;
    private EditText phoneEdit;
    private TextView nextButton;

    /**
     * Container for step 2: name, area, school, grade and class, and teacher.
     */
    private LinearLayout infoLayout;
    private EditText accountEdit;
    private TextView areaSelectView;
    private TextView schoolSelectView;
    private TextView gradeSelectView;
    private TextView teacherSelectView;
    private TextView infoErrorView;
    private TextView confirmSelectView;
    private AreaPickerDialog areaPicker;
    private SchoolPickerDialog schoolPicker;
    private ClassPickerDialog gradePicker;
    private TeacherPicker teacherPicker;

    /**
     * Container for step 3, the two classmate names.
     */
    private LinearLayout classmateLayout;
    private EditText classmateEdit1;
    private EditText classmateEdit2;
    private TextView classmateNextButton;

    /**
     * Container for step 4, the outside-class list.
     */
    private LinearLayout outsideLayout;
    private ListView outsideListView;
    private OutsideAdapter outsideAdapter;
    private TextView outsideNextButton;

    /**
     * Container for step 5, the login date.
     */
    private LinearLayout loginDateLayout;
    private TextView startDateView;
    private TextView startDateButton;
    /**
     * Container for step 6, the course date.
     */
    private LinearLayout stepResultLayout;
    private TextView endDateView;
    private TextView endDateButton;
    /**
     * Created in showStepFiveLayout and replaced in showVerifyStep. openDatePicker assumes it
     * already exists.
     */
    private DatePicker datePicker;

    /**
     * Container for step 7, the masked phone and the SMS code.
     */
    private LinearLayout verifyPhoneLayout;
    private EditText maskedPhoneEdit;
    private EditText codeEdit;
    private TextView acquireCodeButton;
    private TextView verifyButton;

    /**
     * Container for step 9, the new password and its confirmation.
     */
    private LinearLayout resetPwdLayout;
    private EditText newPwdEdit;
    private ImageView newPwdEye;
    private TextView newPwdErrorView;
    private EditText surePwdEdit;
    private ImageView surePwdEye;
    private TextView surePwdErrorView;
    private TextView pwdHintView;
    private TextView resetPwdButton;

    /**
     * One spinner shared by all requests. It cannot be cancelled, so the user cannot act on the
     * screen while a request is pending.
     */
    private ProgressDialog progressDialog;
    private SpHelper spHelper;
    /**
     * Whether each password field currently shows plain text. Each flag is toggled by its eye
     * icon.
     */
    private boolean surePwdVisible;
    private boolean newPwdVisible;
    /**
     * Created only after a successful password reset. The EventBus handler checks it for null.
     */
    private TvLoginController tvLoginController;
    /**
     * Username from the account-info response, later passed with the new password to log in.
     */
    private String retrievedUsername;

    /**
     * Registers with EventBus first, then finds the views before binding listeners, because
     * bindListeners dereferences the fields that initView fills. initData builds the request
     * helpers and the progress dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_account);
        EventBus.getDefault().register(this);
        context = this;
        initView();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering drops the bus's reference to this activity. The progress dialog is
        // dismissed so it is not left attached to a finished window.
        EventBus.getDefault().unregister(this);
        dismissProgressDialog();
        // Stops both countdowns, so their callbacks do not touch views after the
        // activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (expiryTimer != null) {
            expiryTimer.cancel();
        }
    }

    /**
     * Shows the login controller's loading dialog when a ChangePwdShareEvent arrives. Before a
     * reset succeeds the controller is null and the event is ignored.
     */
    @Subscribe
    public void onEventMainThread(ChangePwdShareEvent event) {
        if (event != null) {
            if (tvLoginController != null) {
                tvLoginController.showLoadingDialog();
            }
        }
    }

    //恢复获取验证码的倒计时状态
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the code countdown from the start time saved under "getCodeTime". If 90000
            // ms or more have passed, the button is simply re-enabled. Otherwise sendVerifyCode
            // requests a new code, which starts a full 90-second countdown instead of resuming the
            // remaining time. For example, a start 30 s ago gives 30000 < 90000, so a new code is
            // sent.
            codeTime = savedInstanceState.getLong("getCodeTime");
            if (codeTime != 0) {
                if (System.currentTimeMillis() - codeTime >= 90000) {
                    acquireCodeButton.setEnabled(true);
                    acquireCodeButton.setText("重新获取");
                } else {
                    sendVerifyCode();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("getCodeTime", codeTime);
        super.onSaveInstanceState(outState);
    }

    /**
     * Stores the same key as the single-argument overload, so restore finds codeTime whichever
     * overload the framework calls.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putLong("getCodeTime", codeTime);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Left empty, so the system back key does nothing. Leaving goes through the header back button
     * in onClick.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Creates the request helpers and the progress dialog. It must run before any click can start
     * a request.
     */
    private void initData() {
        accountRemote = new AccountRemote(this);
        accountApi = new AccountApi(this);
        initProgressDialog();
    }

    /**
     * Back-key and outside-touch cancel are both off, so only code paths dismiss this dialog.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("正在请求加载数据...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * The isShowing guard means repeated calls, as when one request chains into another, show a
     * single dialog.
     */
    private void showProgressDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog is absent or already hidden, so error paths can call it
     * unconditionally.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Binds every view field. The ids cover the wizard's layouts in order, from phone entry to
     * password reset.
     */
    private void initView() {
        backButton = findViewById(R.id.iv_retrieve_account_back);
        titleView = findViewById(R.id.tv_retrieve_account_title);
        stepVerifyLayout = findViewById(R.id.ll_retrieve_account_phone);
        phoneEdit = findViewById(R.id.et_retrieve_account_phone);
        nextButton = findViewById(R.id.tv_ret_account_phone_next);
        infoLayout = findViewById(R.id.ll_retrieve_account_info);
        accountEdit = findViewById(R.id.et_ret_account_info_name);
        areaSelectView = findViewById(R.id.tv_ret_account_area);
        schoolSelectView = findViewById(R.id.tv_ret_account_school);
        gradeSelectView = findViewById(R.id.tv_ret_account_grade);
        teacherSelectView = findViewById(R.id.tv_ret_account_teacher);
        infoErrorView = findViewById(R.id.tv_ret_account_info_error);
        confirmSelectView = findViewById(R.id.tv_ret_account_info_next);
        classmateLayout = findViewById(R.id.ll_retrieve_account_classmate);
        classmateEdit1 = findViewById(R.id.et_ret_account_classmate_one);
        classmateEdit2 = findViewById(R.id.et_ret_account_classmate_two);
        classmateNextButton = findViewById(R.id.tv_ret_account_classmate_next);
        outsideLayout = findViewById(R.id.ll_retrieve_account_outclass);
        outsideListView = findViewById(R.id.lv_ret_account_outclass_list);
        outsideNextButton = findViewById(R.id.tv_ret_account_outclass_next);
        loginDateLayout = findViewById(R.id.ll_retrieve_account_login);
        startDateView = findViewById(R.id.tv_ret_account_login_date);
        startDateButton = findViewById(R.id.tv_ret_account_login_date_submit);
        stepResultLayout = findViewById(R.id.ll_retrieve_account_alias);
        endDateView = findViewById(R.id.tv_ret_account_course_date);
        endDateButton = findViewById(R.id.tv_ret_account_course_date_submit);
        verifyPhoneLayout = findViewById(R.id.ll_retrieve_account_mobile_code);
        maskedPhoneEdit = findViewById(R.id.et_retrieve_account_mobile);
        codeEdit = findViewById(R.id.et_retrieve_account_code);
        acquireCodeButton = findViewById(R.id.tv_ret_account_get_code);
        verifyButton = findViewById(R.id.tv_ret_account_code_next);
        resetPwdLayout = findViewById(R.id.ll_ret_account_reset_pwd);
        newPwdEdit = findViewById(R.id.et_ret_account_reset_new_pwd);
        newPwdEye = findViewById(R.id.iv_ret_account_new_eye);
        newPwdErrorView = findViewById(R.id.tv_ret_account_new_pwd_error);
        surePwdEdit = findViewById(R.id.et_ret_account_reset_new_pwd2);
        surePwdEye = findViewById(R.id.iv_ret_account_confirm_eye);
        surePwdErrorView = findViewById(R.id.tv_ret_account_confirm_pwd_error);
        pwdHintView = findViewById(R.id.tv_ret_account_pwd_hint);
        resetPwdButton = findViewById(R.id.tv_ret_account_reset_submit);
    }

    /**
     * Wires click handling and the watchers that enable each step's button only when its inputs
     * are valid.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        areaSelectView.setOnClickListener(this);
        schoolSelectView.setOnClickListener(this);
        gradeSelectView.setOnClickListener(this);
        teacherSelectView.setOnClickListener(this);
        confirmSelectView.setOnClickListener(this);
        classmateNextButton.setOnClickListener(this);
        outsideNextButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        startDateButton.setOnClickListener(this);
        acquireCodeButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        resetPwdButton.setOnClickListener(this);

        //监听手机号，只有在手机号合法的前提下才启用下一步按钮
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated on every edit, so the next button tracks the whole text.
                // checkPhoneRegistered therefore runs only with a number that ValidationUtils
                // accepts.
                if (ValidationUtils.isValidPhone(s.toString())) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        });
        //姓名监听
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the name re-runs the full step-2 check, not only the name rule.
                updateNextState();
            }
        });
        classmateEdit1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both classmate fields feed one check, so the button needs both names to be
                // valid.
                updateVerifyButton();
            }
        });
        classmateEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateVerifyButton();
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code enables the verify button. The code's format is left to the
                // server.
                if (!TextUtils.isEmpty(s.toString())) {
                    verifyButton.setEnabled(true);
                } else {
                    verifyButton.setEnabled(false);
                }
            }
        });
        //重置密码相关事件
        newPwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Shows the password rule while the new password field has focus. The hint is not
                // cleared when focus leaves.
                if (hasFocus) {
                    showPasswordHint(1);
                }
            }
        });
        surePwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Switches the hint to the match reminder when the confirm field gains focus.
                    showPasswordHint(2);
                }
            }
        });
        newPwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye icon appears only when there is text to reveal. Both fields are then
                // rechecked, because the confirmation comparison depends on this value.
                if (!TextUtils.isEmpty(s.toString())) {
                    newPwdEye.setVisibility(View.VISIBLE);
                } else {
                    newPwdEye.setVisibility(View.GONE);
                }
                updateNewPwdState();
            }
        });
        //点击眼睛，显示或者隐藏密码
        newPwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping the transformation method moves the caret, so setSelection puts it back
                // at the end of the text.
                if (!newPwdVisible) {
                    newPwdVisible = true;
                    newPwdEye.setImageResource(R.drawable.icon_login_password_hide);
                    newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                } else {
                    newPwdVisible = false;
                    newPwdEye.setImageResource(R.drawable.icon_login_password_show);
                    newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPwdEdit.setSelection(newPwdEdit.getText().length());
                }
            }
        });
        surePwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Treated the same way as the new password field. The combined check decides
                // whether the reset button is enabled.
                if (!TextUtils.isEmpty(s.toString())) {
                    surePwdEye.setVisibility(View.VISIBLE);
                } else {
                    surePwdEye.setVisibility(View.GONE);
                }
                updateNewPwdState();
            }
        });
        surePwdEye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!surePwdVisible) {
                    surePwdVisible = true;
                    surePwdEye.setImageResource(R.drawable.icon_login_password_hide);
                    surePwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    surePwdEdit.setSelection(surePwdEdit.getText().length());
                } else {
                    surePwdVisible = false;
                    surePwdEye.setImageResource(R.drawable.icon_login_password_show);
                    surePwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    surePwdEdit.setSelection(surePwdEdit.getText().length());
                }
            }
        });
    }

    /**
     * Dispatches every step button by view id. Most paths hide the keyboard first, so it does not
     * cover the dialogs or pickers that follow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_retrieve_account_back://头部返回
                KeyboardUtils.hideKeyboard(this);
                // Past step 1 the user has entered data, so leaving asks for confirmation. At step
                // 1 the activity closes at once.
                if (step > 1) {
                    showExitDialog();
                } else {
                    finish();
                }
                break;
            case R.id.tv_ret_account_course_date_submit://课程日期提交
                submitEndDate();
                break;
            case R.id.tv_ret_account_course_date:
                openDatePicker(2);
                break;
            case R.id.tv_ret_account_classmate_next://同学姓名下一步
                KeyboardUtils.hideKeyboard(this);
                submitCredentials();
                break;
            case R.id.tv_ret_account_get_code://获取验证码
                KeyboardUtils.hideKeyboard(this);
                sendVerifyCode();
                break;
            case R.id.tv_ret_account_area://选择地区
                KeyboardUtils.hideKeyboard(this);
                openAreaPicker();
                break;
            case R.id.tv_ret_account_grade://选择年级班级
                KeyboardUtils.hideKeyboard(this);
                // Pickers open in order, each judged by the text of the preceding selector: school
                // needs an area, grade needs a school, and teacher needs a grade.
                if (TextUtils.isEmpty(schoolSelectView.getText().toString())) {
                    Toast.makeText(this, "请先选择学校", Toast.LENGTH_SHORT).show();
                    return;
                }
                openGradePicker();
                break;
            case R.id.tv_ret_account_info_next://填写信息界面下一步
                KeyboardUtils.hideKeyboard(this);
                findAccount();
                break;
            case R.id.tv_ret_account_school://选择学校
                KeyboardUtils.hideKeyboard(this);
                if (TextUtils.isEmpty(areaSelectView.getText().toString())) {
                    Toast.makeText(this, "请先选择地区", Toast.LENGTH_SHORT).show();
                    return;
                }
                openSchoolPicker();
                break;
            case R.id.tv_ret_account_teacher://选择教师
                KeyboardUtils.hideKeyboard(this);
                if (TextUtils.isEmpty(gradeSelectView.getText().toString())) {
                    Toast.makeText(this, "请先选择班级", Toast.LENGTH_SHORT).show();
                    return;
                }
                showTeacherPicker();
                break;
            case R.id.tv_ret_account_login_date_submit://登录日期提交
                submitLoginDate();
                break;
            case R.id.tv_ret_account_login_date:
                openDatePicker(1);
                break;
            case R.id.tv_ret_account_code_next://校验验证码下一步
                KeyboardUtils.hideKeyboard(this);
                verifyCode();
                break;
            case R.id.tv_ret_account_outclass_next://外校借班、转班界面下一步
                submitSelectedOutside();
                break;
            case R.id.tv_ret_account_phone_next://手机号下一步
                KeyboardUtils.hideKeyboard(this);
                checkPhoneRegistered();
                break;
            case R.id.tv_ret_account_reset_submit://提交重置密码信息
                KeyboardUtils.hideKeyboard(this);
                submitPasswordChange();
                break;
            default:
                break;
        }
    }

    //显示课程日期界面
    private void showVerifyStep() {
        // Step 6, the course date. It is reached only from the login-date request, after step 5
        // created datePicker, so the non-null check holds and a fresh picker replaces the old one.
        step = 6;
        infoLayout.setVisibility(View.GONE);
        outsideLayout.setVisibility(View.GONE);
        loginDateLayout.setVisibility(View.GONE);
        stepResultLayout.setVisibility(View.VISIBLE);
        if (datePicker != null) {
            datePicker = new DatePicker(this);
        }
    }

    /**
     * 根据hintType 状态显示hint
     *
     * @param hintType 1 为密码输入，2为密码确定输入
     */
    private void showPasswordHint(int hintType) {
        // Type 1 gives the password rule and type 2 the match reminder. Any other value sets the
        // hint to empty text.
        String text = "";
        switch (hintType) {
            case 1:
                text = "6~20位，请使用字母、数字、特殊字符的组合";
                break;
            case 2:
                text = "确保两次密码输入相同";
                break;
            default:
                break;
        }
        pwdHintView.setText(text);
    }

    //提交同学姓名
    private void submitCredentials() {
        // Sends the two classmate names with the account and class ids. On code "1", a
        // course_history_id of "0" fetches the account directly, and the progress dialog stays up
        // until loadAccountInfo dismisses it. Any other course_history_id moves to phone
        // verification. Any other result code shows a dialog that returns to login.
        showProgressDialog();
        String[] loginInfo = {classmateEdit1.getText().toString(), classmateEdit2.getText().toString()};
        accountRemote.matchName(accountResult.getId(), accountResult.getClass_id(), loginInfo, new AccountRemote.MatchNameCallback() {
            @Override
            public void onResult(String resultCode, String message) {
                if ("1".equals(resultCode)) {
                    if ("0".equals(accountResult.getCourse_history_id())) {
                        loadAccountInfo(accountResult.getId());
                    } else {
                        dismissProgressDialog();
                        showMaskedPhone();
                    }
                } else {
                    dismissProgressDialog();
                    showMatchErrorDialog(message);
                }
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //提交登录日期
    private void submitLoginDate() {
        // Sends the chosen login date with the bean's login_time_id. On code "1", a
        // course_history_id of "0" goes straight to fetching the account and keeps the progress
        // dialog up. Any other course_history_id leads to the course-date step 6.
        showProgressDialog();
        accountRemote.confirmLogin(accountResult.getId(), accountResult.getLogin_time_id(), loginDate, new AccountRemote.ConfirmLoginCallback() {
            @Override
            public void onResult(String resultCode, String message) {
                if ("1".equals(resultCode)) {
                    if ("0".equals(accountResult.getCourse_history_id())) {
                        loadAccountInfo(accountResult.getId());
                    } else {
                        dismissProgressDialog();
                        showVerifyStep();
                    }
                } else {
                    dismissProgressDialog();
                    showLoginFailedDialog(message);
                }
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //校验手机号是否已注册
    private void checkPhoneRegistered() {
        // Kept in a field because the SMS request and step 7 reuse it.
        phone = phoneEdit.getText().toString();
        showProgressDialog();
        // Success lets the number proceed to step 2. Errors are split by text: one containing the
        // registered-phone phrase opens the dialog offering code login, and any other becomes a
        // toast.
        accountApi.requestBoundMobileCode(phone, "1", "0", new AccountApi.BoundCodeCallback() {
            @Override
            public void onError(String error) {
                dismissProgressDialog();
                if (error.contains("该手机号已注册账号")) {
                    showRegisteredPhoneDialog(error);
                } else {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess() {
                dismissProgressDialog();
                showSelectStep();
            }
        });
    }

    /**
     * Step 2, identity details. The four pickers are created here, so the picker open methods can
     * run only after this step is reached.
     */
    private void showSelectStep() {
        step = 2;
        stepVerifyLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.VISIBLE);
        areaPicker = new AreaPickerDialog(this);
        schoolPicker = new SchoolPickerDialog(this);
        gradePicker = new ClassPickerDialog(this);
        teacherPicker = new TeacherPicker(this);
    }

    //获取找回的账号信息
    private void loadAccountInfo(String accountId) {
        // Callers leave the progress dialog showing, and both outcomes dismiss it here. A non-null
        // result stores the username for the later login and shows the confirm dialog, which
        // starts the reset window.
        accountRemote.getAccountInfo(accountId, new AccountRemote.AccountInfoCallback() {
            @Override
            public void onResult(AccountInfoBean accountInfoBean) {
                dismissProgressDialog();
                if (accountInfoBean != null) {
                    retrievedUsername = accountInfoBean.getUsername();
                    showAccountFoundDialog(accountInfoBean.getUsername());
                } else {
                    Toast.makeText(context, "获取找回的账号信息异常，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //手机号已注册
    private void showRegisteredPhoneDialog(String message) {
        // The message is expected to carry the phone number after a full-width colon, and the text
        // after the first colon becomes phoneNumber. With no colon, indexOf returns -1, so the
        // whole message is taken.
        String textAll = message + "您可以直接通过动态验证码登录账号";
        SpannableString textSpannable = new SpannableString(textAll);
        String phoneNumber = message.substring(message.indexOf("：") + 1);
        SpannableString msp = new SpannableString(textAll);
        // The spans assume a ten-character lead-in: 0–10 grey, then phoneNumber.length()
        // characters highlighted, then the rest grey. For an 11-character number the highlight
        // covers 10–21. Every end offset must stay within textAll, or setSpan throws.
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                0, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16.0F)),
                0, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#2AA7F8")),
                10, phoneNumber.length() + 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16.0F)),
                10, phoneNumber.length() + 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                phoneNumber.length() + 10, textAll.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16.0F)),
                phoneNumber.length() + 10, textAll.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ActionDialogBuilder dialog = new ActionDialogBuilder(this);
        dialog.setMessage(textSpannable);
        dialog.setOutsideTouchable(false);
        dialog.setMessage(msp);
        dialog.setMessageHeight(100);
        dialog.setLineSpacing(1.2f);
        dialog.setPaddingLeft(ScreenUtils.dpToPx(this, 10.0F));
        dialog.setPaddingRight(ScreenUtils.dpToPx(this, 10.0F));
        dialog.setPositiveText("手机号登录");
        dialog.setPositiveColor("#22A4FC");
        dialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                // Opens the login screen through LoginActivity.restartLogin and finishes this
                // activity so the wizard closes.
                spHelper = new SpHelper(context, "defaultUser");
                spHelper.getInt("login_style", 1);
                LoginActivity.restartLogin(context, false);
                finish();
            }
        });
        dialog.build();
        bindPhoneDialog = dialog;
        dialog.show();
    }

    //账号已绑定手机号
    private void showBoundPhoneDialog(String phoneNumber) {
        // The nine-character prefix puts the number at index 9. The highlight from 9 to 20 covers
        // eleven characters, matching an 11-digit phoneNumber.
        String textAll = "该账号已绑定手机号" + phoneNumber + "，您可\n直接使用动态密码登录";
        SpannableString msp = new SpannableString(textAll);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#0fa2ff")), 9, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 20, textAll.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ActionDialogBuilder dialog = new ActionDialogBuilder(this);
        dialog.setMessage(msp);
        dialog.setOutsideTouchable(false);
        dialog.setPositiveText("我知道了");
        dialog.setPaddingLeft(10);
        dialog.setPaddingRight(10);
        dialog.setPositiveColor("#22A4FC");
        dialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                spHelper = new SpHelper(context, "defaultUser");
                spHelper.getInt("login_style", 1);
                LoginActivity.restartLogin(context, false);
                finish();
            }
        });
        dialog.build();
        boundDialog = dialog;
        dialog.show();
    }

    /**
     * Confirms before leaving mid-wizard. Only the positive button has a callback, and it finishes
     * the activity.
     */
    private void showExitDialog() {
        ActionDialogBuilder dialog = new ActionDialogBuilder(this);
        dialog.setMessage("是否退出当前界面");
        dialog.setOutsideTouchable(false);
        dialog.setNegativeText("取消");
        dialog.setPositiveText("确定");
        dialog.setPaddingLeft(10);
        dialog.setPaddingRight(10);
        dialog.setPositiveColor("#22A4FC");
        dialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                finish();
            }
        });
        dialog.build();
        exitDialog = dialog;
        dialog.show();
    }

    //发送验证码成功后，开始计时
    private void startCodeCountdown(long millisInFuture) {
        // Ticks every second and shows the whole seconds left. For example, 89500 ms remaining
        // shows 89, by integer division. codeTime records the start for restore, and the button
        // stays disabled until onFinish re-enables it.
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long l) {
                acquireCodeButton.setText(l / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                acquireCodeButton.setText("重新获取");
                acquireCodeButton.setEnabled(true);
            }
        };
        codeTime = System.currentTimeMillis();
        acquireCodeButton.setEnabled(false);
        countDownTimer.start();
    }

    //计时结束后不允许再修改密码
    private void startExpiryCountdown(long millisInFuture) {
        // Held in expiryTimer, separate from the code countdown.
        expiryTimer = new CountDownTimer(millisInFuture, 1000) {
            // Each tick keeps the flag false. Only onFinish, 300000 ms after
            // showAccountFoundDialog starts the timer, sets it to true, and after that any reset
            // attempt shows the timeout dialog.
            @Override
            public void onTick(long l) {
                stayExpired = false;
            }

            @Override
            public void onFinish() {
                stayExpired = true;
            }
        };
        expiryTimer.start();
    }

    //填写同学姓名界面
    private void showStepThreeLayout() {
        // Step 3, classmate names. It is chosen when the found account has a class_id other than
        // "0".
        step = 3;
        stepVerifyLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        classmateLayout.setVisibility(View.VISIBLE);
    }

    //获取验证码
    private void sendVerifyCode() {
        // Requests an SMS code for the stored phone. On failure any running countdown is cancelled
        // and the button is re-enabled, so the user can retry at once. On success a 90000 ms
        // countdown starts before the progress dialog is dismissed.
        showProgressDialog();
        accountRemote.getMobileCode(phone, new AccountRemote.MobileCodeCallback() {
            @Override
            public void onError(String error) {
                dismissProgressDialog();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                acquireCodeButton.setText("重新获取");
                acquireCodeButton.setEnabled(true);
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                startCodeCountdown(90000);
                Toast.makeText(context, "获取验证码成功", Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }
        });
    }

    //提交验证码
    private void verifyCode() {
        showProgressDialog();
        // Disabled during the request so the code cannot be submitted twice, and both outcomes
        // re-enable it. On success the progress dialog stays up, because loadAccountInfo dismisses
        // it.
        verifyButton.setEnabled(false);
        String verifyCode = codeEdit.getText().toString();
        accountRemote.recordMobile(accountResult.getId(), phone, verifyCode, new AccountRemote.RecordMobileCallback() {
            @Override
            public void onError(String error) {
                dismissProgressDialog();
                verifyButton.setEnabled(true);
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                verifyButton.setEnabled(true);
                loadAccountInfo(accountResult.getId());
            }
        });
    }

    private void openAreaPicker() {
        // When no area has been chosen, the three names are seeded with prompt text so the picker
        // opens on its prompts. Afterwards it opens on the last selection. The listener is
        // registered again on every open.
        if (TextUtils.isEmpty(provinceName) && TextUtils.isEmpty(cityName) && TextUtils.isEmpty(districtName)) {
            provinceName = "选择省";
            cityName = "选择市";
            districtName = "选择区/县";
        }
        areaPicker.showWithSelection(provinceName, cityName, districtName);
        areaPicker.setOnAreaSelectedListener(new AreaPickerDialog.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(String province, String city, String district) {
                areaSelectView.setText(province + "-" + city + "-" + district);
                provinceName = province;
                cityName = city;
                districtName = district;
                //更新请求参数,清除上次学校的信息
                provinceId = areaPicker.getZoneId();
                cityId = areaPicker.getCityId();
                districtId = areaPicker.getProvince();
                // School, grade, class and teacher depend on the area, so they are cleared here,
                // their names are set back to prompts, and the next button is rechecked.
                schoolSelectView.setText("");
                schoolName = "";
                schoolId = null;
                gradeSelectView.setText("");
                gradeName = "选择年级";
                className = "选择班级";
                gradeId = null;
                classId = null;
                teacherSelectView.setText("");
                teacherName = "选择教师";
                teacherId = "-1";
                updateNextState();
            }
        });
    }

    //打开年级班级选择器
    private void openGradePicker() {
        // Seeds prompt text when nothing is chosen, giving the picker a starting selection. The
        // grade and class codes are read back from the picker after a choice.
        if (TextUtils.isEmpty(gradeName) && TextUtils.isEmpty(className)) {
            gradeName = "选择年级";
            className = "选择班级";
        }
        gradePicker.showWithSelection(gradeName, className, gradePicker);
        gradePicker.setOnClassSelectedListener(new ClassPickerDialog.OnClassSelectedListener() {
            @Override
            public void onClassSelected(String grade, String clazz) {
                gradeName = grade;
                className = clazz;
                gradeSelectView.setText(grade + "-" + clazz);
                gradeId = gradePicker.getGradeCode();
                classId = gradePicker.getClassCode();
                //年级班级变化后，教师信息重置
                teacherSelectView.setText("");
                // A new class invalidates the teacher, so only the teacher is reset here.
                teacherName = "选择教师";
                teacherId = "-1";
                updateNextState();
            }
        });
    }

    //打开教师选择器
    private void showTeacherPicker() {
        if (TextUtils.isEmpty(teacherName)) {
            teacherName = "选择教师";
            teacherId = "-1";
        }
        // Joined as "code,id": for example, code A1 and id 42 give "A1,42". The teacher list is
        // requested with this string and the grade id.
        String schoolInfo = schoolCode + "," + schoolId;
        teacherPicker.showWithSelection(schoolInfo, gradeId, teacherName, teacherPicker);
        teacherPicker.setOnTeacherSelectedListener(new TeacherPicker.TeacherSelectListener() {
            @Override
            public void onTeacherSelected(String selectedTeacherId, String selectedTeacherName) {
                teacherName = selectedTeacherName;
                teacherId = selectedTeacherId;
                teacherSelectView.setText(selectedTeacherName);
                updateNextState();
            }
        });
    }

    //姓名、地区、学校、年级班级、教师都填写后才能点击下一步
    private void updateNextState() {
        // Checks the name, then the region ids, then the school, grade, class and teacher ids. The
        // first failure disables the button and returns. Ids are tested rather than the displayed
        // text, so a selector that shows text but has no id still blocks the step.
        if (!isValidAccount(accountEdit.getText().toString())) {
            confirmSelectView.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || TextUtils.isEmpty(districtId)) {
            confirmSelectView.setEnabled(false);
            return;
        }
        if (TextUtils.isEmpty(schoolId) || TextUtils.isEmpty(gradeId) || TextUtils.isEmpty(classId) || TextUtils.isEmpty(teacherId)) {
            confirmSelectView.setEnabled(false);
            return;
        }
        confirmSelectView.setEnabled(true);
    }

    /**
     * Enables the step-3 button only when both classmate names pass isValidAccount, and returns
     * the same verdict.
     */
    private boolean updateVerifyButton() {
        if (!isValidAccount(classmateEdit1.getText().toString())) {
            classmateNextButton.setEnabled(false);
            return false;
        }
        if (!isValidAccount(classmateEdit2.getText().toString())) {
            classmateNextButton.setEnabled(false);
            return false;
        }
        classmateNextButton.setEnabled(true);
        return true;
    }

    //选择学校
    private void openSchoolPicker() {
        // Schools are listed by districtId and schoolType. Choosing one clears grade, class and
        // teacher, because those belong to the previous school.
        if (TextUtils.isEmpty(schoolName)) {
            schoolName = "选择学校";
        }
        schoolPicker.showWithSelection(districtId, schoolType, schoolName, schoolPicker);
        schoolPicker.setSchoolSelectListener(new SchoolPickerDialog.SchoolSelectListener() {
            @Override
            public void onSchoolSelected(String selectedSchoolName, String selectedSchoolId, String selectedSchoolCode) {
                schoolName = selectedSchoolName;
                schoolId = selectedSchoolId;
                schoolCode = selectedSchoolCode;
                schoolSelectView.setText(selectedSchoolName);
                //学校变化后，年级班级和教师信息重置
                gradeSelectView.setText("");
                gradeName = "选择年级";
                className = "选择班级";
                gradeId = null;
                classId = null;
                teacherSelectView.setText("");
                teacherName = "选择教师";
                teacherId = "-1";
                updateNextState();
            }
        });
    }

    //提交填写的信息查找账号
    private void findAccount() {
        // Searches with the typed name, the "code,id" school string, the grade id and the teacher
        // id. The result code routes the flow: "0" shows the message inline, "-1", "-2" and "-3"
        // show dialogs (the "-2" message is passed as the bound phone number), and "1" stores the
        // bean and branches. Unknown codes, and "1" with a null bean, only dismiss the progress
        // dialog.
        showProgressDialog();
        String accountName = accountEdit.getText().toString();
        String schoolInfo = schoolCode + "," + schoolId;
        accountRemote.searchExpand(accountName, schoolInfo, gradeId, teacherId, new AccountRemote.SearchExpandCallback() {
            @Override
            public void onResult(String resultCode, String message, AccountResultBean bean) {
                dismissProgressDialog();
                // resultCode must be non-null, because a switch on a null String throws
                // NullPointerException.
                switch (resultCode) {
                    case "0":
                        infoErrorView.setText(message);
                        infoErrorView.setVisibility(View.VISIBLE);
                        break;
                    case "-1":
                        showAccountNotFoundDialog(message);
                        break;
                    case "-2":
                        showBoundPhoneDialog(message);
                        break;
                    case "-3":
                        showAccountErrorDialog(message);
                        break;
                    case "1":
                        if (bean != null) {
                            accountResult = bean;
                            // A class_id of "0" means there is no class match. A non-"0"
                            // outside_class then leads to picking outside classes (step 4), and
                            // otherwise to the login date (step 5). Any other class_id leads to
                            // the classmate-name step 3.
                            if ("0".equals(bean.getClass_id())) {
                                if (!"0".equals(bean.getOutside_class())) {
                                    loadOutsideList();
                                } else {
                                    showStepFiveLayout();
                                }
                            } else {
                                showStepThreeLayout();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //外校借班、转班
    private void loadOutsideList() {
        // The layout switches before the request, so on error step 4 stays visible with no adapter
        // set on the list.
        step = 4;
        infoLayout.setVisibility(View.GONE);
        classmateLayout.setVisibility(View.GONE);
        outsideLayout.setVisibility(View.VISIBLE);

        accountRemote.getOutsideOptions(accountResult.getId(), new AccountRemote.OutsideOptionsCallback() {
            @Override
            public void onResult(List<FindOutsideBean> list) {
                // The returned list replaces outsideList, and a new adapter is built on it.
                outsideList = list;
                setupOutsideList();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupOutsideList() {
        outsideAdapter = new OutsideAdapter(context, outsideList);
        outsideListView.setAdapter(outsideAdapter);
        outsideAdapter.setOnItemListener(new OutsideAdapter.OutsideItemListener() {
            @Override
            public void onItemClick(int position) {
                // Toggles the tapped item, then counts the selected items across the whole list,
                // and one or more enables next. For example, selecting one item gives 1 (enabled),
                // and tapping it again gives 0 (disabled).
                if (outsideList.get(position).isSelect()) {
                    outsideList.get(position).setSelect(false);
                } else {
                    outsideList.get(position).setSelect(true);
                }
                outsideAdapter.notifyDataSetChanged();
                int positionNumber = 0;
                for (int i = 0; i < outsideList.size(); i++) {
                    if (outsideList.get(i).isSelect()) {
                        positionNumber += 1;
                    }
                }
                if (positionNumber > 0) {
                    outsideNextButton.setEnabled(true);
                } else {
                    outsideNextButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Matches the full string, so one character outside the class anywhere rejects the name. An
     * empty string fails because the pattern needs at least one character.
     */
    private boolean matchesAccountPattern(String name) {
        //只能输入英文数字下划线中文
        String ab = "^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$";
        Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");
        return Pattern.matches(ab, name);
    }

    private boolean isValidAccount(String name) {
        // Accepts 2 to 20 characters drawn from ASCII letters, digits, underscore and CJK
        // ideographs U+4E00–U+9FA5. For example, "ab" passes, "a" fails the length rule, and "a b"
        // fails the pattern because of the space.
        return !TextUtils.isEmpty(name) && name.length() >= 2 && name.length() <= 20 && matchesAccountPattern(name);
    }

    //重置密码，成功后用新密码登录
    private void submitPasswordChange() {
        // The expiry flag is checked before any request, so after the 5-minute window the server
        // is not contacted.
        if (stayExpired) {
            showTimeoutDialog();
            return;
        }
        showProgressDialog();
        String newPassword = newPwdEdit.getText().toString();
        accountRemote.resetPassword(accountResult.getId(), newPassword, new AccountRemote.ResetPasswordCallback() {
            @Override
            public void onResult(String resultCode, String message) {
                dismissProgressDialog();
                if ("1".equals(resultCode)) {
                    // On code "1" the new password and the stored username go to TvLoginController
                    // to sign in. The controller is kept for the EventBus handler.
                    tvLoginController = new TvLoginController(RetrieveAccountActivity.this);
                    tvLoginController.showTvLoginDialog(retrievedUsername, newPassword);
                } else {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void submitSelectedOutside() {
        showProgressDialog();
        // Collects the ids of selected items in list order: for example, three items with the
        // first and third selected give {id0, id2}. The ids are then copied into a String array
        // for confirmOutside.
        List<String> asStrings = new ArrayList<>();
        for (int i = 0; i < outsideList.size(); i++) {
            if (outsideList.get(i).isSelect()) {
                asStrings.add(outsideList.get(i).getId());
            }
        }
        String[] strings = new String[asStrings.size()];
        for (int j = 0; j < asStrings.size(); j++) {
            strings[j] = asStrings.get(j);
        }
        accountRemote.confirmOutside(accountResult.getId(), strings, new AccountRemote.ConfirmOutsideCallback() {

            @Override
            public void onResult(String resultCode, String message) {
                dismissProgressDialog();
                if ("1".equals(resultCode)) {
                    // Success moves on to the login-date step 5. Any other code shows a dialog
                    // that returns to login.
                    showStepFiveLayout();
                } else {
                    showOutsideErrorDialog(message);
                }
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //显示登录日期界面
    private void showStepFiveLayout() {
        // Step 5, the login date. A new DatePicker is made here, and openDatePicker depends on it.
        step = 5;
        infoLayout.setVisibility(View.GONE);
        outsideLayout.setVisibility(View.GONE);
        loginDateLayout.setVisibility(View.VISIBLE);
        datePicker = new DatePicker(this);
    }

    private void openDatePicker(int dateType) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date(System.currentTimeMillis());
        String currentDate = sdf.format(today);
        String maxDate = sdf.format(today);
        // Opens on today, with a range from the fixed lower bound up to today. dateType 1 is the
        // login date and 2 is the course date, and the listener routes by the type passed back.
        datePicker.showWithRange(dateType, currentDate, "2019-01-01", maxDate);
        datePicker.setOnDateSelectListener(new DatePicker.DateSelectListener() {
            @Override
            public void onDateSelected(int dateType, String date) {
                // Locale.CHINA fixes the symbols used when parsing and formatting these patterns.
                SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                SimpleDateFormat outputSdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
                String outputTime;
                try {
                    // Re-renders the picker's dash-separated date with year, month and day
                    // suffixes for display. A parse failure shows empty text, but the raw value is
                    // still stored.
                    outputTime = outputSdf.format(inputSdf.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                    outputTime = "";
                }
                if (dateType == 1) {
                    loginDate = date;
                    startDateView.setText(outputTime);
                    if (loginDate != null) {
                        startDateButton.setEnabled(true);
                    } else {
                        startDateButton.setEnabled(false);
                    }
                } else {
                    courseDate = date;
                    endDateView.setText(outputTime);
                    if (courseDate != null) {
                        endDateButton.setEnabled(true);
                    } else {
                        endDateButton.setEnabled(false);
                    }
                }
            }
        });
    }

    //提交课程日期
    private void submitEndDate() {
        // Sends the course date with the bean's course_history_id. Success leads to phone
        // verification (step 7), and any other code shows a dialog that returns to login.
        showProgressDialog();
        accountRemote.confirmOrder(accountResult.getId(), accountResult.getCourse_history_id(), courseDate, new AccountRemote.ConfirmOrderCallback() {
            @Override
            public void onResult(String resultCode, String message) {
                dismissProgressDialog();
                if ("1".equals(resultCode)) {
                    showMaskedPhone();
                } else {
                    showDateErrorDialog(message);
                }
            }

            @Override
            public void onError(String error) {
                dismissProgressDialog();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The error dialogs share one layout: the message, one button, and a callback that opens the
     * login screen without finishing this activity.
     */
    private void showDateErrorDialog(String errorMessage) {
        SpannableString spannableString = new SpannableString(errorMessage);
        ActionDialogBuilder dialog = new ActionDialogBuilder(this);
        dialog.setMessage(spannableString);
        dialog.setOutsideTouchable(false);
        dialog.setPositiveText("我知道了");
        dialog.setPaddingLeft(10);
        dialog.setPaddingRight(10);
        dialog.setPositiveColor("#22A4FC");
        dialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                LoginActivity.restartLogin(context, false);
            }
        });
        dialog.build();
        dateErrorDialog = dialog;
        dialog.show();
    }

    /**
     * Shown when the 5-minute window has passed, either from the found-account dialog or at
     * submit.
     */
    private void showTimeoutDialog() {
        ActionDialogBuilder dialog = new ActionDialogBuilder(this);
        dialog.setMessage("您在当前界面停留时间过长，无法修改密码");
        dialog.setOutsideTouchable(false);
        dialog.setPositiveText("我知道了");
        dialog.setPaddingLeft(10);
        dialog.setPaddingRight(10);
        dialog.setPositiveColor("#22A4FC");
        dialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                LoginActivity.restartLogin(context, false);
            }
        });
        dialog.build();
        timeoutDialog = dialog;
        dialog.show();
    }

    private void showAccountErrorDialog(String errorMessage) {
        SpannableString spannableString = new SpannableString(errorMessage);
        ActionDialogBuilder dialog = new ActionDialogBuilder(this);
        dialog.setMessage(spannableString);
        dialog.setOutsideTouchable(false);
        dialog.setPositiveText("我知道了");
        dialog.setPaddingLeft(10);
        dialog.setPaddingRight(10);
        dialog.setPositiveColor("#22A4FC");
        dialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                LoginActivity.restartLogin(context, false);
            }
        });
        dialog.build();
        accountErrorDialog = dialog;
        dialog.show();
    }

    //显示找回的账号，确认后重置密码（超时则无法修改）
    private void showAccountFoundDialog(String username) {
        // The 5-minute window starts when the account is shown, not when the reset step opens.
        // Choice 1 returns to login, and any other choice opens the reset step unless the window
        // has expired.
        confirmDialog = new ConfirmDialog(context);
        confirmDialog.showConfirm(username);
        startExpiryCountdown(300000);
        confirmDialog.setOnChoiceListener(new ConfirmDialog.OnChoiceListener() {
            @Override
            public void onChoice(int type) {
                if (type == 1) {
                    LoginActivity.restartLogin(context, false);
                } else if (stayExpired) {
                    showTimeoutDialog();
                } else {
                    showResetPasswordStep();
                }
            }
        });
    }

    private void showLoginFailedDialog(String errorMessage) {
        SpannableString spannableString = new SpannableString(errorMessage);
        ActionDialogBuilder dialog = new ActionDialogBuilder(this);
        dialog.setMessage(spannableString);
        dialog.setOutsideTouchable(false);
        dialog.setPositiveText("我知道了");
        dialog.setPaddingLeft(10);
        dialog.setPaddingRight(10);
        dialog.setPositiveColor("#22A4FC");
        dialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                LoginActivity.restartLogin(context, false);
            }
        });
        dialog.build();
        loginFailedDialog = dialog;
        dialog.show();
    }

    private void showMatchErrorDialog(String errorMessage) {
        SpannableString spannableString = new SpannableString(errorMessage);
        ActionDialogBuilder dialog = new ActionDialogBuilder(this);
        dialog.setMessage(spannableString);
        dialog.setOutsideTouchable(false);
        dialog.setPositiveText("我知道了");
        dialog.setPaddingLeft(10);
        dialog.setPaddingRight(10);
        dialog.setPositiveColor("#22A4FC");
        dialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                LoginActivity.restartLogin(context, false);
            }
        });
        dialog.build();
        matchErrorDialog = dialog;
        dialog.show();
    }

    private void showOutsideErrorDialog(String errorMessage) {
        SpannableString spannableString = new SpannableString(errorMessage);
        ActionDialogBuilder dialog = new ActionDialogBuilder(this);
        dialog.setMessage(spannableString);
        dialog.setOutsideTouchable(false);
        dialog.setPositiveText("我知道了");
        dialog.setPaddingLeft(10);
        dialog.setPaddingRight(10);
        dialog.setPositiveColor("#22A4FC");
        dialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                LoginActivity.restartLogin(context, false);
            }
        });
        dialog.build();
        outsideErrorDialog = dialog;
        dialog.show();
    }

    private void showAccountNotFoundDialog(String errorMessage) {
        SpannableString spannableString = new SpannableString(errorMessage);
        ActionDialogBuilder dialog = new ActionDialogBuilder(this);
        dialog.setMessage(spannableString);
        dialog.setOutsideTouchable(false);
        dialog.setPositiveText("我知道了");
        dialog.setPaddingLeft(10);
        dialog.setPaddingRight(10);
        dialog.setPositiveColor("#22A4FC");
        dialog.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                LoginActivity.restartLogin(context, false);
            }
        });
        dialog.build();
        notFoundDialog = dialog;
        dialog.show();
    }

    //手机号验证界面
    private void showMaskedPhone() {
        // Step 7, phone verification. The stored phone is masked by keeping characters 0–2 and
        // 7–10, so "12345678901" becomes "123****8901". phone must have at least 11 characters, or
        // substring throws.
        step = 7;
        infoLayout.setVisibility(View.GONE);
        classmateLayout.setVisibility(View.GONE);
        loginDateLayout.setVisibility(View.GONE);
        stepResultLayout.setVisibility(View.GONE);
        verifyPhoneLayout.setVisibility(View.VISIBLE);
        String before = phone.substring(0, 3);
        String after = phone.substring(7, 11);
        maskedPhoneEdit.setText(before + "****" + after);
        maskedPhoneEdit.setEnabled(false);
        // Enabled on entry so the first code can be requested right away.
        acquireCodeButton.setEnabled(true);
    }

    private void showResetPasswordStep() {
        // Step 9, the new password. The title changes to mark the reset.
        step = 9;
        titleView.setText("重置密码");
        classmateLayout.setVisibility(View.GONE);
        loginDateLayout.setVisibility(View.GONE);
        verifyPhoneLayout.setVisibility(View.GONE);
        resetPwdLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Validates both fields and enables the reset button only when the new password passes
     * ValidationUtils.isValidPassword and the confirmation equals it. An empty field hides its
     * error text instead of showing one.
     */
    private boolean updateNewPwdState() {
        String newPwdText = newPwdEdit.getText().toString();
        String surePwdText = surePwdEdit.getText().toString();
        boolean pwdValid = false;
        boolean passwordValid = false;
        if (!TextUtils.isEmpty(newPwdText)) {
            if (ValidationUtils.isValidPassword(newPwdText)) {
                pwdValid = true;
                newPwdErrorView.setVisibility(View.GONE);
            } else {
                newPwdErrorView.setVisibility(View.VISIBLE);
                String hint = "6~20位，至少包含字母、数字、特殊字符中的两种";
                newPwdErrorView.setText(hint);
            }
        } else {
            newPwdErrorView.setVisibility(View.GONE);
        }
        // When the confirmation has text, it is compared with the new password, and a mismatch
        // shows the not-equal message.
        if (!TextUtils.isEmpty(surePwdText)) {
            if (TextUtils.isEmpty(surePwdText)) {
                passwordValid = false;
                if (ValidationUtils.isValidPassword(surePwdText)) {
                    surePwdErrorView.setVisibility(View.GONE);
                } else {
                    surePwdErrorView.setVisibility(View.VISIBLE);
                    String hint = "6~20位，至少包含字母、数字、特殊字符中的两种";
                    surePwdErrorView.setText(hint);
                }
            } else {
                if (newPwdText.equals(surePwdText)) {
                    passwordValid = true;
                    surePwdErrorView.setVisibility(View.GONE);
                } else {
                    surePwdErrorView.setVisibility(View.VISIBLE);
                    String hint = "两次密码输入不相同";
                    surePwdErrorView.setText(hint);
                }
            }
        } else {
            surePwdErrorView.setVisibility(View.GONE);
        }
        if (pwdValid && passwordValid) {
            resetPwdButton.setEnabled(true);
            return true;
        } else {
            resetPwdButton.setEnabled(false);
            return false;
        }
    }
}
