package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Routes a network result to the presenter's code-check handler; a payload that is not a ResponseEntity
 * fails the cast.
 */
final class LoginResponseCallback implements ResultCallback {
  private final ResetPasswordPresenter target;

  private LoginResponseCallback(ResetPasswordPresenter target) {
    this.target = target;
  }

  public static ResultCallback create(ResetPasswordPresenter target) {
    return new LoginResponseCallback(target);
  }

  @Override
  public void onResult(Object object) {
    ResetPasswordPresenter.handleCodeCheckResponse(target, (ResponseEntity) object);
  }
}
