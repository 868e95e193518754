/*
 * Bridges a network result back into ResetPasswordPresenter through its static code-check handler,
 * passing along the presenter the callback was created for.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Routes a network result to the presenter's code-check handler; a payload that is not a ResponseEntity
 * fails the cast.
 */
final class CodeCheckCallback implements ResultCallback {
  /**
   * Handed to the handler as its first argument on every result.
   */
  private final ResetPasswordPresenter target;

  private CodeCheckCallback(ResetPasswordPresenter target) {
    this.target = target;
  }

  public static ResultCallback create(ResetPasswordPresenter target) {
    return new CodeCheckCallback(target);
  }

  @Override
  public void onResult(Object object) {
    ResetPasswordPresenter.handleCodeCheckResponse(target, (ResponseEntity) object);
  }
}
