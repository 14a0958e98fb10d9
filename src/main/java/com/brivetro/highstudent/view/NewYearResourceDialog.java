package com.brivetro.highstudent.view;

import android.content.Context;

/**
 * Upgrade prompt for a homework built from the new school year's resources.
 */
public class NewYearResourceDialog extends ComboExpiryDialog {

    public NewYearResourceDialog(Context context) {
        super("此份作业为新学年资源，您的现有套餐不支持使用，请点击\"通知家长自愿升级\"按钮进行升级；"
                + "或点击“头像->通知家长自愿升级”进行升级。", context);
    }
}
