/*
 * Runs a phone-number registration wizard. The phone step sends and checks an SMS code through
 * PhoneRegisterHelper. The info step gathers area, school, class, textbook version, name and
 * agreement consent, then submits. After a successful registration the screen moves through
 * upgrade, WeChat-bind and join-class panels. Picker dialogs write their choices into TextViews,
 * and text watchers on those views keep boolean flags that colour the action buttons.
 * submitRegistration reads the real IDs back from the pickers. currentStep and pendingBindShare
 * are shared with onResume so that coming back from a WeChat share moves the wizard forward. The
 * pickers expect area before school, school before class, and area before version.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.DistrictVersionsBean;
import com.brivetro.highstudent.entity.RegisterSuccessInfoBean;
import com.brivetro.highstudent.entity.SelectVersionEvent;
import com.brivetro.highstudent.entity.UserClassApplyQrcodeBean;
import com.brivetro.highstudent.utils.AesCipherUtils;
import com.brivetro.highstudent.utils.keyboard.DensityUtils;
import com.brivetro.highstudent.utils.DistrictVersionsLoader;
import com.brivetro.highstudent.utils.KeyboardUtils;
import com.brivetro.highstudent.utils.OutsideClassRepository;
import com.brivetro.highstudent.utils.PhoneRegisterHelper;
import com.brivetro.highstudent.utils.ScreenUtils;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;
import com.brivetro.highstudent.view.AreaPickerDialog;
import com.brivetro.highstudent.view.ClassPickerDialog;
import com.brivetro.highstudent.view.GroupJoinDialog;
import com.brivetro.highstudent.view.QrCodeDialog;
import com.brivetro.highstudent.view.SchoolPickerDialog;
import com.brivetro.highstudent.view.VersionPickerDialog;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the click listener for the views registered in bindClickListeners. A click on a
 * registered view whose id has no case in onClick does nothing.
 */
public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener{

    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    /**
     * Created again on each successful code request by startCountdown and cancelled in onDestroy,
     * so the timer cannot tick after the views are gone.
     */
    private CountDownTimer codeCountDown;
    private TextView nextStepButton;
    private LinearLayout areaRow;
    private TextView provinceText;
    private TextView cityText;
    private TextView districtText;
    private LinearLayout schoolRow;
    private TextView schoolText;
    private LinearLayout classRow;
    private TextView classText;
    private TextView classDetailText;
    private LinearLayout versionRow;
    private TextView versionText;
    private LinearLayout serviceRow;
    private EditText nameInput;
    private TextView nameHintText;
    private CheckBox agreementCheckBox;
    private TextView agreementText;
    private TextView completeButton;
    private LinearLayout upgradeTipLayout;
    private EditText verifyCodeInput;
    private TextView verifyButton;
    private TextView bindSubmitButton;
    private TextView verifyStatusText;
    private LinearLayout backButton;
    private TextView titleText;
    private TextView basicInfoTab;
    private TextView upgradeTab;
    private TextView bindWechatTab;
    private TextView joinClassTab;
    private View basicInfoLine;
    private View upgradeLine;
    private View bindWechatLine;
    private View joinClassLine;
    private LinearLayout phoneStepPanel;
    private LinearLayout infoStepPanel;
    private LinearLayout upgradeStepPanel;
    private LinearLayout bindStepPanel;
    private LinearLayout joinStepPanel;
    private TextView skipUpgradeButton;
    private TextView shareUpgradeButton;
    private TextView skipBindButton;
    private TextView shareBindButton;
    private TextView loginLink;
    private ImageView qrImage;
    private TextView noticeText;
    private View infoDivider;
    private String draftText = "";
    private String draftCode = "";
    private String verifyValue = "";
    /**
     * Chooses the rule updateVerifyButton applies to bindSubmitButton: "1" follows whether
     * verifyValue is non-empty, "2" follows codeVerified, and any other value leaves the button's
     * background unchanged.
     */
    private String verifyMode = "2";
    /**
     * The four picker fields are replaced with fresh instances each time their picker is opened.
     * The instances built in initData give submitRegistration and the other pickers non-null
     * objects to query before the user has opened anything.
     */
    private AreaPickerDialog areaPicker;
    private SchoolPickerDialog schoolPicker;
    private ClassPickerDialog classPicker;
    private VersionPickerDialog versionPicker;
    private PhoneRegisterHelper registerApi;
    private DistrictVersionsLoader districtVersionService;
    /**
     * String IDs read back from the pickers just before they are needed. They are never taken from
     * the TextViews, which only hold display names or placeholders.
     */
    private String provinceId = "", cityId = "", districtCode = "";
    private String schoolId = "", schoolName = "", schoolCode = "";
    private String gradeId = "", gradeName = "", classCode = "";
    /**
     * Filled from versionPicker at submit time. The SelectVersionEvent handler also sets them when
     * a district offers exactly one version.
     */
    private int bookVersionId = 0,versionId=0;
    /**
     * Converted or combined values handed to registerPhone. provinceNumber, cityNumber,
     * districtNumber and gradeNumber are parsed from the string IDs, and schoolParam is built as
     * "code,id".
     */
    private int provinceNumber = 0;
    private int cityNumber = 0;
    private int districtNumber = 0;
    private String schoolParam = "";
    private String schoolNameParam = "";
    private int gradeNumber = 0;
    private String gradeNameParam = "";
    private String classCodeParam = "";
    private int bookVersionParam = 0;
    private int versionParam = 0;
    /**
     * True from the first countdown tick until onFinish; while it is true, updateSendCodeButton
     * keeps the send button grey even when a phone number is present.
     */
    private boolean isCounting = false;
    /**
     * These flags mirror the content of the selection views, the name field and the checkbox. The
     * text watchers update them, and updateCompleteButton combines them only to decide the
     * complete button's background.
     */
    private boolean hasDistrict = false;
    private boolean hasSchool = false;
    private boolean hasClass = false;
    private boolean hasVersion = false;
    private boolean nameValid = false;
    private boolean phoneValid = false;
    /**
     * Set by the code-field watcher when the field is non-empty; together with phoneValid it
     * decides canSubmitCode in updateNextButton.
     */
    private boolean codeFilled = false;
    private boolean agreementChecked = false;
    /**
     * Gates the verification request in verifyCode. updateNextButton recomputes it on every phone
     * or code edit, and verifyCode clears it when a check fails.
     */
    private boolean canSubmitCode = true;
    /**
     * The three dialog builders are kept in fields so their positive or negative callbacks can
     * dismiss the same dialog that was shown.
     */
    private ActionDialogBuilder skipUpgradeDialog;
    private ActionDialogBuilder skipBindDialog;
    private ActionDialogBuilder reVerifyDialog;

    /**
     * Stays "0" until registration succeeds. It is then replaced by the server's user id and
     * substituted into the bind link by buildBindUrl.
     */
    private String userId = "0";
    /**
     * Wizard position as a string. showInfoStep sets "3", showStep sets "4", showBindWechatStep
     * sets "5" and showJoinClassStep sets "6". resumePendingStep compares against "4" and "5".
     */
    private String currentStep = "1";
    /**
     * Set after a WeChat share is started; if it is still set when the screen resumes on step "4"
     * or "5", the wizard moves on. showBindWechatStep clears it.
     */
    private boolean pendingBindShare = false;

    /**
     * The error text and the neutral hint shown under the name field, with their colours. The name
     * focus listener compares the hint text with nameHintMessage to decide whether to blank it.
     */
    private static String nameErrorMessage = "2~20位，请勿输入空格或其他特殊符号";
    private static String nameHintMessage = "2~20位，请如实填写，方便老师找到您";
    private static String errorColor = "#F63636";
    private static String hintColor = "#999999";
    /**
     * Account details captured from the registration response, then passed with classQrcodeBean to
     * GroupJoinDialog when the user skips the bind step.
     */
    private String accountUsername = "";
    private String accountName = "";
    /**
     * Filled asynchronously by loadQrcode after registration. It stays null if that request has
     * not returned or fails, and is then passed on as null.
     */
    private UserClassApplyQrcodeBean classQrcodeBean;
    /**
     * Cleared on every edit of verifyCodeInput; in verifyMode "2" it alone decides how
     * bindSubmitButton looks.
     */
    private boolean codeVerified = false;
    private String spareText = "";
    private String qrcodeUrlTemplate = "http://public.learning-app.example/images/district_qrcode/%@.jpg";
    private String spareText2 = "";


    /**
     * Must run after setContentView. The rest of the class uses these view fields without null
     * checks, so each id has to exist in activity_phone_register.
     */
    private void initView() {
        backButton = findViewById(R.id.register_back_button);
        titleText = findViewById(R.id.register_title_text);
        TextView phoneTab = findViewById(R.id.phone_tab);
        basicInfoTab = findViewById(R.id.basic_info_tab);
        upgradeTab = findViewById(R.id.upgrade_tab);
        bindWechatTab = findViewById(R.id.bind_wechat_tab);
        joinClassTab = findViewById(R.id.join_class_tab);
        basicInfoLine = findViewById(R.id.basic_info_line);
        upgradeLine = findViewById(R.id.upgrade_line);
        bindWechatLine = findViewById(R.id.bind_wechat_line);
        joinClassLine = findViewById(R.id.join_class_line);
        phoneStepPanel = findViewById(R.id.phone_step_panel);
        infoStepPanel = findViewById(R.id.info_step_panel);
        upgradeStepPanel = findViewById(R.id.upgrade_step_panel);
        bindStepPanel = findViewById(R.id.bind_step_panel);
        joinStepPanel = findViewById(R.id.join_step_panel);
        skipUpgradeButton = findViewById(R.id.skip_upgrade_button);
        skipBindButton = findViewById(R.id.skip_bind_button);
        loginLink = findViewById(R.id.login_link);
        phoneInput = findViewById(R.id.phone_input);
        codeInput = findViewById(R.id.code_input);
        sendCodeButton = findViewById(R.id.send_code_button);
        nextStepButton = findViewById(R.id.next_step_button);
        completeButton = findViewById(R.id.complete_button);
        areaRow = findViewById(R.id.area_row);
        provinceText = findViewById(R.id.province_text);
        cityText = findViewById(R.id.city_text);
        districtText = findViewById(R.id.district_text);
        schoolRow = findViewById(R.id.school_row);
        schoolText = findViewById(R.id.school_text);
        classRow = findViewById(R.id.class_row);
        classText = findViewById(R.id.class_text);
        classDetailText = findViewById(R.id.class_detail_text);
        versionRow = findViewById(R.id.version_row);
        infoDivider = findViewById(R.id.info_divider);
        versionText = findViewById(R.id.version_text);
        serviceRow = findViewById(R.id.service_row);
        nameInput = findViewById(R.id.name_input);
        nameHintText = findViewById(R.id.name_hint_text);
        LinearLayout agreementRow = findViewById(R.id.agreement_row);
        agreementCheckBox = findViewById(R.id.agreement_checkbox);
        agreementText = findViewById(R.id.agreement_text);
        upgradeTipLayout = findViewById(R.id.upgrade_tip_layout);
        shareUpgradeButton = findViewById(R.id.share_upgrade_button);
        shareBindButton = findViewById(R.id.share_bind_button);
        verifyCodeInput = findViewById(R.id.verify_code_input);
        verifyButton = findViewById(R.id.verify_button);
        bindSubmitButton=findViewById(R.id.bind_submit_button);
        bindSubmitButton=findViewById(R.id.bind_submit_button);
        verifyStatusText=findViewById(R.id.verify_status_text);
        LinearLayout qrRow = findViewById(R.id.qr_row);
        qrImage=findViewById(R.id.qr_image);
        noticeText=findViewById(R.id.notice_text);

    }


    /**
     * Needs initView to have run first, because it styles agreementText and noticeText. The picker
     * instances built here are placeholders until the user opens each picker.
     */
    private void initData() {
        registerApi = new PhoneRegisterHelper(this);
        new OutsideClassRepository(this);
        districtVersionService = new DistrictVersionsLoader(this);
        areaPicker = new AreaPickerDialog(this);
        // Empty district and school IDs and zero or empty version arguments build pickers that no
        // selection has touched yet.
        schoolPicker = new SchoolPickerDialog(this, "");
        classPicker = new ClassPickerDialog(this, "");
        versionPicker = new VersionPickerDialog(this, 0,"","","");
        // 设置协议文字样式
        SpannableStringBuilder agreementSpan = new SpannableStringBuilder("本人同意《示例教育云课堂网站用户注册协议》");
        // Indices are UTF-16 positions in the literal: index 4 is the opening 《 and index 20 the
        // closing 》. So [5, 20) underlines just the agreement title inside the brackets. Changing
        // the text means recounting these bounds.
        agreementSpan.setSpan(new UnderlineSpan(), 5, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the title opens PrivacyAgreementActivity with type 2; the same [5, 20) range as
        // the underline keeps the tappable area and the underline aligned.
        agreementSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent=new Intent(PhoneRegisterActivity.this, PrivacyAgreementActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        }, 5, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setLinkTextColor(Color.parseColor("#0FA2FF"));
        // Without LinkMovementMethod a TextView does not send taps to ClickableSpan, so the
        // agreement link would not open.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(agreementSpan);
        // 设置提示文字颜色
        SpannableString qrSpan = new SpannableString(noticeText.getText().toString());
        qrSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#22A4FC")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeText.setText(qrSpan);
    }

    /**
     * Registers this activity as the click handler. onClick has cases for most of these views; the
     * ones without a case do nothing on a plain click.
     */
    private void bindClickListeners() {
        sendCodeButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        areaRow.setOnClickListener(this);
        schoolRow.setOnClickListener(this);
        classRow.setOnClickListener(this);
        versionRow.setOnClickListener(this);
        serviceRow.setOnClickListener(this);
        skipUpgradeButton.setOnClickListener(this);
        shareUpgradeButton.setOnClickListener(this);

        shareBindButton.setOnClickListener(this);
        skipBindButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        bindSubmitButton.setOnClickListener(this);
        loginLink.setOnClickListener(this);
        qrImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_link:
            // Both the login link and the back button just finish the screen. onBackPressed is
            // empty, so these views and the dialog callbacks that call finish are the ways out.
            case R.id.register_back_button: {
                finish();
                break;
            }
            case R.id.send_code_button: {
                // Hides the soft keyboard before the request so the result toast and the countdown
                // label are not covered.
                KeyboardUtils.hideKeyboard(this);
                requestVerifyCode();
                break;
            }
            case R.id.next_step_button: {
                verifyCode();
                break;
            }
            case R.id.complete_button: {
                submitRegistration();
                break;
            }
            case R.id.area_row: {
                showAreaPicker();
                break;
            }
            case R.id.school_row: {
                showSchoolPicker();
                break;
            }
            case R.id.class_row: {
                showClassPicker();
                break;
            }
            case R.id.version_row: {
                showVersionPicker();
                break;
            }
            case R.id.service_row: {
                shareWechatService();
                break;
            }
            case R.id.skip_upgrade_button: {
                showSkipUpgradeDialog();
                break;
            }
            case R.id.share_upgrade_button: {
                shareUpgradeLink();
                break;
            }
            case R.id.skip_bind_button: {
                showSkipBindDialog();
                break;
            }
            case R.id.share_bind_button: {
                shareBindLink();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register);
        EventBus.getDefault().register(this);
        initView();
        initData();

        bindClickListeners();
        bindTextWatchers();
    }

    /**
     * Greys the button when the phone field is empty or a countdown is running, and shows the
     * active background otherwise. It only changes the background; enabling and disabling is done
     * by startCountdown and onFinish.
     */
    private void updateSendCodeButton() {
        if (phoneValid) {
            if (isCounting) {
                sendCodeButton.setBackgroundResource(R.drawable.duan_bg_hui);
            } else {
                sendCodeButton.setBackgroundResource(R.drawable.duan_bg);
            }
        } else {
            sendCodeButton.setBackgroundResource(R.drawable.duan_bg_hui);
        }
    }

    /**
     * Counts down in one-second steps and shows the remaining seconds on the send button. For
     * example, with 90 000 ms and about 89 950 ms left, integer division gives the label "89秒".
     * onFinish resets the label to "重新获取" and re-enables the button.
     */
    private void startCountdown(long durationMs) {
        codeCountDown = new CountDownTimer(durationMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isCounting = true;
                sendCodeButton.setText((millisUntilFinished / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                isCounting = false;
                sendCodeButton.setText("重新获取");
                sendCodeButton.setBackgroundResource(R.drawable.duan_bg);
                sendCodeButton.setEnabled(true);
            }
        };
        System.currentTimeMillis();
        // Disabling the button stops further code requests until onFinish re-enables it, whatever
        // the phone field contains.
        sendCodeButton.setEnabled(false);
        sendCodeButton.setBackgroundResource(R.drawable.duan_bg_hui);
        codeCountDown.start();
    }

    /**
     * Ties each input to its flag. Every watcher recomputes the flag from the full current text
     * and then refreshes the affected button, so no ordering between the watchers is needed.
     */
    private void bindTextWatchers() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-empty text is required here; the length and format of the code are left
                // to the server in verifyPhoneCode.
                if (!TextUtils.isEmpty(s.toString())) {
                    codeFilled = true;
                } else {
                    codeFilled = false;
                }
                updateNextButton();
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // phoneValid only means the field is non-empty; no format check is made here. The
                // background set in this branch is then overridden by updateSendCodeButton, which
                // greys the button while the countdown runs.
                if (!TextUtils.isEmpty(s.toString())) {
                    phoneValid = true;
                    sendCodeButton.setBackgroundResource(R.drawable.duan_bg);
                } else {
                    phoneValid = false;
                    sendCodeButton.setBackgroundResource(R.drawable.duan_bg_hui);
                }
                updateSendCodeButton();
                updateNextButton();
            }
        });

        districtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The area picker writes into districtText, and showAreaPicker blanks it. A blank
                // district therefore clears hasDistrict whenever the area is picked again.
                if (!"".equals(s.toString())) {
                    hasDistrict = true;
                } else {
                    hasDistrict = false;
                }
                updateCompleteButton();
            }
        });

        schoolText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The placeholder "请选择学校", written by showAreaPicker and showSchoolPicker, counts
                // as no school chosen, just like empty text.
                if (!"".equals(s.toString()) && !"请选择学校".equals(s.toString())) {
                    hasSchool = true;
                } else {
                    hasSchool = false;
                }
                updateCompleteButton();
            }
        });

        classDetailText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // classDetailText is blanked by showAreaPicker, showSchoolPicker and
                // showClassPicker, so picking anything upstream again clears hasClass.
                if (!"".equals(s.toString())) {
                    hasClass = true;
                } else {
                    hasClass = false;
                }
                updateCompleteButton();
            }
        });

        versionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // As with the school, the placeholder "请选择适用版本" written by showAreaPicker and
                // showVersionPicker counts as no version chosen.
                if (!"".equals(s.toString()) && !"请选择适用版本".equals(s.toString())) {
                    hasVersion = true;
                } else {
                    hasVersion = false;
                }
                updateCompleteButton();
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation runs on every keystroke, so nameValid and the hint under the field
                // always match the current text before the complete button is refreshed.
                updateNameHint(s.toString());
                updateCompleteButton();
            }
        });

        // On focus, shows the neutral hint. On blur, re-validates the name and blanks the hint
        // when it is valid. For example, leaving after typing a two-character Chinese name gives
        // the neutral hint, which is then cleared. Leaving after a single character keeps the red
        // error visible.
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameInput.requestFocus();
                    nameInput.setCursorVisible(true);
                    nameHintText.setText(nameHintMessage);
                    nameHintText.setTextColor(Color.parseColor(hintColor));
                } else {
                    nameInput.clearFocus();
                    nameInput.setCursorVisible(false);
                    String text = nameInput.getText().toString();
                    updateNameHint(text);
                    if (nameHintText.getText().toString().equals(nameHintMessage)) {
                        nameHintText.setText("");
                    }
                }
            }
        });

        // agreementChecked follows the checkbox directly; submitRegistration checks it again on
        // its own.
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    agreementChecked = true;
                } else {
                    agreementChecked = false;
                }
                updateCompleteButton();
            }
        });

        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the code invalidates an earlier verification. The status text
                // returns to "尚未验证" and the bind submit button is refreshed, which greys it in
                // mode "2".
                codeVerified = false;
                verifyStatusText.setText("尚未验证");
                verifyStatusText.setTextColor(Color.parseColor("#666666"));
                updateVerifyButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // verifyButton's background only reflects whether the field has text; it is set
                // after the text change completes.
                if (!TextUtils.isEmpty(s.toString())) {
                    verifyButton.setBackgroundResource(R.drawable.duan_bg);
                } else {
                    verifyButton.setBackgroundResource(R.drawable.duan_bg_hui);
                }
            }
        });

        // A long press shares the currently shown QR image. Returning false leaves the long click
        // unconsumed.
        qrImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveQrImage();
                return false;
            }
        });
    }

    /**
     * Takes a snapshot of the QR ImageView through its drawing cache and hands the bitmap to
     * WeChatShareHelper. The bitmap is taken before the cache is turned off again; getDrawingCache
     * can return null when the view has not been laid out.
     */
    private void saveQrImage() {
        WeChatShareHelper shareHelper=new WeChatShareHelper(this);
        qrImage.setDrawingCacheEnabled(true);
        Bitmap nowMap=Bitmap.createBitmap(qrImage.getDrawingCache());
        qrImage.setDrawingCacheEnabled(false);
        shareHelper.shareBitmap(nowMap);

    }

    /**
     * Sets nameValid and the hint in one pass. The name is accepted only when it is non-empty, 2
     * to 20 UTF-16 units long and passes isValidName. For example, "张三" is accepted, "a" fails the
     * length check, and a 21-character name or one containing a space shows the red error.
     */
    private void updateNameHint(String name) {
        if (!TextUtils.isEmpty(name)) {
            if (name.length() >= 2 && name.length() <= 20) {
                if (isValidName(name)) {
                    nameValid = true;
                    nameHintText.setText(nameHintMessage);
                    nameHintText.setTextColor(Color.parseColor(hintColor));
                } else {
                    nameValid = false;
                    nameHintText.setText(nameErrorMessage);
                    nameHintText.setTextColor(Color.parseColor(errorColor));
                }
            } else {
                nameValid = false;
                nameHintText.setText(nameErrorMessage);
                nameHintText.setTextColor(Color.parseColor(errorColor));
            }
        } else {
            nameValid = false;
            nameHintText.setText(nameErrorMessage);
            nameHintText.setTextColor(Color.parseColor(errorColor));
        }
    }

    /**
     * Requires the whole string to be ASCII letters, digits, underscores or CJK ideographs in
     * U+4E00–U+9FA5. Spaces, punctuation and characters outside that range fail.
     */
    private boolean isValidName(String name) {
        Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");
        return Pattern.matches("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$", name);
    }

    /**
     * Resets everything that depends on the area before opening a fresh picker, so a school, class
     * or version chosen for an earlier area cannot be carried over. The text watchers see these
     * resets and clear hasDistrict, hasSchool, hasClass and hasVersion.
     */
    private void showAreaPicker() {
        provinceText.setText("请选择地区");
        provinceText.setTextColor(Color.parseColor("#cccccc"));
        cityText.setText("");
        districtText.setText("");
        schoolText.setText("请选择学校");
        schoolText.setTextColor(Color.parseColor("#cccccc"));
        classText.setText("请选择班级");
        classText.setTextColor(Color.parseColor("#cccccc"));
        classDetailText.setText("");
        versionText.setText("请选择适用版本");
        versionText.setTextColor(Color.parseColor("#cccccc"));
        areaPicker = new AreaPickerDialog(this);
        // init has to come before bindViews, matching the order used for the class and version
        // pickers; bindViews gives the picker the three views it fills in.
        areaPicker.init();
        areaPicker.bindViews(provinceText, cityText, districtText);
    }

    /**
     * Clears the class first, even when the district check below fails. It then reads the area IDs
     * from the current area picker. A new school picker, scoped to the district code, writes its
     * choice into schoolText.
     */
    private void showSchoolPicker() {
        classText.setText("请选择班级");
        classText.setTextColor(Color.parseColor("#cccccc"));
        classDetailText.setText("");
        provinceId = areaPicker.getProvinceId();
        cityId = areaPicker.getCityId();
        districtCode = areaPicker.getDistrictCode();
        // An empty district code means no area has been picked yet; the placeholder area picker
        // from initData is in that state.
        if ("".equals(districtCode)) {
            Toast.makeText(this, "请先选择地区", Toast.LENGTH_SHORT).show();
            return;
        }
        schoolText.setText("请选择学校");
        schoolText.setTextColor(Color.parseColor("#cccccc"));
        schoolPicker = new SchoolPickerDialog(this, districtCode);
        schoolPicker.show();
        schoolPicker.bindText(schoolText);
    }

    /**
     * Clears any earlier class, then takes the school ID from schoolPicker unless schoolText still
     * shows the placeholder. With no school, the user gets a toast and no picker opens.
     */
    private void showClassPicker() {
        classText.setText("请选择班级");
        classText.setTextColor(Color.parseColor("#cccccc"));
        classDetailText.setText("");
        if ("请选择学校".equals(schoolText.getText().toString())) {
            schoolId = "";
            schoolName = "";
        } else {
            schoolId = schoolPicker.getSchoolId();
            schoolName = schoolPicker.getSchoolName();
        }
        if ("".equals(schoolId)) {
            Toast.makeText(this, "请先选择学校", Toast.LENGTH_SHORT).show();
            return;
        }
        classPicker = new ClassPickerDialog(this, schoolId);
        classPicker.init();
        classPicker.bindViews(classText, classDetailText);
    }

    /**
     * Needs a district first. It stores the province, city and zone in MyApplication before
     * opening a version picker scoped to the same area. Integer.parseInt requires a numeric
     * district code and throws NumberFormatException otherwise.
     */
    private void showVersionPicker() {
        districtCode = areaPicker.getDistrictCode();
        if ("".equals(districtCode)) {
            Toast.makeText(this, "请先选择地区", Toast.LENGTH_SHORT).show();
            return;
        }
        provinceId = areaPicker.getProvinceId();
        cityId = areaPicker.getCityId();
        MyApplication.getInstance().setProvinceId(provinceId);
        MyApplication.getInstance().setCityId(cityId);
        MyApplication.getInstance().setZoneId(Integer.parseInt(districtCode));
        versionText.setText("请选择适用版本");
        versionText.setTextColor(Color.parseColor("#cccccc"));
        versionPicker = new VersionPickerDialog(this, 0,provinceId, cityId, districtCode);
        versionPicker.init();
        versionPicker.bindText(versionText);
    }

    /**
     * Does nothing when MyApplication reports isArchimedesDevice. If WeChat is installed and its
     * supported API level reaches the threshold, it opens the customer-service chat; if the level
     * is lower, nothing happens. If WeChat is missing, a one-button dialog explains why.
     */
    private void shareWechatService() {
        if (!MyApplication.getInstance().isArchimedesDevice()) {
            WeChatShareHelper shareHelper=new WeChatShareHelper(this);
            if(shareHelper.isWxInstalled()){
                IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
                //判断版本号
                if (api.getWXAppSupportAPI() >= 570425345) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_CORP_ID"; // 企业 ID
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                    api.sendReq(req);
                }
            }else {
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
    }

    /**
     * Keeps canSubmitCode and the next button's look in step: both need a non-empty phone and a
     * non-empty code.
     */
    private void updateNextButton() {
        if (phoneValid && codeFilled) {
            canSubmitCode=true;
            nextStepButton.setBackgroundResource(R.drawable.duan_bg);
        } else {
            canSubmitCode=false;
            nextStepButton.setBackgroundResource(R.drawable.duan_bg_hui);
        }
    }

    /**
     * Only changes the background. The button stays clickable, and submitRegistration does its own
     * checks without reading this state; for instance, it does not check the version.
     */
    private void updateCompleteButton() {
        if (hasDistrict && hasSchool && hasClass && nameValid && hasVersion && agreementChecked) {
            completeButton.setBackgroundResource(R.drawable.duan_bg);
        } else {
            completeButton.setBackgroundResource(R.drawable.duan_bg_hui);
        }
    }

    /**
     * Refreshed on every verify-code edit and when the join-class step opens.
     */
    private void updateVerifyButton() {
        if ("1".equals(verifyMode)) {
            if (!TextUtils.isEmpty(verifyValue)) {
                bindSubmitButton.setBackgroundResource(R.drawable.duan_bg);
            } else {
                bindSubmitButton.setBackgroundResource(R.drawable.duan_bg_hui);
            }
        } else if ("2".equals(verifyMode)) {
            if (codeVerified) {
                bindSubmitButton.setBackgroundResource(R.drawable.duan_bg);
            } else {
                bindSubmitButton.setBackgroundResource(R.drawable.duan_bg_hui);
            }
        }
    }

    /**
     * Builds the upgrade link from the default user id, encrypted by AesCipherUtils together with
     * MyApplication.appName, and shares it to a WeChat session. If encryption throws, the stack
     * trace is printed and the string "null" is put into the link. Both the dismiss listener and
     * pendingBindShare can move the wizard to the bind step.
     */
    private void shareUpgradeLink() {
        //微信分享
        Bitmap myBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_small);
        WeChatShareHelper shareHelper = new WeChatShareHelper(this);
        String encryptUserId=null;
        try {
            encryptUserId= AesCipherUtils.encrypt(MyApplication.appName,MyApplication.getInstance().getDefaultUser()+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url="http://mall.learning-app.example/Mobile/courseUserConfirm.html?uid="+encryptUserId;
        shareHelper.shareWebpageToSession(url, "帮我升级学习资料", "我要学习,帮我升级!", myBitmap);
        shareHelper.setDismissListener(new WeChatShareHelper.DismissListener() {
            @Override
            public void dismiss() {
                showBindWechatStep();
            }
        });
        // Set after the share starts, so that when WeChat hands control back, onResume sees step
        // "4" with a pending share and opens the bind step.
        pendingBindShare = true;
    }

    /**
     * Shares the bind link built from userId. When the share sheet is dismissed, or the screen
     * resumes on step "5", the wizard moves to the join-class step.
     */
    private void shareBindLink() {
        //微信分享
        Bitmap myBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_small);
        String url=buildBindUrl();
        WeChatShareHelper shareHelper=new WeChatShareHelper(this);
        shareHelper.shareWebpageToSession(url, "绑定家长微信", "就差一步，畅享免费功能！轻松关注孩子的学习情况，还可以给孩子发测评哦~",myBitmap);
        shareHelper.setDismissListener(new WeChatShareHelper.DismissListener() {
            @Override
            public void dismiss() {
                showJoinClassStep();
            }
        });
        pendingBindShare = true;
    }

    /**
     * Confirms skipping the upgrade. The negative button "仍要跳过" goes straight to the bind step,
     * and the positive button "我再想想" dismisses the dialog through skipUpgradeDialog.
     */
    private void showSkipUpgradeDialog() {
        ActionDialogBuilder builder = new ActionDialogBuilder(this);
        builder.setOutsideTouchable(false);
        builder.setMessage("跳过此步骤，您将无法享受微课学习、精品测评、智能专项、人机考场等功能，确认跳过此步骤吗？");
        builder.setMessageHeight(159);
        builder.setPaddingLeft(25);
        builder.setPaddingRight(25);
        builder.setNegativeText("仍要跳过");
        builder.setPositiveText("我再想想");
        builder.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                showBindWechatStep();
            }
        });
        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                skipUpgradeDialog.dismiss();
            }
        });
        builder.build();
        // Stored before show so the positive callback can find the dialog when it runs.
        skipUpgradeDialog = builder;
        builder.show();
    }

    /**
     * Confirms skipping the WeChat bind. Skipping opens GroupJoinDialog with the captured account
     * details and user id 0, and confirming that dialog finishes the screen.
     */
    private void showSkipBindDialog() {
        ActionDialogBuilder builder = new ActionDialogBuilder(this);
        builder.setOutsideTouchable(false);
        builder.setMessage("只有绑定微信，家长才可以接收测评通知、了解孩子测评和单元学情，孩子才可以进行微课学习，确认跳过此步骤吗？");
        builder.setMessageHeight(159);
        builder.setPaddingLeft(25);
        builder.setPaddingRight(25);
        builder.setNegativeText("仍要跳过");
        builder.setPositiveText("我再想想");
        builder.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                showBindAccountDialog(accountUsername, accountName, classQrcodeBean, 0);
            }
        });
        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                skipBindDialog.dismiss();
            }
        });
        builder.build();
        skipBindDialog = builder;
        builder.show();
    }

    /**
     * Fills two placeholders in the authorisation link. $user_id becomes userId, for example "123"
     * after registration or "0" before it, and $type becomes "weixinbase_app_bound_family". Each
     * replace changes every occurrence.
     */
    private String buildBindUrl() {
        String qrcodeUrl="https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http%3A%2F%2Fwww.learning-app.example%2Flogin%2Fby%2Fboundaccount.html?user_id=$user_id&response_type=code&scope=snsapi_base&state=$type#wechat_redirect";
        String url = qrcodeUrl
                .replace("$user_id", userId)
                .replace("$type", "weixinbase_app_bound_family");
        return url;
    }

    /**
     * On success it starts a 90-second countdown (90 * 1000 ms). Errors containing "已注册账号" open
     * the already-registered dialog, and other errors are shown as a toast.
     */
    private void sendVerifyCode() {
        String phone = phoneInput.getText().toString();
        registerApi.requestPhoneCode(phone, new PhoneRegisterHelper.PhoneCodeCallback() {

            @Override
            public void onSuccess() {
                startCountdown(90 * 1000);
                Toast.makeText(PhoneRegisterActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String errorMsg) {
                if (errorMsg.contains("已注册账号")) {
                    showAlreadyRegisteredDialog(errorMsg);
                } else {
                    Toast.makeText(PhoneRegisterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Leaves the phone step for the info step. It highlights the basic-info tab and makes the
     * version row and divider visible.
     */
    private void showInfoStep() {
        titleText.setText("完善基本信息");
        phoneStepPanel.setVisibility(View.GONE);
        infoStepPanel.setVisibility(View.VISIBLE);
        basicInfoLine.setBackgroundColor(Color.WHITE);
        basicInfoTab.setTextColor(Color.parseColor("#0fa2ff"));
        basicInfoTab.setBackgroundResource(R.drawable.shape_round_blue);
        currentStep = "3";
        versionRow.setVisibility(View.VISIBLE);
        infoDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Rejects an empty phone or code before calling the server. The info step opens only from the
     * success callback, so a failed or pending verification keeps the user on the phone step.
     */
    private void verifyCode() {
        if (!phoneValid) {
            canSubmitCode = false;
            Toast.makeText(this, "请正确输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!codeFilled) {
            canSubmitCode = false;
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (canSubmitCode) {
            registerApi.verifyPhoneCode(phoneInput.getText().toString(), codeInput.getText().toString(), new PhoneRegisterHelper.VerifyCodeCallback() {

                @Override
                public void onSuccess() {
                    Toast.makeText(PhoneRegisterActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
                    showInfoStep();
                }

                @Override
                public void onError(String errorMsg) {
                    if (errorMsg.contains("已注册账号")) {
                        showAlreadyRegisteredDialog(errorMsg);
                    } else {
                        Toast.makeText(PhoneRegisterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Takes the account id from between the first full-width "：" and the first full-width "，" in
     * the server message. The spans assume the id starts at index 9, so the colon sits at index 8.
     * For example, a comma at index 13 gives a four-character id coloured over [9, 13). A message
     * without "，" makes substring throw.
     */
    private void showAlreadyRegisteredDialog(String errorMsg) {
        String accountId = errorMsg.substring(errorMsg.indexOf("：") + 1, errorMsg.indexOf("，"));
        SpannableString errorSpan = new SpannableString(errorMsg);
        // Text before the id is dark, the id is blue and the rest is dark again, all at 16sp
        // converted to pixels.
        errorSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        errorSpan.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16f)), 0, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        errorSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#2AA7F8")), 9, 9 + accountId.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        errorSpan.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16f)), 9, 9 + accountId.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        errorSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 9 + accountId.length(), errorMsg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        errorSpan.setSpan(new AbsoluteSizeSpan(ScreenUtils.spToPx(this, 16f)), 9 + accountId.length(), errorMsg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ActionDialogBuilder builder = new ActionDialogBuilder(this);
        builder.setOutsideTouchable(false);
        builder.setMessageHeight(138);
        builder.setLineSpacing(1.2f);
        builder.setPaddingLeft(DensityUtils.dpToPx(this, 10f));
        builder.setPaddingRight(DensityUtils.dpToPx(this, 10f));
        builder.setMessage(errorSpan);
        builder.setNegativeText("重新验证");
        builder.setPositiveText("手机号登录");
        // "重新验证" just closes the dialog so the user can fix the phone number. "手机号登录" launches
        // LoginDynamicActivity without finishing this screen.
        builder.setNegativeCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                reVerifyDialog.dismiss();
            }
        });
        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                LoginDynamicActivity.launch(PhoneRegisterActivity.this);
            }
        });
        builder.build();
        reVerifyDialog = builder;
        builder.show();
    }

    /**
     * Only stores the result; nothing is shown on success. The bean is read later, when the user
     * skips the bind step.
     */
    private void loadQrcode() {
        registerApi.requestQrcode(new PhoneRegisterHelper.QrcodeCallback() {
            @Override
            public void onQrcodeReceived(UserClassApplyQrcodeBean bean) {
                classQrcodeBean = bean;
            }

            @Override
            public void onError(String errorMsg) {
                Toast.makeText(PhoneRegisterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both checks reject an empty phone field with slightly different toasts; a non-empty number
     * goes to sendVerifyCode.
     */
    private void requestVerifyCode() {
        if (!phoneValid) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
            sendVerifyCode();
        } else {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the final IDs from the pickers, then checks the fields in order: name, province, city,
     * district, school, class, agreement. The first failure shows a toast and stops. Numeric IDs
     * go through Integer.parseInt, so any non-empty ID that is not numeric throws
     * NumberFormatException instead of showing a toast.
     */
    private void submitRegistration() {
        provinceId = areaPicker.getProvinceId();
        cityId = areaPicker.getCityId();
        districtCode = areaPicker.getDistrictCode();

        // A school placeholder means no school, even if schoolPicker holds an earlier selection
        // from a different district.
        if ("请选择学校".equals(schoolText.getText().toString())) {
            schoolId = "";
            schoolName = "";
            schoolCode = "";
        } else {
            schoolId = schoolPicker.getSchoolId();
            schoolName = schoolPicker.getSchoolName();
            schoolCode = schoolPicker.getSchoolCode();
        }

        // An empty classDetailText counts as no class, so stale values in classPicker are ignored
        // after an upstream field is picked again.
        if ("".equals(classDetailText.getText().toString())) {
            gradeId = "";
            gradeName = "";
            classCode = "";
        } else {
            gradeId = classPicker.getGradeId();
            gradeName = classPicker.getGradeName();
            classCode = classPicker.getClassCode();
        }
        // Version IDs come only from versionPicker. The single-version event handler pushes its
        // choice into the picker, so both ways of choosing end up here.
        bookVersionId = versionPicker.getBookVersionId();
        versionId = versionPicker.getVersionId();

        if (!nameValid) {
            Toast.makeText(this, "请输入正确的用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(provinceId) && "".equals(provinceId)) {
            Toast.makeText(this, "请选择省份", Toast.LENGTH_SHORT).show();
            return;
        } else {
            provinceNumber = Integer.parseInt(provinceId);
        }
        if (TextUtils.isEmpty(cityId) && "".equals(cityId)) {
            Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
            return;
        } else {
            cityNumber = Integer.parseInt(cityId);
        }
        if (TextUtils.isEmpty(districtCode) && "".equals(districtCode)) {
            Toast.makeText(this, "请选择区县", Toast.LENGTH_SHORT).show();
            return;
        } else {
            districtNumber = Integer.parseInt(districtCode);
        }
        // Only stops when both the school id and the school name are empty. Otherwise schoolParam
        // becomes code and id joined by a comma; for example, code "A1" and id "37" give "A1,37".
        if ((TextUtils.isEmpty(schoolId) && "".equals(schoolId)) && (TextUtils.isEmpty(schoolName) && "".equals(schoolName))) {
            Toast.makeText(this, "请选择学校", Toast.LENGTH_SHORT).show();
            return;
        } else {
            schoolParam = schoolCode + "," + schoolId;
            schoolNameParam = schoolName;
        }
        // Only stops when grade id, grade name and class code are all empty. gradeId must then be
        // numeric for Integer.parseInt.
        if ((TextUtils.isEmpty(gradeId) && "".equals(gradeId)) && (TextUtils.isEmpty(gradeName) && "".equals(gradeName)) && (TextUtils.isEmpty(classCode) && "".equals(classCode))) {
            Toast.makeText(this, "请选择班级", Toast.LENGTH_SHORT).show();
            return;
        } else {
            gradeNumber = Integer.parseInt(gradeId);
            gradeNameParam = gradeName;
            classCodeParam = classCode;
        }
        if (!agreementChecked) {
            Toast.makeText(this, "请勾选用户注册协议!", Toast.LENGTH_SHORT).show();
            return;
        }
        bookVersionParam = bookVersionId;
        versionParam = versionId;
        // The phone and name are read from the fields at call time, not from values saved when the
        // code was verified.
        registerApi.registerPhone(phoneInput.getText().toString(), nameInput.getText().toString(), provinceNumber, cityNumber, districtNumber, schoolParam, schoolNameParam, gradeNumber, classCodeParam, gradeNameParam, "", bookVersionParam, versionParam, new PhoneRegisterHelper.RegisterCallback() {

            @Override
            public void onRegisterSuccess(RegisterSuccessInfoBean bean) {
                if (bean.getLimitType()!=null){
                    QrCodeDialog dialog = new QrCodeDialog(PhoneRegisterActivity.this);
                    if (bean.getQrUrl()!=null&&!TextUtils.isEmpty(bean.getQrUrl())){
                        dialog.showQrCode(bean.getLimitType(), bean.getQrUrl());
                    }else {
                        Toast.makeText(PhoneRegisterActivity.this, "客服二维码参数返回异常，请联系客服", Toast.LENGTH_SHORT).show();
                    }
                }
                // Without a user in the response, the screen stays on the info step. With one, the
                // id is stored here and in MyApplication (parsed as an int). The account names are
                // kept for the skip-bind dialog, the class QR code is requested, and the upgrade
                // step opens.
                if (bean.getUser() != null) {
                    String userId = bean.getUser().getId();
                    PhoneRegisterActivity.this.userId = userId;
                    MyApplication.getInstance().setDefaultUser(Integer.parseInt(userId));
                    accountUsername = bean.getUser().getUsername();
                    accountName = bean.getUser().getName();
                    Toast.makeText(PhoneRegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    loadQrcode();
                    showUpgradeStep();
                }
            }

            @Override
            public void onError(String errorMsg) {
                Toast.makeText(PhoneRegisterActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showUpgradeStep() {
        showStep("1");
    }

    /**
     * Any step value switches from the info panel to the upgrade panel and sets currentStep to
     * "4". Only "1" also sets the title and shows the tip and share button. Hiding backButton
     * removes that exit from here on.
     */
    private void showStep(String step) {
        infoStepPanel.setVisibility(View.GONE);
        upgradeStepPanel.setVisibility(View.VISIBLE);
        if ("1".equals(step)) {
            titleText.setText("升级学习资源");
            upgradeTipLayout.setVisibility(View.VISIBLE);
            shareUpgradeButton.setVisibility(View.VISIBLE);
        }
        backButton.setVisibility(View.GONE);
        upgradeLine.setBackgroundColor(Color.WHITE);
        upgradeTab.setTextColor(Color.parseColor("#0fa2ff"));
        upgradeTab.setBackgroundResource(R.drawable.shape_round_blue);
        currentStep = "4";
    }

    /**
     * Clearing pendingBindShare here stops the same resume from also triggering the join-class
     * step.
     */
    private void showBindWechatStep() {
        titleText.setText("绑定微信");
        upgradeStepPanel.setVisibility(View.GONE);
        bindStepPanel.setVisibility(View.VISIBLE);
        bindWechatLine.setBackgroundColor(Color.WHITE);
        bindWechatTab.setTextColor(Color.parseColor("#0fa2ff"));
        bindWechatTab.setBackgroundResource(R.drawable.shape_round_blue);
        currentStep = "5";
        pendingBindShare = false;
    }

    /**
     * Refreshes bindSubmitButton for the current verify mode. pendingBindShare is not cleared
     * here, but step "6" matches neither check in resumePendingStep.
     */
    private void showJoinClassStep() {
        titleText.setText("加入班级");
        bindStepPanel.setVisibility(View.GONE);
        joinStepPanel.setVisibility(View.VISIBLE);
        joinClassLine.setBackgroundColor(Color.WHITE);
        joinClassTab.setTextColor(Color.parseColor("#0fa2ff"));
        joinClassTab.setBackgroundResource(R.drawable.shape_round_blue);
        currentStep = "6";
        updateVerifyButton();
    }

    /**
     * Shows the join dialog, passing the dialog itself along with the account details. Its confirm
     * listener closes the dialog and finishes the screen.
     */
    private void showBindAccountDialog(String username, String name, UserClassApplyQrcodeBean qrcode, int userId) {
        GroupJoinDialog dialog = new GroupJoinDialog(this, R.style.BindPhoneDialog);
        dialog.showJoinDialog(username, name, dialog, qrcode, userId);
        dialog.setListener(new GroupJoinDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                PhoneRegisterActivity.this.finish();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(SelectVersionEvent event) {
        districtVersionService.loadDistrictVersions(event.provinceId, event.cityId, event.zoneId, new DistrictVersionsLoader.DistrictVersionsCallback() {
            @Override
            public void onSuccess(DistrictVersionsBean districtVersionsBean) {
                if (districtVersionsBean != null && districtVersionsBean.getVersionAlias() != null && districtVersionsBean.getVersionAlias().size() == 1) {
                    // Both ids are parsed from strings, and a non-numeric value throws. They are
                    // pushed into versionPicker as well, so submitRegistration reads the same
                    // values from the picker.
                    bookVersionId = Integer.parseInt(districtVersionsBean.getVersionAlias().get(0).getBook_version_id());
                    versionId =  Integer.parseInt(districtVersionsBean.getVersionAlias().get(0).getId());
                    versionText.setText(districtVersionsBean.getVersionAlias().get(0).getAlias());
                    versionText.setTextColor(Color.parseColor("#333333"));
                    versionPicker.setBookVersionId(bookVersionId);
                    versionPicker.setVersionId(versionId);
                }
            }

            @Override
            public void onError(String message) {
                Toast.makeText(PhoneRegisterActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePendingStep();
    }

    // 从微信分享返回后进入下一步
    private void resumePendingStep() {
        if (pendingBindShare && "4".equals(currentStep)) {
            showBindWechatStep();
        }
        if (pendingBindShare && "5".equals(currentStep)) {
            showJoinClassStep();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        RxDisposableManagerImpl.getInstance().cancelAll();
        if (codeCountDown != null) {
            codeCountDown.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // do not allow back
    }
}
