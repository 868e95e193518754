package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.view.View;

/**
 * Forwards clicks to RegisterActivity.onRegisterClick. Instances come only from create.
 */
final class RegisterClickListener implements View.OnClickListener {
  private final RegisterActivity activity;

  private RegisterClickListener(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    RegisterActivity.onRegisterClick(activity, view);
  }

  public static View.OnClickListener create(RegisterActivity activity) {
    return new RegisterClickListener(activity);
  }
}
