/*
 * Relays SubmitAfterImageAction's submission result to the caller's SubmitCallback. The returned
 * id goes to onSubmitSucceeded; on failure only the message reaches onError, and the code is
 * dropped.
 */
package com.brivetro.highstudent.utils;

class SubmitResultListener implements CompositionHelper.SubmitResultCallback {
  final SubmitAfterImageAction submitAfterImageAction;

  SubmitResultListener(SubmitAfterImageAction submitAfterImageAction) {
    this.submitAfterImageAction = submitAfterImageAction;
  }

  @Override
  public void onFailure(String code, String msg) {
    this.submitAfterImageAction.codeTwoCheckHandler.handler.callback.onError(msg);
  }

  @Override
  public void onSuccess(String zwId) {
    this.submitAfterImageAction.codeTwoCheckHandler.handler.callback.onSubmitSucceeded(zwId);
  }
  }
