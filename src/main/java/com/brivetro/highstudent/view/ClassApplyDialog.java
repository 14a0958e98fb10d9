package com.brivetro.highstudent.view;

import android.app.Activity;
import android.content.Context;

import com.brivetro.highstudent.entity.ClassApplyEvent;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;

import org.greenrobot.eventbus.EventBus;

/**
 * Tells the user that a class application waits for the teacher. "去查看" posts a ClassApplyEvent
 * with a positive id, which makes the home screen open the user's page.
 */
public class ClassApplyDialog {
    private Context context;
    private ActionDialogBuilder builder;

    public ClassApplyDialog(Context context) {
        this.context = context;
    }

    public void showDialog(final ClassApplyDialog dialog) {
        builder = new ActionDialogBuilder(context);
        builder.setTitle("入班申请");
        builder.setMessage("你的入班申请正在等待老师审核，可以在“我的”页面查看申请状态。");
        builder.setNegativeText("知道了");
        builder.setPositiveText("去查看");
        builder.setPositiveCallback(new ButtonCallback2() {
            @Override
            public void onButtonClick() {
                ClassApplyEvent event = new ClassApplyEvent();
                event.id = 1;
                EventBus.getDefault().post(event);
                dialog.builder.dismiss();
            }
        });
        builder.build();
        builder.showAtLocation(((Activity) context).getWindow().getDecorView());
    }
}
