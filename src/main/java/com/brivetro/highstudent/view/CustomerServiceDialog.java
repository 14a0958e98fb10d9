/*
 * Shows a non-cancellable dialog with two actions: close it, or open a customer-service chat in
 * WeChat through the WeChat Open SDK. setupDialog sets the layout, shows the dialog and only then
 * wires the buttons. When WeChat is not installed, tapping chat opens a separate one-button prompt
 * instead of sending a chat request.
 */
package com.brivetro.highstudent.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;
import com.brivetro.highstudent.R;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;

public class CustomerServiceDialog extends Dialog {
    private TextView closeButton;private TextView chatButton;
    private Context context;public CustomerServiceDialog(@NonNull Context context)
    {super(context);this.context = context;}
    // 初始化对话框
    public CustomerServiceDialog setupDialog(CustomerServiceDialog dialog) {
        dialog.setContentView(R.layout.dialog_customer_layout);
        dialog.setCanceledOnTouchOutside(false);dialog.setCancelable(false);
        // Views are looked up on this instance, while the layout is set on the argument. Callers
        // are therefore expected to pass the same instance the method is called on.
        chatButton = findViewById(R.id.chat_button);
        closeButton = findViewById(R.id.customer_close_button);
        dialog.show();
        chatButton.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {WeChatShareHelper helper = new
                WeChatShareHelper(context);
            if(helper.isWxInstalled()){ String appId = context.getString(R.string.wx_app_id);
                IWXAPI wxApi = WXAPIFactory.createWXAPI(context,appId);
                // The installed WeChat must report an API level at or above this fixed minimum;
                // below it the tap sends nothing and shows no message.
                boolean supportApi = wxApi.getWXAppSupportAPI() >= 0x22000001;
                if(supportApi) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_CORP_ID";
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                    wxApi.sendReq(req);}}
            else {
                // This local named dialog shadows the method parameter, so the dismiss in its
                // callback closes only the prompt and leaves the customer-service dialog open.
                ActionDialogBuilder dialog = new ActionDialogBuilder(context);
                dialog.setMessage("您还未安装微信，请安装微信后再进行分享");
                dialog.setPositiveText("确认");
                dialog.setPositiveCallback(new ButtonCallback2() {@Override
                public void onButtonClick() {dialog.dismiss();}});
                dialog.build();dialog.show();}}});
        closeButton.setOnClickListener(new View.OnClickListener() {@Override
        public void onClick(View v) {dialog.dismiss();}});
        return dialog;
    }
}
