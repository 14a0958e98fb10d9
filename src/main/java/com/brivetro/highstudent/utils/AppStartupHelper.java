/*
 * Creating an instance builds a share helper and two dialogs styled with R.style.dialog, then
 * fetches the application instance; this class keeps none of these objects.
 */
package com.brivetro.highstudent.utils;

import android.content.Context;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.utils.share.WeChatShareHelper;
import com.brivetro.highstudent.widget.CustomDialog;
import com.brivetro.highstudent.widget.ThemedDialog;

/**
 * 构造时创建分享助手与对话框实例，并获取应用实例
 */
public class AppStartupHelper {
    
    public AppStartupHelper(Context context) {
        new WeChatShareHelper(context);
        new CustomDialog(context, R.style.dialog);
        new ThemedDialog(context, R.style.dialog);
        MyApplication.getInstance();
    }
}
