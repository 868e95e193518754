/*
 * Starts the name save: onSaveNameClick trims the name field, rejects a blank one with a field
 * error, and otherwise sends it through supplementUserInfo.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.view.View;

/**
 * Forwards clicks to PersonalInfoEditActivity.onSaveNameClick. The private constructor makes create
 * the only way to build one.
 */
final class PersonalInfoEditSaveNameClickListener implements View.OnClickListener {
  private final PersonalInfoEditActivity activity;

  private PersonalInfoEditSaveNameClickListener(PersonalInfoEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    PersonalInfoEditActivity.onSaveNameClick(activity, view);
  }

  public static View.OnClickListener create(PersonalInfoEditActivity activity) {
    return new PersonalInfoEditSaveNameClickListener(activity);
  }
}
