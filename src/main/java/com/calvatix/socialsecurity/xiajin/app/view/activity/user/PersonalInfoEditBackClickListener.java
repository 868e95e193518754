/*
 * Closes the profile editor from the title bar's home button through onBackClick, which only calls
 * finish, so any RESULT_OK set earlier by a name save is kept.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.view.View;

/**
 * Forwards clicks to PersonalInfoEditActivity.onBackClick. The private constructor makes create
 * the only way to build one.
 */
final class PersonalInfoEditBackClickListener implements View.OnClickListener {
  private final PersonalInfoEditActivity activity;

  private PersonalInfoEditBackClickListener(PersonalInfoEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    PersonalInfoEditActivity.onBackClick(activity, view);
  }

  public static View.OnClickListener create(PersonalInfoEditActivity activity) {
    return new PersonalInfoEditBackClickListener(activity);
  }
}
