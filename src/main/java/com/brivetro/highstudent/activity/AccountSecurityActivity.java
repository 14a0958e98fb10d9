/*
 * Shows the account and security screen: the username and status from UserDao, and the bound phone
 * number from MobileNumberManager in masked form. loadUserInfo and refreshPhoneState fill the
 * shared fields status, user, phone, isBound and bindState. onClick reads those fields to decide
 * between opening ChangeUsernameActivity, BoundOrRemoveActivity or ChangePasswordActivity, showing
 * the customer-service dialog, or showing the bind prompt. Both loaders run again in onResume, and
 * refreshPhoneState also runs in onStart, so changes made on those screens appear on return.
 * initView must run before initData, which writes to the views.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.data.UserDao;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.entity.UsernameBean;
import com.brivetro.highstudent.utils.MobileNumberManager;
import com.brivetro.highstudent.view.CustomerServiceDialog;
import com.brivetro.highstudent.widget.BindPromptDialog;
import com.brivetro.highstudent.widget.PhoneVerifyDialog;

/**
 * 账号与安全
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {
    private static final String logTag = AccountSecurityActivity.class.getName();

    private ImageView backButton;
    private ImageView statusIcon;

    private BindPromptDialog bindDialog;
    private TextView usernameText, phoneText;
    private LinearLayout changeUsernameItem, phoneBindItem, changePasswordItem, changePhoneItem;
    private UserDao userRepository;
    /**
     * A status of "2" shows the status icon and enables the change-username row. bindState is "2"
     * when a phone is bound and "1" otherwise, and it is passed on to BoundOrRemoveActivity.
     */
    private String status, bindState;
    private UsernameBean user;
    /**
     * Set only by refreshPhoneState. It gates the username, password and phone-change actions, and
     * the bind prompt is shown when it is false.
     */
    private boolean isBound = false;


    private String phone;

    private void initData() {
        PhoneVerifyDialog phoneVerifyDialog = new PhoneVerifyDialog(this,R.style.Common_Dialog);
        bindDialog=new BindPromptDialog(this,R.style.Common_Dialog);
        userRepository = new UserDao(this);
        loadUserInfo();
        refreshPhoneState();
    }

    private void initView() {
        backButton = findViewById(R.id.btn_back);
        usernameText = findViewById(R.id.tv_username);
        statusIcon = findViewById(R.id.iv_status);
        phoneText = findViewById(R.id.tv_phone_number);
        TextView phoneNumberLabel = findViewById(R.id.tv_phone_number_label);
        changeUsernameItem = findViewById(R.id.tv_change_username_label);
        phoneBindItem = findViewById(R.id.item_phone_binding);
        changePasswordItem = findViewById(R.id.item_change_password);
        changePhoneItem=findViewById(R.id.item_change_phone_number);

    }


    /**
     * Any status other than "2", including null, hides the icon and disables the row, so taps on
     * it do not reach onClick.
     */
    private void updateStatusView() {
        if ("2".equals(status)) {
            statusIcon.setVisibility(View.VISIBLE);
            changeUsernameItem.setEnabled(true);
        } else {
            statusIcon.setVisibility(View.GONE);
            changeUsernameItem.setEnabled(false);
        }
    }


    private void setClickListeners() {
        backButton.setOnClickListener(this);
        changeUsernameItem.setOnClickListener(this);
        phoneBindItem.setOnClickListener(this);
        changePasswordItem.setOnClickListener(this);
        changePhoneItem.setOnClickListener(this);
    }

    private void showChangePhoneDialog(){
        CustomerServiceDialog dialog=new CustomerServiceDialog(this);
        dialog.setupDialog(dialog);
    }

    private void refreshPhoneState() {
        phone = MobileNumberManager.getPhoneNumber();
        // isBound comes from MobileNumberManager.isMobileValid and not from phone itself, which is
        // why phone is still null-checked below.
        isBound = MobileNumberManager.isMobileValid();
        if (isBound && phone != null) {
            // Masks the middle of the number and needs at least 11 characters. For example,
            // "12345678901" becomes "123" + "****" + "901", hiding the five digits at indices 3 to
            // 7.
            String head = phone.substring(0, 3);
            String bottom = phone.substring(8, 11);
            phoneText.setText(head + "****" + bottom);
            bindState = "2";
        } else {
            phoneText.setText("");
            bindState = "1";
        }
    }

    private void loadUserInfo() {
        // The bean's status is read before updateStatusView runs, so the icon and the row's
        // enabled state match the latest data.
        user = userRepository.getUsernameInfo();
        status = user.getStatus();
        usernameText.setText(user.getUsername());
        updateStatusView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_change_username_label:
                // The username can be changed only with a bound phone; otherwise the bind prompt
                // is shown instead.
                if (isBound){
                    Intent changeUsernameIntent = new Intent(this, ChangeUsernameActivity.class);
                    changeUsernameIntent.putExtra("username", user.getUsername());
                    startActivity(changeUsernameIntent);
                }else {
                    //未绑定手机号
                    bindDialog.showPrompt(bindDialog);
                }
                break;
            case R.id.item_phone_binding:
                //手机号绑定状态
                BoundOrRemoveActivity.start(this, bindState);
                break;
            case R.id.item_change_password:
                if (isBound) {
                    // Even when bound, the password screen is opened only with an 11-character
                    // phone to pass along. Any other value falls back to a toast.
                    if (!TextUtils.isEmpty(phone)&&phone.length()==11){
                        ChangePasswordActivity.launch(this, phone);
                    }else {
                        Toast.makeText(this,"暂未绑定手机",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //提示绑定手机号
                    bindDialog.showPrompt(bindDialog);
                }

                break;
            case R.id.item_change_phone_number:
                if (isBound) {
                    showChangePhoneDialog();
                } else {
                    //提示绑定手机号
                    bindDialog.showPrompt(bindDialog);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);

        initView();
        initData();
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels work registered with the shared RxDisposableManagerImpl under the key
        // "cancelUser" when the screen is destroyed.
        RxDisposableManagerImpl.getInstance().cancel("cancelUser");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("msg", "onResume");
        loadUserInfo();
        refreshPhoneState(); // 再次刷新绑定状态
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Together with onResume, this refreshes the phone state twice each time the screen comes
        // back to the front.
        refreshPhoneState();
    }

}
