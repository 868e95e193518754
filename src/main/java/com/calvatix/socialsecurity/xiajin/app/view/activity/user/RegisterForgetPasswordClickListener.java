/*
 * Adapts a dialog button callback to RegisterActivity's static onForgetPasswordClick, passing the
 * bound activity and the dialog unchanged, so the handler decides what each button does.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.DialogInterface;

/**
 * Forwards dialog clicks, including the button index, to RegisterActivity.onForgetPasswordClick. Instances
 * come only from create.
 */
final class RegisterForgetPasswordClickListener implements DialogInterface.OnClickListener {
  /**
   * Strong reference to the activity, kept for as long as the dialog holds this listener.
   */
  private final RegisterActivity activity;

  private RegisterForgetPasswordClickListener(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    RegisterActivity.onForgetPasswordClick(activity, dialog, which);
  }

  public static DialogInterface.OnClickListener create(RegisterActivity activity) {
    return new RegisterForgetPasswordClickListener(activity);
  }
}
