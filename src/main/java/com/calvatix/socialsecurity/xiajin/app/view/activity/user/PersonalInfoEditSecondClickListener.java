package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.view.View;

/**
 * Forwards clicks to PersonalInfoEditActivity.onSecondClick. The private constructor makes create
 * the only way to build one.
 */
final class PersonalInfoEditSecondClickListener implements View.OnClickListener {
  private final PersonalInfoEditActivity activity;

  private PersonalInfoEditSecondClickListener(PersonalInfoEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    PersonalInfoEditActivity.onSecondClick(activity, view);
  }

  public static View.OnClickListener create(PersonalInfoEditActivity activity) {
    return new PersonalInfoEditSecondClickListener(activity);
  }
}
