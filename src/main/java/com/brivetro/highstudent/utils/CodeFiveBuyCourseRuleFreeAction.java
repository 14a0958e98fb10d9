/*
 * Confirm action for CodeFiveHandler's rules dialog when getOnlyOne() is "1" and no image count
 * remains. It opens CompositionBuyCourseRuleActivity with the image flag fixed to true.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.activity.CompositionBuyCourseRuleActivity;

class CodeFiveBuyCourseRuleFreeAction implements CorrectionDialogHelper.ConfirmCallback{
  final CodeFiveHandler codeFiveHandler;

  CodeFiveBuyCourseRuleFreeAction(CodeFiveHandler codeFiveHandler) {
    this.codeFiveHandler = codeFiveHandler;
  }

  @Override
  public void onConfirm() {
    CompositionBuyCourseRuleActivity.launch(this.codeFiveHandler.handler.helper.context, 1, this.codeFiveHandler.handler.courseIdText, true,
        this.codeFiveHandler.bean.getLastNum());
  }
}
