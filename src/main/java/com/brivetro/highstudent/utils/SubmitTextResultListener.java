/*
 * Relays SubmitAfterTextAction's submission result to the caller's SubmitCallback. The returned id
 * goes to onSubmitSucceeded; on failure only the message reaches onError, and the code is dropped.
 */
package com.brivetro.highstudent.utils;

class SubmitTextResultListener implements CompositionHelper.SubmitResultCallback {
  final SubmitAfterTextAction submitAfterTextAction;

  SubmitTextResultListener(SubmitAfterTextAction submitAfterTextAction) {
    this.submitAfterTextAction = submitAfterTextAction;
  }

  @Override
  public void onFailure(String code, String msg) {
    this.submitAfterTextAction.codeTwoCheckHandler.handler.callback.onError(msg);
  }

  @Override
  public void onSuccess(String zwId) {
    this.submitAfterTextAction.codeTwoCheckHandler.handler.callback.onSubmitSucceeded(zwId);
  }
  }
