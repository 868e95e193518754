/*
 * Keeps a strong reference to the activity it was created for. It therefore lives as long as the
 * view it is set on, and every click reaches that activity's onFeedbackClick.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

/**
 * Instances come only from create; each click passes the activity and the clicked view to
 * activity.onFeedbackClick.
 */
final class AddAgencyFeedbackListener implements android.view.View.OnClickListener {
  private final AddAgencyAuthManActivity activity;

  private AddAgencyFeedbackListener(AddAgencyAuthManActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    activity.onFeedbackClick(view);
  }

  public static android.view.View.OnClickListener create(AddAgencyAuthManActivity activity) {
    return new AddAgencyFeedbackListener(activity);
  }
}
