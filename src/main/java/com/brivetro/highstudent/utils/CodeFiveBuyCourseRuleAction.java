/*
 * Confirm action for the rules dialog CodeFiveHandler shows when getLastNum() is zero and
 * getIsReadRule() is "0". It opens CompositionBuyCourseRuleActivity with the course id and the
 * remaining count.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.activity.CompositionBuyCourseRuleActivity;

class CodeFiveBuyCourseRuleAction implements CorrectionDialogHelper.ConfirmCallback {
  final CodeFiveHandler codeFiveHandler;
  /**
   * True when getImgLastNum() was zero or below at dialog time.
   */
  final boolean noImageLeft;

  CodeFiveBuyCourseRuleAction(CodeFiveHandler codeFiveHandler, boolean noImageLeft) {
    this.codeFiveHandler = codeFiveHandler;
    this.noImageLeft = noImageLeft;
  }

  @Override
  public void onConfirm() {
    CompositionBuyCourseRuleActivity.launch(this.codeFiveHandler.handler.helper.context, 1,
        this.codeFiveHandler.handler.courseIdText, this.noImageLeft,
        this.codeFiveHandler.bean.getLastNum());
  }
      }
