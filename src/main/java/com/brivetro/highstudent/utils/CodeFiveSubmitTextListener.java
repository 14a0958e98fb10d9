/*
 * Relays the result of CodeFiveSubmitTextAction's submission to the SubmitCallback held by
 * SubmitCheckHandler. Success delivers the returned id; failure delivers only the message and
 * discards the failure code.
 */
package com.brivetro.highstudent.utils;

class CodeFiveSubmitTextListener implements CompositionHelper.SubmitResultCallback {
  final CodeFiveSubmitTextAction codeFiveSubmitTextAction;

  CodeFiveSubmitTextListener(CodeFiveSubmitTextAction codeFiveSubmitTextAction) {
    this.codeFiveSubmitTextAction = codeFiveSubmitTextAction;
  }

  @Override
  public void onFailure(String code, String msg) {
    this.codeFiveSubmitTextAction.codeFiveHandler.handler.callback.onError(msg);
  }

  @Override
  public void onSuccess(String zwId) {
    this.codeFiveSubmitTextAction.codeFiveHandler.handler.callback.onSubmitSucceeded(zwId);
  }
      }
