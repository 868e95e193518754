/*
 * Lets the picked-area view reopen the picker over the current search results. Because the list is
 * the activity's own areas list, a click after a new search shows the new entries, and an empty
 * list shows nothing.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.view.View;

import java.util.List;

/**
 * Forwards clicks to PersonalInfoEditActivity.onAreaClick with the list given at creation.
 */
final class PersonalInfoEditAreaClickListener implements View.OnClickListener {
  private final PersonalInfoEditActivity activity;

  private final List items;

  private PersonalInfoEditAreaClickListener(PersonalInfoEditActivity activity, List items) {
    this.activity = activity;
    // The list is stored as passed, not copied.
    this.items = items;
  }

  @Override
  public void onClick(View view) {
    PersonalInfoEditActivity.onAreaClick(activity, items, view);
  }

  public static View.OnClickListener create(PersonalInfoEditActivity activity, List items) {
    return new PersonalInfoEditAreaClickListener(activity, items);
  }
}
