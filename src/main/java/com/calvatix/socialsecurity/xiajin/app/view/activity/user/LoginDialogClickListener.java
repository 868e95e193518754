package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.DialogInterface;

/**
 * Forwards dialog clicks, including the button index, to LoginActivity.onLoginDialogClick.
 * Instances come only from create.
 */
final class LoginDialogClickListener implements DialogInterface.OnClickListener {
  private final LoginActivity activity;

  private LoginDialogClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    LoginActivity.onLoginDialogClick(activity, dialog, which);
  }

  public static DialogInterface.OnClickListener create(LoginActivity activity) {
    return new LoginDialogClickListener(activity);
  }
}
