/*
 * Adapts a dialog button callback to LoginActivity's static onReplacePhoneClick, passing the bound
 * activity and the dialog unchanged.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.DialogInterface;

/**
 * Forwards dialog clicks, including the button index, to LoginActivity.onReplacePhoneClick.
 * Instances come only from create.
 */
final class LoginReplacePhoneClickListener implements DialogInterface.OnClickListener {
  private final LoginActivity activity;

  private LoginReplacePhoneClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    LoginActivity.onReplacePhoneClick(activity, dialog, which);
  }

  /**
   * Each call returns a new listener bound to the given activity.
   */
  public static DialogInterface.OnClickListener create(LoginActivity activity) {
    return new LoginReplacePhoneClickListener(activity);
  }
}
