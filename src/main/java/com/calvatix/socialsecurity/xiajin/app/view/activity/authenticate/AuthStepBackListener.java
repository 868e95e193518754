package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

/**
 * Instances come only from create; each click hands the activity and view to activity.finish.
 */
final class AuthStepBackListener implements android.view.View.OnClickListener {
  private final AuthFirstStepActivity activity;

  private AuthStepBackListener(AuthFirstStepActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    activity.finish();
  }

  public static android.view.View.OnClickListener create(AuthFirstStepActivity activity) {
    return new AuthStepBackListener(activity);
  }
}
