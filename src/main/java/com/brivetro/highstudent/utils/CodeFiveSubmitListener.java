/*
 * Forwards the outcome of CodeFiveSubmitAction's submission to the caller's SubmitCallback. The
 * returned id goes to onSubmitSucceeded; a failure passes only its message to onError and drops
 * the code.
 */
package com.brivetro.highstudent.utils;

class CodeFiveSubmitListener implements CompositionHelper.SubmitResultCallback {
  final CodeFiveSubmitAction codeFiveSubmitAction;

  CodeFiveSubmitListener(CodeFiveSubmitAction codeFiveSubmitAction) {
    this.codeFiveSubmitAction = codeFiveSubmitAction;
  }

  @Override
  public void onFailure(String code, String msg) {
    this.codeFiveSubmitAction.codeFiveHandler.handler.callback.onError(msg);
  }

  @Override
  public void onSuccess(String zwId) {
    this.codeFiveSubmitAction.codeFiveHandler.handler.callback.onSubmitSucceeded(zwId);
  }
  }
