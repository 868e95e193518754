/*
 * Passes a count result to PhoneLoginActivity's static onPhoneBindingCount; unlike the sibling
 * callbacks, it casts the result to Integer rather than ResponseEntity.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Forwards results to PhoneLoginActivity.onPhoneBindingCount.
 */
final class PhoneBindingCountCallback implements ResultCallback {
  private final PhoneLoginActivity activity;

  private PhoneBindingCountCallback(PhoneLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(Object result) {
    // A result that is not an Integer throws ClassCastException here.
    PhoneLoginActivity.onPhoneBindingCount(activity, (Integer) result);
  }

  /**
   * Each call returns a new callback bound to the given activity.
   */
  public static ResultCallback create(PhoneLoginActivity activity) {
    return new PhoneBindingCountCallback(activity);
  }
}
