package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

/**
 * Instances come only from create; each click passes the activity and the clicked view to
 * activity.onAddAgencyClick.
 */
final class AddAgencySubmitListener implements android.view.View.OnClickListener {
  private final AddAgencyAuthManActivity activity;

  private AddAgencySubmitListener(AddAgencyAuthManActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onAddAgencyClick(view);
  }

  public static android.view.View.OnClickListener create(AddAgencyAuthManActivity activity) {
    return new AddAgencySubmitListener(activity);
  }
}
