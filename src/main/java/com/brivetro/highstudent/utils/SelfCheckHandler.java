/*
 * Receives the self-check result from CompositionRepository3 and turns its code into one dialog.
 * The dialog's confirm button is wired to a SelfCheck* action that later launches a purchase
 * screen, shares a link or calls submitSelfApply. Course "1" is handled apart: code 4 shows a tip,
 * and every other code finishes at once through onTextResult. For other courses, codes 2, 3, 4, 5
 * and 7 each pick a dialog. Any other code does nothing, so the caller's callback is never invoked
 * for it.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.entity.SubmitCompositionSelfCheckBean;

class SelfCheckHandler implements CompositionRepository3.SelfCheckCallback {
  final CompositionHelper helper;
  /**
   * Compared as text with "1", and passed unchanged to dialogs, share links and activity launches.
   */
  final String courseId;
  final CompositionHelper.TextResultCallback callback;
  /**
   * Kept, with title, for the submitSelfApply call made after a dialog is confirmed.
   */
  final String content;
  final String title;

  SelfCheckHandler(CompositionHelper helper, String courseId, CompositionHelper.TextResultCallback callback, String content, String title) {
    this.helper = helper;
    this.courseId = courseId;
    this.callback = callback;
    this.content = content;
    this.title = title;
  }

  @Override
  public void onLoaded(SubmitCompositionSelfCheckBean bean) {
    // A null bean ends the flow with no callback at all.
    if (bean == null) {
      return;
    }

    int code = bean.getCode();

    // 课程ID为1
    if ("1".equals(this.courseId)) {
      if (code == 4) {
        // code=4：弹出提示框
        this.helper.submitDialogs.showKnownTipDialog(bean.getMsg());
      } else {
        // 其他情况：直接回调空结果
        this.callback.onTextResult("");
      }
      // Course "1" never reaches the code checks below.
      return;
    }

    // 其他课程处理
    if (code == 2) {
      // code=2：弹出立即批改手续费提示框
      this.helper.submitDialogs.showUploadFeeNotice(
          bean.getMsg(),
          bean.getLastNum(),
          bean.getMsgNum(),
          bean.getIsReadRule(),
          bean.getMsgRule(),
          new SelfCheckCodeTwoHandler(this, bean)
      );
    } else if (code == 3) {
      // code=3：弹出批改资格申请提示框
      this.helper.submitDialogs.showCorrectionApplyDialog(
          bean.getMsg(),
          bean.getLastNum(),
          this.courseId,
          new SelfCheckCodeThreeSubmitAction(this)
      );
    } else if (code == 4) {
      // code=4：弹出提示框
      this.helper.submitDialogs.showKnownTipDialog(bean.getMsg());
    } else if (code == 5) {
      // code=5：规则或购买提示框
      if ("0".equals(bean.getIsReadRule())) {
        // Rules unread: confirming opens the course-rule screen with the image flag false.
        this.helper.submitDialogs.showRulesDialog(bean.getMsgRule(), new SelfCheckCodeFiveBuyAction(this, bean));
      } else {
        this.helper.submitDialogs.showPurchaseDialog(bean.getMsg(), this.courseId,new SelfCheckCodeFiveShareAction(this, bean));
      }
    } else if (code == 7) {
      // code=7：按剩余次数弹出相应提示框
      if (bean.getLastNum() == 0) {
        // 剩余次数用完了
        boolean noImageLeft = bean.getImgLastNum() <= 0;

        // Code 7 with zero remaining makes the same rules-or-purchase choice as code 5, but also
        // passes noImageLeft to the action.
        if ("0".equals(bean.getIsReadRule())) {
          this.helper.submitDialogs.showRulesDialog(bean.getMsgRule(), new SelfCheckCodeSevenBuyAction(this,noImageLeft,bean));
        } else {
          this.helper.submitDialogs.showPurchaseDialog(bean.getMsg(),this.courseId,new SelfCheckCodeSevenEssayAction(this,noImageLeft,bean));
        }
      } else if ("1".equals(bean.getOnlyOne())) {
        // 有次数还没用完
        if (bean.getImgLastNum() > 0) {
          // getOnlyOne() is "1" with an image count left: confirming submits directly.
          this.helper.submitDialogs.showFineCorrectionConfirm(bean.getMsg(),bean.getLastNum(),this.courseId,new SelfCheckCodeSevenSubmitAction(this));
        } else {
          if ("0".equals(bean.getIsReadRule())) {
            this.helper.submitDialogs.showRulesDialog(bean.getMsgRule(),new SelfCheckCodeSevenBuyRuleFreeAction(this,bean));
          } else {
            this.helper.submitDialogs.showFineCorrectionConfirm(bean.getMsg(),bean.getLastNum(),this.courseId,new SelfCheckCodeSevenShareAction(this,bean));
          }
        }
      } else {
        // When getOnlyOne() is not "1", confirming submits through SelfCheckCodeThreeHandler, the
        // same request that code 3 makes.
        this.helper.submitDialogs.showFineCorrectionConfirm(bean.getMsg(),bean.getLastNum(),this.courseId,new SelfCheckCodeThreeHandler(this));
      }
    }
  }

  @Override
  public void onError(String error) {
    // Repository errors pass straight through to the caller's onError.
    this.callback.onError(error);
  }
}
