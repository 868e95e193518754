package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.content.DialogInterface;

/**
 * Forwards dialog clicks, including the button index, to RegisterActivity.onDialogClick. Instances
 * come only from create.
 */
final class RegisterDialogClickListener implements DialogInterface.OnClickListener {
  private final RegisterActivity activity;

  private RegisterDialogClickListener(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    RegisterActivity.onDialogClick(activity, dialog, which);
  }

  public static DialogInterface.OnClickListener create(RegisterActivity activity) {
    return new RegisterDialogClickListener(activity);
  }
}
