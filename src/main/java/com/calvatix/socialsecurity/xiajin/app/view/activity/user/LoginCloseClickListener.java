/*
 * Lets LoginActivity route a view click into its static onCloseClick, passing the activity and the
 * clicked view unchanged.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.view.View;

/**
 * Forwards clicks to LoginActivity.onCloseClick. Instances come only from create.
 */
final class LoginCloseClickListener implements View.OnClickListener {
  /**
   * Strong reference to the activity, kept as long as this listener is registered on a view.
   */
  private final LoginActivity activity;

  private LoginCloseClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    LoginActivity.onCloseClick(activity, view);
  }

  public static View.OnClickListener create(LoginActivity activity) {
    return new LoginCloseClickListener(activity);
  }
}
