/*
 * Receives the submit-check bean from CompositionRepository2 and maps its code to the next step of
 * checkAndSubmit. Codes 2 and 8 open fee dialogs, whose choices go to CodeTwoCheckHandler or
 * CodeFiveHandler. Codes 3 and 7 can lead to confirm dialogs that submit, 4 shows a tip, and 5 and
 * 7 can lead to purchase or share screens. Code 9 reports the bean's message as an error. Every
 * action object keeps a reference to this handler to reach the helper, callback, course id,
 * content and title. A null bean, or any other code, ends the flow silently.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.entity.SubmitCompositionCheckBean;

class SubmitCheckHandler implements CompositionRepository2.SubmitCheckCallback {
final CompositionHelper helper;
final CompositionHelper.SubmitCallback callback;
/**
 * The course id as text. The submit actions parse it with Integer.parseInt, so it must be numeric
 * by the time the user confirms.
 */
final String courseIdText;
final String content;
final String title;

SubmitCheckHandler(CompositionHelper helper, CompositionHelper.SubmitCallback callback, String courseIdText, String content, String title) {
this.helper = helper;
this.callback = callback;
this.courseIdText = courseIdText;
this.content = content;
this.title = title;
}

@Override
public void onSubmitCheckLoaded(SubmitCompositionCheckBean bean) {
// Without a bean no dialog is shown and the callback is not called.
if (bean != null) {
int code = bean.getCode();
// Codes 2 and 8 both open a fee dialog, but 2 hands the choice to CodeTwoCheckHandler and 8 to
// CodeFiveHandler.
if (code == 2) {
    // 立即识别手续费对话框
    this.helper.submitDialogs.showImmediateRecognitionFeeDialog(bean.getMsg(), bean.getLastNum(),
            bean.getMsgNum(), bean.getIsReadRule(), bean.getMsgRule(),
            new CodeTwoCheckHandler(this,bean));
} else if (code == 3) {
    // 批改资格申请对话框
    this.helper.submitDialogs.showCorrectionApplyDialog(bean.getMsg(), bean.getLastNum(), this.courseIdText, new CodeThreeSubmitAction(this));
} else if (code == 4) {
    // 提示对话框
    this.helper.submitDialogs.showKnownTipDialog(bean.getMsg());
} else if (code == 5) {
    // 判断是否已读规则
    if ("0".equals(bean.getIsReadRule())) {
        // Rules unread: confirming opens the course-rule screen with the image flag false.
        this.helper.submitDialogs.showRulesDialog(bean.getMsgRule(), new CodeFiveBuyCourseRuleAction2(this,bean));
    } else {
        this.helper.submitDialogs.showPurchaseDialog(bean.getMsg(), this.courseIdText, new CodeFiveShareNoReadAction(this,bean));
    }
} else if (code == 7) {
    // 剩余次数为0
    if (bean.getLastNum() == 0) {
        // 图片批改次数
        boolean noImageLeft = bean.getImgLastNum() <= 0;
        // 判断是否已读规则
        if ("0".equals(bean.getIsReadRule())) {
            // Zero remaining and rules unread: the rules dialog leads to the course-rule screen,
            // carrying noImageLeft.
            this.helper.submitDialogs.showRulesDialog(bean.getMsgRule(),
                    new CodeSevenBuyCourseRuleAction(this,noImageLeft,bean));
        } else {
            this.helper.submitDialogs.showPurchaseDialog(bean.getMsg(), this.courseIdText,
                    new CodeSevenBuyEssayAction(this,noImageLeft,bean));
        }
    } else {
        // 是否只有一篇
        if ("1".equals(bean.getOnlyOne())) {
            // 图片批改次数
            if (bean.getImgLastNum() > 0) {
                // 弹出图片批改提示框
                this.helper.submitDialogs.showFineCorrectionConfirm(bean.getMsg(), bean.getLastNum(),
                        this.courseIdText, new CodeSevenSubmitAction(this));
            } else {
                // 判断是否已读规则
                if ("0".equals(bean.getIsReadRule())) {
                    // No image count and rules unread: the rules dialog leads to the course-rule
                    // screen with the image flag true.
                    this.helper.submitDialogs.showRulesDialog(bean.getMsgRule(),
                            new CodeSevenBuyCourseRuleFreeAction(this,bean));
                } else {
                    this.helper.submitDialogs.showFineCorrectionConfirm(bean.getMsg(), bean.getLastNum(),
                            this.courseIdText, new CodeSevenShareAction(this,bean));
                }
            }
        } else {
            // When getOnlyOne() is not "1", confirming submits through CodeThreeHandler, whatever
            // the image count.
            this.helper.submitDialogs.showFineCorrectionConfirm(bean.getMsg(), bean.getLastNum(), this.courseIdText, new CodeThreeHandler(this));
        }
    }
} else if (code == 8) {
    // 立即识别图片批改手续费对话框
    this.helper.submitDialogs.showImageUploadFeeDialog(bean.getMsg(), bean.getLastNum(), bean.getMsgNum(), bean.getIsReadRule(), bean.getMsgRule(),
            new CodeFiveHandler(this,bean));
} else if (code == 9) {
    // 错误提示
    this.callback.onError(bean.getMsg());
}
}
}

@Override
public void onError(String error) {
// Repository errors pass straight through to the caller's onError.
this.callback.onError(error);
}
}
