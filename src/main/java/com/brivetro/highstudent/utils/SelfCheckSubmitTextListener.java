/*
 * Relays SelfCheckSubmitTextAction's submitSelfApply result to the TextResultCallback held by
 * SelfCheckHandler. The result string goes to onTextResult and an error message to onError, both
 * unchanged.
 */
package com.brivetro.highstudent.utils;

class SelfCheckSubmitTextListener implements CompositionRepository3.SubmitCallback {
  final SelfCheckSubmitTextAction selfCheckSubmitTextAction;

  SelfCheckSubmitTextListener(SelfCheckSubmitTextAction selfCheckSubmitTextAction) {
    this.selfCheckSubmitTextAction = selfCheckSubmitTextAction;
  }

  @Override
  public void onError(String error) {
    this.selfCheckSubmitTextAction.selfCheckCodeTwoHandler.selfCheckHandler.callback.onError(error);
  }

  @Override
  public void onSuccess(String result) {
    this.selfCheckSubmitTextAction.selfCheckCodeTwoHandler.selfCheckHandler.callback.onTextResult(result);
  }
      }
