/*
 * Closes ChooseAuthTypeActivity when its title bar home button is clicked; the activity installs
 * it in onCreate through create.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

final class ChooseAuthBackListener implements android.view.View.OnClickListener {
  private final ChooseAuthTypeActivity activity;

  private ChooseAuthBackListener(ChooseAuthTypeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(android.view.View view) {
    activity.finish();
  }

  /**
   * Only way to build one, since the constructor is private.
   */
  public static android.view.View.OnClickListener create(ChooseAuthTypeActivity activity) {
    return new ChooseAuthBackListener(activity);
  }
}
