package com.brivetro.highstudent.view;

import android.app.Activity;
import android.content.Context;

import com.brivetro.highstudent.widget.ActionDialogBuilder;

/**
 * Notice that stops content which is not for senior high school. show() asks for a senior-high
 * textbook version; show(schoolType, from) names the primary (1) or junior (2) school stage of
 * an account at login (from 1) or of a homework (from 2).
 */
public class HomeworkFilterView {
    private Context context;

    public HomeworkFilterView(Context context) {
        this.context = context;
    }

    public void show() {
        showNotice("本软件只提供高中的学习内容，请选择高中教材版本并保存个人信息。");
    }

    public void show(int schoolType, int from) {
        String stage = schoolType == 1 ? "小学" : schoolType == 2 ? "初中" : "非高中";
        if (from == 1) {
            showNotice("该账号为" + stage + "账号，本软件只适用于高中学生，请使用对应学段的软件登录。");
        } else {
            showNotice("该作业使用的是" + stage + "教材，本软件只支持高中教材，请使用对应学段的软件完成。");
        }
    }

    private void showNotice(String message) {
        ActionDialogBuilder builder = new ActionDialogBuilder(context);
        builder.setTitle("温馨提示");
        builder.setMessage(message);
        builder.setPositiveText("确定");
        builder.build();
        builder.showAtLocation(((Activity) context).getWindow().getDecorView());
    }
}
