package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

/**
 * Instances come only from create; each click passes the activity and the clicked view to
 * activity.finish.
 */
final class AddAgencyBackListener implements android.view.View.OnClickListener {
  private final AddAgencyAuthManActivity activity;

  private AddAgencyBackListener(AddAgencyAuthManActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    activity.finish();
  }

  public static android.view.View.OnClickListener create(AddAgencyAuthManActivity activity) {
    return new AddAgencyBackListener(activity);
  }
}
