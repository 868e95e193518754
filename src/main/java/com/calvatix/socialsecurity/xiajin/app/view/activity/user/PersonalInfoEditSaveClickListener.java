package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.view.View;

/**
 * Forwards clicks to PersonalInfoEditActivity.onSaveClick. The private constructor makes create
 * the only way to build one.
 */
final class PersonalInfoEditSaveClickListener implements View.OnClickListener {
  private final PersonalInfoEditActivity activity;

  private PersonalInfoEditSaveClickListener(PersonalInfoEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    PersonalInfoEditActivity.onSaveClick(activity, view);
  }

  public static View.OnClickListener create(PersonalInfoEditActivity activity) {
    return new PersonalInfoEditSaveClickListener(activity);
  }
}
