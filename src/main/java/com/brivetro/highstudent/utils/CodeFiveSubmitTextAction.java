/*
 * Confirm action CodeFiveHandler uses when getOnlyOne() is not "1". It submits the stored
 * composition with courseIdText parsed as an int, which throws NumberFormatException for
 * non-numeric text.
 */
package com.brivetro.highstudent.utils;

class CodeFiveSubmitTextAction implements CorrectionDialogHelper.ConfirmCallback {
  final CodeFiveHandler codeFiveHandler;

  CodeFiveSubmitTextAction(CodeFiveHandler codeFiveHandler) {
    this.codeFiveHandler = codeFiveHandler;
  }

  @Override
  public void onConfirm() {
    SubmitCheckHandler checkHandler = this.codeFiveHandler.handler;
    checkHandler.helper.submitComposition(checkHandler.content, checkHandler.title, Integer.parseInt(checkHandler.courseIdText),
        new CodeFiveSubmitTextListener(this));
  }

  }
