/*
 * Shows an upgrade prompt. launch passes a description, a title, a UserBuyInfo and a buy flag in
 * the intent. initData shows the two texts, picks the icon from the title and shows the plan
 * button only when the flag is 0. Clicks from all five views go to one onClick switch: back and
 * close finish the activity, plan opens PlanupActivity, and the service text opens a WeChat Open
 * SDK customer-service chat when WeChat is installed, or otherwise shows a dialog with a single
 * button.
 */
package com.brivetro.highstudent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.UserBuyInfo;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

public class ComboFreeUserActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView serviceText;
    private TextView freeText;
    private TextView titleText;
    private Button closeButton;
    private Button actionButton;
    private Button planButton;
    private ImageView iconView;

    private UserBuyInfo buyInfo;
    /**
     * Holds this activity for the WeChat helper, the SDK factory and the dialog builder.
     */
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combo_free_user);
        activity =this;
        // initData calls initView itself, so the views are looked up before their texts are set.
        initData();
    }


    private void initData() {
        Intent intent = getIntent();
        String free_key = intent.getStringExtra("free_key");
        String title_key = intent.getStringExtra("title_key");
        int buy_key = intent.getIntExtra("buy_key",0);
        // Read back from the "user_key" extra that launch writes.
        buyInfo = (UserBuyInfo) getIntent().getSerializableExtra("user_key");


        initView();
        freeText.setText(free_key);
        titleText.setText(title_key);
        // The action button is always hidden here, so the back, close, plan and service views are
        // the ones the user can tap.
        actionButton.setVisibility(View.GONE);
        // buy_key defaults to 0 when the extra is missing, so an intent without it shows the plan
        // button.
        if(buy_key == 0){
            planButton.setVisibility(View.VISIBLE);
        }else {
            planButton.setVisibility(View.GONE);
        }

        // The literal comes first in equals, so a null title does not throw and falls through to
        // the default icon.
        if("练习详情".equals(title_key)){
            iconView.setImageResource(R.drawable.icon_plan_vip_union1);
        }else if("作业".equals(title_key)){
            iconView.setImageResource(R.drawable.icon_plan_vip_union5);
        }else {
            iconView.setImageResource(R.drawable.icon_plan_vip_union);
        }

    }

    private void initView() {
        closeButton = findViewById(R.id.buy_vip_exit);
        planButton = findViewById(R.id.buy_vip_plan);
        actionButton = findViewById(R.id.buy_vip_action);
        backButton = findViewById(R.id.iv_buy_vip_back);
        iconView = findViewById(R.id.buy_vip_icon);
        freeText = findViewById(R.id.tv_free_content);
        titleText = findViewById(R.id.tv_exp_describe);
        serviceText = findViewById(R.id.tv_custom_service);

        // The activity is the single listener for all five views, and onClick dispatches by view
        // id.
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        planButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        serviceText.setOnClickListener(this);
    }

    private void handleAction() {

    }

    private void openPlanActivity() {
        Intent intent = new Intent(ComboFreeUserActivity.this, PlanupActivity.class);
        startActivity(intent);

    }

    /**
     * The extra keys written here must match the ones initData reads.
     */
    public static void launch(Context from,String free_key,String title_key,UserBuyInfo userBuyInfo,int buy_key){
        Intent intent = new Intent(from,ComboFreeUserActivity.class);
        intent.putExtra("free_key",free_key);
        intent.putExtra("title_key",title_key);
        intent.putExtra("user_key", userBuyInfo);
        intent.putExtra("buy_key",buy_key);
        from.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_buy_vip_back:
                finish();
                break;
            case R.id.buy_vip_exit:
                finish();
                break;
            case R.id.buy_vip_plan:
                openPlanActivity();
                break;
            case R.id.buy_vip_action:
                handleAction();
                break;
            case R.id.tv_custom_service:
                // 联系客服
                WeChatShareHelper shareHelper=new WeChatShareHelper(activity);
                // The install check runs first, so the SDK is used only when WeChat is present.
                if (shareHelper.isWxInstalled()) {
                    String wxAppid=activity.getString(R.string.this_app_id);
                    // The SDK instance is created with the app id taken from a string resource.
                    final IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppid);
                    //判断当前微信是否支持OpenApi
                    if (api.getWXAppSupportAPI() >= 570425345) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        // 企业ID
                        req.corpId = "YOUR_CORP_ID";
                        // 客服URL
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        api.sendReq(req);
                    }
                }else{
                    // The dialog's only button just closes it.
                    final ActionDialogBuilder dialog = new ActionDialogBuilder(activity);
                    dialog.setMessage("您还未安装微信，请安装微信后再进行分享");
                    dialog.setPositiveText("确认");
                    dialog.setPositiveCallback(new ButtonCallback2() {
                        @Override
                        public void onButtonClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.build();
                    dialog.show();
                }
                break;

        }
    }

}
