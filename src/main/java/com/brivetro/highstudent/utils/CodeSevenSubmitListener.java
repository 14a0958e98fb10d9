/*
 * Passes CodeSevenSubmitAction's submission result to the caller's SubmitCallback. Success
 * delivers the new id; failure delivers only the message and drops the failure code.
 */
package com.brivetro.highstudent.utils;

class CodeSevenSubmitListener implements CompositionHelper.SubmitResultCallback {
  final CodeSevenSubmitAction codeSevenSubmitAction;

  CodeSevenSubmitListener(CodeSevenSubmitAction codeSevenSubmitAction) {
    this.codeSevenSubmitAction = codeSevenSubmitAction;
  }

  @Override
  public void onFailure(String code, String msg) {
    this.codeSevenSubmitAction.handler.callback.onError(msg);
  }

  @Override
  public void onSuccess(String zwId) {
    this.codeSevenSubmitAction.handler.callback.onSubmitSucceeded(zwId);
  }
}
