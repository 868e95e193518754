/*
 * Adapts a ResultCallback to PhoneLoginActivity's static onLoginCodeResult, passing the bound
 * activity together with the result as a ResponseEntity, so the handler checks the result code
 * itself.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Forwards results to PhoneLoginActivity.onLoginCodeResult.
 */
final class LoginCodeRequestCallback implements ResultCallback {
  private final PhoneLoginActivity activity;

  private LoginCodeRequestCallback(PhoneLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(Object result) {
    // A result that is not a ResponseEntity throws ClassCastException here.
    PhoneLoginActivity.onLoginCodeResult(activity, (ResponseEntity) result);
  }

  /**
   * The only way to build one; each call returns a new instance bound to the given activity.
   */
  public static ResultCallback create(PhoneLoginActivity activity) {
    return new LoginCodeRequestCallback(activity);
  }
}
