package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.view.View;

/**
 * Forwards clicks to PhoneLoginActivity.onPhoneLoginClick. The private constructor makes create
 * the only way to build one.
 */
final class PhoneLoginClickListener implements View.OnClickListener {
  private final PhoneLoginActivity activity;

  private PhoneLoginClickListener(PhoneLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    PhoneLoginActivity.onPhoneLoginClick(activity, view);
  }

  public static View.OnClickListener create(PhoneLoginActivity activity) {
    return new PhoneLoginClickListener(activity);
  }
}
