/*
 * Adapts a View click into a call to AppendUserInfoActivity.onCloseClick, passing the activity
 * captured by create and the clicked view; other classes can obtain one only through create.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.view.View;

final class AppendUserInfoClickListener implements View.OnClickListener {
  private final AppendUserInfoActivity activity;

  private AppendUserInfoClickListener(AppendUserInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    AppendUserInfoActivity.onCloseClick(activity, view);
  }

  public static View.OnClickListener create(AppendUserInfoActivity activity) {
    return new AppendUserInfoClickListener(activity);
  }
}
