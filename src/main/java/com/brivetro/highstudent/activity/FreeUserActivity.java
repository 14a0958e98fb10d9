/*
 * Shows the free-user screen with upgrade and support options. On each creation it flips a stored
 * "isCTK" preference and shows the text and image that match the value read before the flip. It
 * then asks the server for the user's purchase info and shows the trial button only for trial
 * users. All clicks go through one switch: back and close finish the screen, the trial button
 * opens the plan screen, and the support text opens a WeChat customer-service chat or, without
 * WeChat, an explanatory dialog.
 */
package com.brivetro.highstudent.activity;

import android.app.Activity;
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
import com.brivetro.highstudent.data.CommonUtils;
import com.brivetro.highstudent.request.params.UserGroupParams;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.entity.UserBuyInfo;
import com.brivetro.highstudent.utils.SpHelper;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;
import io.reactivex.disposables.Disposable;

public class FreeUserActivity extends BaseActivity implements View.OnClickListener {

    private Button btnClose,btnBuy,btn_kt;
    private ImageView imageBack, isCTK;
    private TextView ctk_text,bdfy_text;
    private Activity activity;
    private SpHelper sp;
    private boolean is_CTK;
    /**
     * Set only when the server reports a trial, the same case in which btn_kt is made visible;
     * otherwise it stays null.
     */
    private UserBuyInfo userBuyInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_user);
        initData();
    }
    private void initData() {
        activity = FreeUserActivity.this;
        sp = new SpHelper(this);
        // A missing preference counts as false. For example, the first open reads false, shows
        // ctk_text and stores true; the next open reads true, shows no_ctk_text and stores false,
        // so consecutive openings alternate.
        is_CTK = sp.getBoolean("isCTK", false);
        initViews();
        if (is_CTK) {
            ctk_text.setText(getString(R.string.no_ctk_text));
            isCTK.setImageResource(R.drawable.no_ctk);
            sp.putBoolean("isCTK" , false);
        } else {
            ctk_text.setText(getString(R.string.ctk_text));
            isCTK.setImageResource(R.drawable.is_ctk);
            sp.putBoolean("isCTK" , true);
        }
        // Runs after initViews because its callback changes btn_kt's visibility.
        loadUserBuyInfo();
    }
    private void initViews() {
        btnClose=findViewById(R.id.btn_close);
        btn_kt=findViewById(R.id.btn_kt);
        btnBuy=findViewById(R.id.btn_buy);
        imageBack=findViewById(R.id.iv_back);
        isCTK=findViewById(R.id.iv_is_ctk);
        ctk_text=findViewById(R.id.ctk_text);
        bdfy_text=findViewById(R.id.bdfy_text);
        imageBack.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btn_kt.setOnClickListener(this);
        btnBuy.setOnClickListener(this);
        bdfy_text.setOnClickListener(this);
    }
    /**
     * Starts PlanupActivity with an explicit intent that carries no extras.
     */
    private void openPlanActivity(UserBuyInfo userBuyInfo) {
        Intent intent = new Intent();
        intent.setClass(this, PlanupActivity.class);
        startActivity(intent);
    }
    private void loadUserBuyInfo(){

        UserGroupParams params= new UserGroupParams();
        RetrofitHandler.init().getUserBuyInfo(params.groupParams())
                .compose(RxTransformerHelper.observableIO2Main(activity))
                .subscribe(new BaseObserver<UserBuyInfo>() {
                    @Override
                    protected void onSuccess(UserBuyInfo userBuyInfo) {
                        // Trial users get the trial button and their info is kept for the click
                        // handler; all other users have the button hidden.
                        if (userBuyInfo.isTrail()){
                            btn_kt.setVisibility(View.VISIBLE);
                            FreeUserActivity.this.userBuyInfo=userBuyInfo;
                        }else {
                            btn_kt.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // A failed request only shows a toast, so btn_kt keeps the visibility set
                        // in the layout.
                        CommonUtils.showToast(activity, msg);
                    }

                    @Override
                    protected void onMySubscribe(Disposable d) {
                        // The subscription is registered with the shared disposable manager under
                        // this key.
                        RxDisposableManagerImpl.getInstance().add("getMoreWeikePayContent", d);
                    }
                });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:

                finish();
                break;
            case R.id.bdfy_text:
                // The SDK is created with the app id from resources only when WeChat is installed.
                // The chat request is sent only if WeChat reports a supported API level at or
                // above the constant; lower levels get no request and no message.
                if (new WeChatShareHelper(activity).isWxInstalled()){
                    String APPID = activity.getString(R.string.wx_app_id);
                    IWXAPI wx = WXAPIFactory.createWXAPI(activity, APPID);
                    if (wx.getWXAppSupportAPI() >= 570425345) {
                        WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                        req.corpId = "YOUR_CORP_ID";
                        req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                        wx.sendReq(req);
                    }
                }else {
                    // Without WeChat, a one-button dialog explains the problem, and its button
                    // only dismisses the dialog.
                    ActionDialogBuilder dialog=new ActionDialogBuilder(activity);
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
            case R.id.btn_close:

                finish();
                break;
            case R.id.btn_kt:

                openPlanActivity(userBuyInfo);

                break;
            case R.id.btn_buy:
                onBuyClick();
                break;
            default:
                break;
        }
    }
    private void onBuyClick() {

    }
}
