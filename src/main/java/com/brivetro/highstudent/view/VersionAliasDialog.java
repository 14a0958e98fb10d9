/*
 * Builds a one-button notice that names the micro lecture and the version alias it belongs to, and
 * asks the user to switch textbook version; each showDialog call builds a fresh dialog.
 */
package com.brivetro.highstudent.view;

import android.app.Activity;
import android.content.Context;

import com.brivetro.highstudent.widget.ActionDialogBuilder;

/**
 * Tells the user which textbook version and grade a micro lecture belongs to.
 */
public class VersionAliasDialog {
    private Context context;
    private String microTitle;
    private String alias;

    public VersionAliasDialog(Context context, String microTitle, String alias) {
        this.context = context;
        this.microTitle = microTitle;
        this.alias = alias;
    }

    public void showDialog() {
        ActionDialogBuilder builder = new ActionDialogBuilder(context);
        builder.setTitle("温馨提示");
        builder.setMessage("微课“" + microTitle + "”属于" + alias + "，请切换到对应的教材版本后观看。");
        builder.setPositiveText("知道了");
        builder.build();
        // The context must be an Activity because its decor view anchors the popup, and any other
        // context fails this cast.
        builder.showAtLocation(((Activity) context).getWindow().getDecorView());
    }
}
