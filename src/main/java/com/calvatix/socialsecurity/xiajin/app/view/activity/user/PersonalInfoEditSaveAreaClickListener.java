/*
 * Starts the address save from the save button. Because the list is the activity's shared areas
 * list, the check in onSaveAreaClick always sees the latest search results rather than those
 * present when this listener was built.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.view.View;

import java.util.List;

/**
 * Forwards clicks to PersonalInfoEditActivity.onSaveAreaClick with the list given at creation.
 */
final class PersonalInfoEditSaveAreaClickListener implements View.OnClickListener {
  private final PersonalInfoEditActivity activity;

  private final List items;

  private PersonalInfoEditSaveAreaClickListener(PersonalInfoEditActivity activity, List items) {
    this.activity = activity;
    // The list is stored as passed, not copied.
    this.items = items;
  }

  @Override
  public void onClick(View view) {
    PersonalInfoEditActivity.onSaveAreaClick(activity, items, view);
  }

  public static View.OnClickListener create(PersonalInfoEditActivity activity, List items) {
    return new PersonalInfoEditSaveAreaClickListener(activity, items);
  }
}
