/*
 * Confirm action for CodeTwoCheckHandler's rules dialog when getOnlyOne() is "1", no image count
 * remains and the rules are unread. It opens CompositionBuyCourseRuleActivity with the image flag
 * fixed to true.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.activity.CompositionBuyCourseRuleActivity;

class BuyCourseRuleFreeAction implements CorrectionDialogHelper.ConfirmCallback {
  final CodeTwoCheckHandler codeTwoCheckHandler;

  BuyCourseRuleFreeAction(CodeTwoCheckHandler codeTwoCheckHandler) {
    this.codeTwoCheckHandler = codeTwoCheckHandler;
  }

  @Override
  public void onConfirm() {
    CompositionBuyCourseRuleActivity.launch(this.codeTwoCheckHandler.handler.helper.context, 1,
        this.codeTwoCheckHandler.handler.courseIdText, true,
        this.codeTwoCheckHandler.bean.getLastNum());
  }
      }
