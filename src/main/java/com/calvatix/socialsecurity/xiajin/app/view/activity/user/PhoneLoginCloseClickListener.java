/*
 * Lets PhoneLoginActivity route a view click into its static onCloseClick, passing the bound
 * activity and the clicked view unchanged.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.view.View;

/**
 * Forwards clicks to PhoneLoginActivity.onCloseClick. The private constructor makes create
 * the only way to build one.
 */
final class PhoneLoginCloseClickListener implements View.OnClickListener {
  private final PhoneLoginActivity activity;

  private PhoneLoginCloseClickListener(PhoneLoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    PhoneLoginActivity.onCloseClick(activity, view);
  }

  public static View.OnClickListener create(PhoneLoginActivity activity) {
    return new PhoneLoginCloseClickListener(activity);
  }
}
