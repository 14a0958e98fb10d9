package com.brivetro.highstudent.view;

import android.content.Context;

/**
 * Upgrade prompt for a trial user whose trial ended with the summer holiday.
 */
public class AfterSummerTimeDialog extends ComboExpiryDialog {

    public AfterSummerTimeDialog(Context context) {
        super("暑期体验已经结束，请点击\"通知家长自愿升级\"按钮进行升级；"
                + "或点击“头像->通知家长自愿升级”进行升级。", context);
    }

    /**
     * Shows the given dialog, which the caller passes as itself.
     */
    public void showDialog(AfterSummerTimeDialog dialog) {
        dialog.showDialog();
    }
}
