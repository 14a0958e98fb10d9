/*
 * Reacts to the upload-fee notice that SelfCheckHandler shows for code 2. On confirm it walks the
 * self-check bean to pick one follow-up dialog and attaches an action that buys, shares or
 * submits. Those actions read the bean and SelfCheckHandler's fields back through this object. The
 * branching matches CodeTwoCheckHandler's payment path, with submitSelfApply in place of
 * submitComposition.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.entity.SubmitCompositionSelfCheckBean;

class SelfCheckCodeTwoHandler implements CorrectionDialogHelper.UploadFeeCallback {
  final SelfCheckHandler selfCheckHandler;
  final SubmitCompositionSelfCheckBean bean;

  SelfCheckCodeTwoHandler(SelfCheckHandler selfCheckHandler, SubmitCompositionSelfCheckBean bean) {
    this.selfCheckHandler = selfCheckHandler;
    this.bean = bean;
  }

  @Override
  public void onConfirm() {
    // Only exactly zero remaining means buying. Any other count, negative included, goes to the
    // submit branches.
    if (this.bean.getLastNum() == 0) {
      // 图片批改次数
      boolean noImageLeft = this.bean.getImgLastNum() <= 0;

      // 判断是否已读规则
      if ("0".equals(this.bean.getIsReadRule())) {
        this.selfCheckHandler.helper.submitDialogs.showRulesDialog(this.bean.getMsgRule(), new SelfCheckBuyCourseRuleAction(this, noImageLeft));
      } else {
        this.selfCheckHandler.helper.submitDialogs.showPurchaseDialog(this.bean.getMsg(), this.selfCheckHandler.courseId, new SelfCheckBuyEssayAction(this, noImageLeft));
      }
    } else {
      // 是否只有一篇
      if ("1".equals(this.bean.getOnlyOne())) {
        // 图片批改次数
        if (this.bean.getImgLastNum() > 0) {
          // 弹出图片批改提示框
          this.selfCheckHandler.helper.submitDialogs.showFineCorrectionConfirm(this.bean.getMsg(), this.bean.getLastNum(), this.selfCheckHandler.courseId, new SelfCheckSubmitAction(this));
        } else {
          // 判断是否已读规则
          if ("0".equals(this.bean.getIsReadRule())) {
            // Image count used up and rules unread: confirming opens the course-rule screen with
            // the image flag true.
            this.selfCheckHandler.helper.submitDialogs.showRulesDialog(this.bean.getMsgRule(), new SelfCheckBuyCourseRuleFreeAction(this));
          } else {
            this.selfCheckHandler.helper.submitDialogs.showFineCorrectionConfirm(this.bean.getMsg(), this.bean.getLastNum(), this.selfCheckHandler.courseId, new SelfCheckShareAction(this));
          }
        }
      } else {
        // When getOnlyOne() is not "1", confirming submits directly through
        // SelfCheckSubmitTextAction, whatever the image count.
        this.selfCheckHandler.helper.submitDialogs.showFineCorrectionConfirm(this.bean.getMsg(), this.bean.getLastNum(), this.selfCheckHandler.courseId, new SelfCheckSubmitTextAction(this));
      }
    }
  }

}
