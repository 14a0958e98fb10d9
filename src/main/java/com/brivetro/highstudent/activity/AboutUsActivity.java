/*
 * Shows the about screen. onCreate finds the views, fills the version label and routes all five
 * controls to one onClick. A click either finishes the screen, opens PrivacyAgreementActivity with
 * a type extra that picks the document, or shows the ImageSaveDialog with option 0 or 1. initView
 * must run before initData and setClickListeners, because both use the fields it assigns.
 */
package com.brivetro.highstudent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.widget.ImageSaveDialog;

/**
 *关于我们页面
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
    private static final String logTag = AboutUsActivity.class.getName();
    private ImageView backButton,option0Button,option1Button;
    private Intent intent;
    private LinearLayout userAgreementItem,privacyPolicyItem;
    private TextView versionText;
    /**
     * Created once in initData and reused by both option buttons, which differ only in the index
     * passed to showSaveDialog.
     */
    private ImageSaveDialog optionDialog;

    private void initData() {
        optionDialog=new ImageSaveDialog(this);
        // If reading the version throws, the error is printed and the label falls back to a fixed
        // "V 1.0.0", so the screen still opens.
        try {
            //版本号
            versionText.setText("V "+ MyApplication.getInstance().getAppVersion());
        }catch (Exception e){
            e.printStackTrace();
            versionText.setText("V 1.0.0");
        }

    }

    private void initView() {
        backButton=findViewById(R.id.back_bt);
        versionText=findViewById(R.id.text_version);
        userAgreementItem=findViewById(R.id.item_user_agreement);
        privacyPolicyItem=findViewById(R.id.item_privacy_policy);
        option0Button=findViewById(R.id.bt_zoom_0);
        option1Button=findViewById(R.id.bt_zoom_1);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        privacyPolicyItem.setOnClickListener(this);
        userAgreementItem.setOnClickListener(this);
        option0Button.setOnClickListener(this);
        option1Button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
             case R.id.item_user_agreement:
                //用户协议
                intent=new Intent(this, PrivacyAgreementActivity.class);
                // Type 1 asks PrivacyAgreementActivity for the user agreement; the privacy policy
                // case below sends type 3 to the same screen.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.item_privacy_policy:
                //隐私政策
                intent=new Intent(this, PrivacyAgreementActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.bt_zoom_0:
                optionDialog.showSaveDialog(0);
                break;
            case R.id.bt_zoom_1:
                optionDialog.showSaveDialog(1);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Order matters: initData and setClickListeners dereference the views found here, so
        // calling either first would throw a NullPointerException.
        initView();
        initData();
        setClickListeners();
    }

}
