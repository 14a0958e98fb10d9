/*
 * Confirm action for the rules dialog CodeTwoCheckHandler shows when getLastNum() is zero and
 * getIsReadRule() is "0". It opens CompositionBuyCourseRuleActivity with the handler's course id
 * and the remaining count.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.activity.CompositionBuyCourseRuleActivity;

class BuyCourseRuleAction implements CorrectionDialogHelper.ConfirmCallback {
  final CodeTwoCheckHandler codeTwoCheckHandler;
  /**
   * Set when the dialog is built, from getImgLastNum() <= 0.
   */
  final boolean noImageLeft;

  BuyCourseRuleAction(CodeTwoCheckHandler codeTwoCheckHandler, boolean noImageLeft) {
    this.codeTwoCheckHandler = codeTwoCheckHandler;
    this.noImageLeft = noImageLeft;
  }

  @Override
  public void onConfirm() {
    CompositionBuyCourseRuleActivity.launch(this.codeTwoCheckHandler.handler.helper.context, 1,
        this.codeTwoCheckHandler.handler.courseIdText, this.noImageLeft,
        this.codeTwoCheckHandler.bean.getLastNum());
  }
  }
