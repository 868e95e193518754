package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

/**
 * Instances come only from create; each click hands the activity and view to access$1800.
 */
final class AuthStepNextListener implements android.view.View.OnClickListener {
  private final AuthFirstStepActivity activity;

  private AuthStepNextListener(AuthFirstStepActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    AuthFirstStepActivity.access$1800(activity, view);
  }

  public static android.view.View.OnClickListener create(AuthFirstStepActivity activity) {
    return new AuthStepNextListener(activity);
  }
}
