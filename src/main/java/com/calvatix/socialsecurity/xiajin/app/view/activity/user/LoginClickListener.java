package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.view.View;

/**
 * Forwards clicks to LoginActivity.onLoginClick. Instances come only from create.
 */
final class LoginClickListener implements View.OnClickListener {
  private final LoginActivity activity;

  private LoginClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    LoginActivity.onLoginClick(activity, view);
  }

  public static View.OnClickListener create(LoginActivity activity) {
    return new LoginClickListener(activity);
  }
}
