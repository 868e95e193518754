/*
 * Keeps a strong reference to the AuthFirstStepActivity it was created for, so every click on the
 * view routes to that activity's onCloseAllClick.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

/**
 * Instances come only from create; each click hands the activity and view to activity.onCloseAllClick.
 */
final class AuthStepCloseAllListener implements android.view.View.OnClickListener {
  private final AuthFirstStepActivity activity;

  private AuthStepCloseAllListener(AuthFirstStepActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onCloseAllClick(view);
  }

  public static android.view.View.OnClickListener create(AuthFirstStepActivity activity) {
    return new AuthStepCloseAllListener(activity);
  }
}
