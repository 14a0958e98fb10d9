/*
 * Decides which expiry or upgrade prompt to show when a feature is blocked, keyed by an integer
 * code that callers pass in. checkPaymentRequired gates on course status and calls
 * checkComboExpiry, which fetches the user's buy info and branches: trial users get either an
 * upgrade dialog that opens PlanupActivity (codes 10–12) or ComboFreeUserActivity in mode 0 with
 * the buy info; non-trial users, and any failed request, go through showExpiredNotice to a plain
 * dialog (10, 11) or ComboFreeUserActivity in mode 1. handleResourceCheck and
 * showInvalidResourceDialog handle codes 13 and 14 locally, with no request. checkPastDue consumes
 * a static flag on UrlString, and both requests register their Disposable under the same key;
 * every path uses the one stored context.
 */
package com.brivetro.highstudent.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.activity.ComboFreeUserActivity;
import com.brivetro.highstudent.activity.PlanupActivity;
import com.brivetro.highstudent.app.MyApplication;
import com.brivetro.highstudent.data.remote.base.BaseObserver;
import com.brivetro.highstudent.data.remote.base.RetrofitHandler;
import com.brivetro.highstudent.data.remote.base.RxDisposableManagerImpl;
import com.brivetro.highstudent.data.remote.base.RxTransformerHelper;
import com.brivetro.highstudent.data.remote.base.UrlString;
import com.brivetro.highstudent.entity.UserBuyInfo;
import com.brivetro.highstudent.request.params.UserGroupParams;
import com.brivetro.highstudent.utils.CompositionHelper;
import com.brivetro.highstudent.utils.CourseAuthHelper;
import com.brivetro.highstudent.view.AfterSummerTimeDialog;
import com.brivetro.highstudent.view.ComboExpiryDialog;
import com.brivetro.highstudent.view.NewYearResourceDialog;
import com.brivetro.highstudent.widget.ActionDialogBuilder;
import com.brivetro.highstudent.widget.ButtonCallback2;
import io.reactivex.disposables.Disposable;

/**
 * 过期相关的逻辑
 */
public class ExpiredContentHelper {

    /**
     * Used to read the combo_expired_hint string, build every dialog and start activities, so it
     * is held for as long as the helper is.
     */
    private Context context;

    public ExpiredContentHelper(Context context) {
        this.context = context;
    }

    /**
     * 显示升级弹窗
     */
    private void showUpgradeHint() {
        // The user's course aliases from CourseAuthHelper are passed into ComboExpiryDialog, which
        // renders them itself.
        String packageAliases = CourseAuthHelper.getCourseAliases(context);
        ComboExpiryDialog dialog = new ComboExpiryDialog(context, packageAliases);
        dialog.showDialog();
    }

    /**
     * 根据过期的功能，展示恰当的视图
     */
    private void showExpiredNotice(int whichExpired) {
        // Codes 10 and 11 get an in-place dialog whose only button is "以后再说"; every other code
        // falls through to the full-screen locked page.
        if (whichExpired == 10 || whichExpired == 11) {
            String text = whichExpired == 10 ?
                    "您的学习内容已到期，无法查看微课列表。\n"
                            + context.getResources().getString(R.string.combo_expired_hint)
                    :
                    "您的学习内容已到期，微课播放次数已用完。\n"
                            + context.getResources().getString(R.string.combo_expired_hint);

            ActionDialogBuilder messageDialog = new ActionDialogBuilder(context);
            messageDialog.setMessage(text);
            messageDialog.setMessageGravity(Gravity.CENTER_VERTICAL);
            // Height 130 here, versus 170 in the dialogs that also carry the upgrade instructions.
            messageDialog.setMessageHeight(130);
            messageDialog.setLineSpacing(1.5f);
            messageDialog.setPaddingLeft(8);
            messageDialog.setPaddingRight(6);
            messageDialog.setNeutralText("以后再说");
            messageDialog.build();
            messageDialog.show();

        } else {
            showLockedPage(whichExpired);
        }
    }

    /**
     * Trial-user locked page: each notice also tells the user how to upgrade, and the buy info is
     * forwarded with mode 0. Codes 6 and 8 keep the default title "练习". Any code without a case,
     * such as 12, leaves the notice empty and clears the title.
     */
    private void openLockedPage(int whichExpired, UserBuyInfo userBuyInfo) {
        String notice = "";
        String title = "练习";
        switch (whichExpired) {
            case 0:
                notice = "您的学习内容已到期，无法练习本试卷，请点击\"通知家长自愿升级\"按钮，或点击“头像->通知家长自愿升级”进行升级。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "试卷";
                break;
            case 1:
                notice = "您的学习内容已到期，无法进入智能专项练习，请点击\"通知家长自愿升级\"按钮进行升级；" +
                        "或点击“头像->通知家长自愿升级”进行升级；或前往 www.upgrade-portal.example进行升级。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "智能专项";
                break;
            case 2:
                notice = "这是一份精品作业，您现在没有练习权限，请点击\"通知家长自愿升级\"按钮，或点击“头像->通知家长自愿升级”进行升级。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "作业";
                break;

            case 3:
                notice = "您的学习内容已到期，无法进入智能学习，请点击\"通知家长自愿升级\"按钮进行升级；" +
                        "或点击“头像->通知家长自愿升级”进行升级；或前往 www.upgrade-portal.example进行升级。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "智能学习";
                break;

            case 4:
                notice = "您的学习内容已到期，无法练习该知识点，请点击\"通知家长自愿升级\"按钮，或点击“头像->通知家长自愿升级”进行升级。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "知识点";
                break;

            case 5:
                notice = "您的账户已到期，无法查看练习记录，请点击\"通知家长自愿升级\"按钮，或点击“头像->通知家长自愿升级”进行升级。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "练习记录";
                break;

            case 6:
                notice = "您的学习内容已到期，无法进入练习，请点击\"通知家长自愿升级\"按钮，或点击“头像->通知家长自愿升级”进行升级。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                break;
            case 7:
                notice = "您的学习内容已到期，无法进入深度学习，请点击\"通知家长自愿升级\"按钮，或点击“头像->通知家长自愿升级”进行升级。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "深度学习";
                break;

            case 8:
                notice = "您的学习内容已到期，无法使用该功能，请点击\"通知家长自愿升级\"按钮，或点击“头像->通知家长自愿升级”进行升级。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                break;

            case 9:
                notice = "您的学习内容已到期，无法查看练习记录详情，请点击\"通知家长自愿升级\"按钮进行升级；" +
                        "或点击“头像->通知家长自愿升级”进行升级；或前往 www.upgrade-portal.example进行升级。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "练习详情";
                break;
            case 13:
                notice = "您的学习内容已到期，无法查看作业列表，请点击\"通知家长自愿升级\"按钮进行升级；" +
                        "或点击“头像->通知家长自愿升级”进行升级；或前往 www.upgrade-portal.example进行升级。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "作业列表";
                break;
            default:
                title = "";
                break;
        }
        // Mode 0 and a non-null buy info set this launch apart from the one in showLockedPage.
        ComboFreeUserActivity.launch(context, notice, title, userBuyInfo, 0);
    }

    /**
     * 根据过期的功能，展示恰当的页面
     */
    private void showLockedPage(int whichExpired) {
        // Same code-to-title mapping as openLockedPage, but the notices carry no upgrade
        // instructions. Example: code 12 matches no case, so the page opens with notice "" and
        // title "".
        String notice = "";
        String title = "练习";
        switch (whichExpired) {
            case 0:
                notice = "您的学习内容已到期，无法练习本试卷。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "试卷";
                break;
            case 1:
                notice = "您的学习内容已到期，无法进入智能专项练习。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "智能专项";
                break;
            case 2:
                notice = "这是一份精品作业，您现在没有练习权限。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "作业";
                break;

            case 3:
                notice = "您的学习内容已到期，无法进入智能学习。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "智能学习";
                break;

            case 4:
                notice = "您的学习内容已到期，无法练习该知识点。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "知识点";
                break;

            case 5:
                notice = "您的学习内容已到期，无法查看练习记录。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "练习记录";
                break;

            case 6:
                notice = "您的学习内容已到期，无法进入练习。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                break;
            case 7:
                notice = "您的学习内容已到期，无法进入深度学习。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "深度学习";
                break;

            case 8:
                notice = "您的账户已到期，无法使用该功能。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                break;

            case 9:
                notice = "您的学习内容已到期，无法查看练习记录详情。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "练习详情";
                break;
            case 13:
                notice = "您的学习内容已到期，无法查看作业列表。\n"
                        + context.getResources().getString(R.string.combo_expired_hint);
                title = "作业列表";
                break;
            default:
                title = "";
                break;
        }
        // No buy info is forwarded; on the failure path of checkComboExpiry none exists, and the
        // non-trial path does not pass it on.
        ComboFreeUserActivity.launch(context, notice, title, null, 1);
    }

    /**
     * 检查是否出现付费界面
     *
     * @param whichExpired 因过期而功能不可用的标志
     */
    public void checkComboExpiry(final int whichExpired) {
        // The request parameters come from UserGroupParams.groupParams(); the result only decides
        // which prompt to show.
        UserGroupParams p = new UserGroupParams();
        // The call runs through the shared Retrofit handler and is composed with
        // RxTransformerHelper using the context before subscribing, because the callbacks below
        // create dialogs and start activities.
        RetrofitHandler.init()
                .getUserBuyInfo(p.groupParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<UserBuyInfo>() {
                    @Override
                    protected void onSuccess(UserBuyInfo userBuyInfo) {
                        // Only trial users (isTrail true) get prompts that offer the upgrade path;
                        // everyone else gets the same handling as a failed request.
                        if (userBuyInfo.isTrail()) {
                            // Picks one of three texts. Example: 11 gives the "播放次数已用完" text, and
                            // 12 gives the generic "needs upgrade or expired" text. Code 12 has
                            // its own text only here; outside this branch it yields an empty
                            // locked page.
                            if (whichExpired == 10 || whichExpired == 11 || whichExpired == 12) {
                                String messageString = whichExpired == 10 ?
                                        "您的学习内容已到期，无法查看微课列表，请点击\"通知家长自愿升级\"按钮进行升级；" +
                                                "或点击“头像->通知家长自愿升级”进行升级。\n"
                                                + context.getResources().getString(R.string.combo_expired_hint)
                                        : whichExpired == 11 ?
                                        "您的学习内容已到期，微课播放次数已用完，请点击\"通知家长自愿升级\"按钮进行升级；" +
                                                "或点击“头像->通知家长自愿升级”进行升级。\n"
                                                + context.getResources().getString(R.string.combo_expired_hint)
                                        :
                                        "您的学习资源需要升级，或者学习资源已经过期，请点击\"通知家长自愿升级\"按钮进行升级；" +
                                                "或点击“头像->通知家长自愿升级”进行升级。\n"
                                                + context.getResources().getString(R.string.combo_expired_hint);

                                ActionDialogBuilder messageDialog = new ActionDialogBuilder(context);

                                messageDialog.setMessage(messageString);
                                messageDialog.setMessageGravity(Gravity.CENTER_VERTICAL);
                                messageDialog.setMessageHeight(170);
                                messageDialog.setLineSpacing(1.5f);
                                messageDialog.setPaddingLeft(8);
                                messageDialog.setPaddingRight(6);
                                // The negative button is the highlighted upgrade action; the
                                // neutral "以后再说" button stays plain.
                                messageDialog.setNegativeText("通知家长自愿升级");
                                messageDialog.setNegativeColor("#0fa2ff");
                                messageDialog.setNeutralText("以后再说");
                                // Vertical orientation plus MATCH_PARENT width stacks the two
                                // buttons full-width, one above the other.
                                messageDialog.setOrientation(LinearLayout.VERTICAL);
                                messageDialog.setButtonWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                                messageDialog.build();
                                messageDialog.show();

                                // Tapping the upgrade button opens PlanupActivity with the same
                                // context.
                                messageDialog.setNegativeCallback(new ButtonCallback2() {
                                    @Override
                                    public void onButtonClick() {
                                        context.startActivity(new Intent(context,
                                                PlanupActivity.class));
                                    }
                                });

                            } else {
                                // Every other code for a trial user opens the locked page in mode
                                // 0 with the fetched buy info.
                                openLockedPage(whichExpired, userBuyInfo);
                            }
                        } else {
                            // Non-trial users get the notice without upgrade actions.
                            showExpiredNotice(whichExpired);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // A failed request is treated like a non-trial user, so a blocked feature
                        // still shows a notice instead of nothing.
                        showExpiredNotice(whichExpired);
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // The key "getMoreWeikePayContent" is the same one checkPastDue uses for
                        // its own request.
                        RxDisposableManagerImpl.getInstance().add("getMoreWeikePayContent", disposable);
                    }
                });
    }

    /**
     * Shows a prompt for a resource the current plan does not cover, using codes 13 and 14 only;
     * it makes no request.
     */
    public void showInvalidResourceDialog(int whichExpired) {

        // Only codes 13 and 14 have text; any other code gives an empty string.
        String messageString = whichExpired == 13 ?
                "此份作业为新学年资源，您的现有套餐不支持使用，请点击\"通知家长自愿升级\"按钮进行升级；"
                        + "或点击“头像->通知家长自愿升级”进行升级。\n"
                        + context.getResources().getString(R.string.combo_expired_hint)
                : whichExpired == 14 ?
                "本作业为精品作业，您的学习资源需要升级，或者学习资源已经过期，"
                        + "请前往 www.upgrade-portal.example或者联系客服了解详情。\n"
                        + context.getResources().getString(R.string.combo_expired_hint)

                : "";


        // Code 13 uses the dedicated NewYearResourceDialog, code 14 a titled message dialog, and
        // any other code shows nothing.
        if (whichExpired == 13) {
            NewYearResourceDialog newYearResourceDialog = new NewYearResourceDialog(context);
            newYearResourceDialog.showDialog();

        } else if (whichExpired == 14) {
            ActionDialogBuilder messageDialog = new ActionDialogBuilder(context);
            messageDialog.setTitle("友情提示");
            messageDialog.setMessage(messageString);
            messageDialog.setMessageGravity(Gravity.CENTER_VERTICAL);
            messageDialog.setMessageHeight(170);
            messageDialog.setLineSpacing(1.5f);
            messageDialog.setPaddingLeft(8);
            messageDialog.setPaddingRight(6);
            // The single button here is the negative one, labelled "以后再说".
            messageDialog.setNegativeText("以后再说");
            messageDialog.build();
            messageDialog.show();

            messageDialog.setNegativeCallback(new ButtonCallback2() {
                @Override
                public void onButtonClick() {
                    // Dismissing is the only action; this dialog offers no upgrade path.
                    messageDialog.dismiss();
                }
            });
        }
    }

    /**
     * 根据过期标志显示对应的提示
     */
    public void handleResourceCheck(int whichExpired){
        // Code 14 goes to the invalid-resource dialog, and code 13 to the CompositionHelper popup,
        // not to NewYearResourceDialog.
        if (whichExpired == 14) {
            showInvalidResourceDialog(whichExpired);
            return;
        }

        if (whichExpired == 13) {
            CompositionHelper compositionHelper = new CompositionHelper(context);
            compositionHelper.showPopup();
            return;
        }

        // For every other code, the default user's VIP course status decides. Example: code 5 with
        // an active VIP course shows ComboExpiryDialog; without one it shows the CompositionHelper
        // popup.
        if (CourseAuthHelper.hasActiveVipCourse(context, MyApplication.getInstance().getDefaultUser())) {
            showUpgradeHint();
        } else {
            CompositionHelper compositionHelper = new CompositionHelper(context);
            compositionHelper.showPopup();
        }
    }

    /**
     * 套餐过期标志被置位时，查询购买信息并在需要时弹出付费提示
     */
    public void checkPastDue() {
        // The flag is cleared before the request is sent, so each time it is set at most one check
        // runs, even if the request then fails.
        if (UrlString.isComboPastDue) {
            UrlString.isComboPastDue = false;
        } else {
            return;
        }
        UserGroupParams p = new UserGroupParams();
        RetrofitHandler.init()
                .getUserBuyInfo(p.groupParams())
                .compose(RxTransformerHelper.observableIO2Main(context))
                .subscribe(new BaseObserver<UserBuyInfo>() {
                    @Override
                    protected void onSuccess(UserBuyInfo userBuyInfo) {
                        // A prompt needs both trial status and the server's isNeedPayPrompt;
                        // otherwise success does nothing.
                        if (userBuyInfo.isTrail() && userBuyInfo.isNeedPayPrompt()) {
                            // An empty AppAfterSummerTimeMsg shows a toast naming the empty field
                            // instead of the dialog.
                            if (TextUtils.isEmpty(userBuyInfo.getAppAfterSummerTimeMsg())) {
                                CommonUtils.showToast(context, "后台返回AppAfterSummerTimeMsg值为空");
                            } else {
                                // show the dialog
                                AfterSummerTimeDialog afterSummerTimeDialog =
                                        new AfterSummerTimeDialog(context);
                                // The dialog instance is passed to its own showDialog method.
                                afterSummerTimeDialog.showDialog(afterSummerTimeDialog);
                            }
                        }
                    }

                    @Override
                    protected void onFailure(String msg) {
                        // Failure messages containing "非体验用户" are not shown; all others, including
                        // a null message, go to the toast.
                        if (msg == null || !msg.contains("非体验用户")) {
                            CommonUtils.showToast(context, msg);
                        }
                    }

                    @Override
                    protected void onMySubscribe(Disposable disposable) {
                        // Shares its key with the request in checkComboExpiry.
                        RxDisposableManagerImpl.getInstance().add("getMoreWeikePayContent", disposable);
                    }
                });
    }

    /**
     * 检查是否需要付费
     */
    public void checkPaymentRequired(int code) {
        // Only users without an active course, as CourseAuthHelper.hasActiveCourse reports for the
        // default user, go on to the buy-info check; otherwise the method does nothing.
        if (!CourseAuthHelper.hasActiveCourse(context, MyApplication.getInstance().getDefaultUser())) {
            checkComboExpiry(code);
        }
    }
}
