/*
 * Starts a location search from the search button. onSearchClick trims the area field, rejects a
 * blank key with a field error, and otherwise calls searchLocations with a
 * PersonalInfoEditSearchCallback.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.view.View;

/**
 * Forwards clicks to PersonalInfoEditActivity.onSearchClick. The private constructor makes create
 * the only way to build one.
 */
final class PersonalInfoEditSearchClickListener implements View.OnClickListener {
  private final PersonalInfoEditActivity activity;

  private PersonalInfoEditSearchClickListener(PersonalInfoEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    PersonalInfoEditActivity.onSearchClick(activity, view);
  }

  public static View.OnClickListener create(PersonalInfoEditActivity activity) {
    return new PersonalInfoEditSearchClickListener(activity);
  }
}
