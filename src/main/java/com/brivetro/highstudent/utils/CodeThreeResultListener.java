/*
 * Relays CodeThreeHandler's submission result to the caller's SubmitCallback. The returned id goes
 * to onSubmitSucceeded; on failure only the message goes to onError, and the code is not
 * forwarded.
 */
package com.brivetro.highstudent.utils;

class CodeThreeResultListener implements CompositionHelper.SubmitResultCallback{
  final CodeThreeHandler codeThreeHandler;

  CodeThreeResultListener(CodeThreeHandler codeThreeHandler) {
    this.codeThreeHandler = codeThreeHandler;
  }

  @Override
  public void onFailure(String code, String msg) {
    this.codeThreeHandler.handler.callback.onError(msg);
  }

  @Override
  public void onSuccess(String zwId) {
    this.codeThreeHandler.handler.callback.onSubmitSucceeded(zwId);
  }
        }
