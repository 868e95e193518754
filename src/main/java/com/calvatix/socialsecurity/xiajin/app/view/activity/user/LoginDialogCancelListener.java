/*
 * Forwards a dialog button click to LoginActivity.onLoginDialogCancel with the activity fixed at
 * creation, the dialog and the button index; create is the only way other classes obtain one.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.DialogInterface;

final class LoginDialogCancelListener implements DialogInterface.OnClickListener {
  private final LoginActivity activity;

  private LoginDialogCancelListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    LoginActivity.onLoginDialogCancel(activity, dialog, which);
  }

  public static DialogInterface.OnClickListener create(LoginActivity activity) {
    return new LoginDialogCancelListener(activity);
  }
}
