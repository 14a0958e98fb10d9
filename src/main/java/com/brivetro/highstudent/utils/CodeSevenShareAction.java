/*
 * Confirm action for code 7 when getOnlyOne() is "1", no image count remains and the rules were
 * read. It shares the composition link with the picture flag set.
 */
package com.brivetro.highstudent.utils;

import com.brivetro.highstudent.entity.SubmitCompositionCheckBean;

class CodeSevenShareAction implements CorrectionDialogHelper.ConfirmCallback {
  final SubmitCheckHandler handler;
  final SubmitCompositionCheckBean bean;

  CodeSevenShareAction(SubmitCheckHandler handler, SubmitCompositionCheckBean bean) {
    this.handler = handler;
    this.bean = bean;
  }

  @Override
  public void onConfirm() {
    SubmitCheckHandler checkHandler = this.handler;
    checkHandler.helper.shareComposition(checkHandler.courseIdText, true, this.bean.getLastNum());
  }
}
