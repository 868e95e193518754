package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Forwards results to PhoneLoginActivity.onEntityResult.
 */
final class PhoneLoginEntityCallback implements ResultCallback {
  private final PhoneLoginActivity activity;

  private PhoneLoginEntityCallback(PhoneLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(Object result) {
    // A result that is not a ResponseEntity throws ClassCastException here.
    PhoneLoginActivity.onEntityResult(activity, (ResponseEntity) result);
  }

  public static ResultCallback create(PhoneLoginActivity activity) {
    return new PhoneLoginEntityCallback(activity);
  }
}
