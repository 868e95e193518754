package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Forwards results to PhoneLoginActivity.onStatus.
 */
final class PhoneLoginStatusCallback implements ResultCallback {
  private final PhoneLoginActivity activity;

  private PhoneLoginStatusCallback(PhoneLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(Object result) {
    // A result that is not an Integer throws ClassCastException here.
    PhoneLoginActivity.onStatus(activity, (Integer) result);
  }

  public static ResultCallback create(PhoneLoginActivity activity) {
    return new PhoneLoginStatusCallback(activity);
  }
}
