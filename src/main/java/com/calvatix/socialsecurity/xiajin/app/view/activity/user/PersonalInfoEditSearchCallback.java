/*
 * Hands the location-search response to onSearchResult. On result code 0, that method clears and
 * refills this list with one label per location and opens the picker. The list is the activity's
 * areas list, so the other listeners see the refilled entries.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.List;

/**
 * Forwards results to PersonalInfoEditActivity.onSearchResult with the list given at creation.
 */
final class PersonalInfoEditSearchCallback implements ResultCallback {
  private final PersonalInfoEditActivity activity;

  private final List items;

  private PersonalInfoEditSearchCallback(PersonalInfoEditActivity activity, List items) {
    this.activity = activity;
    this.items = items;
  }

  @Override
  public void onResult(Object result) {
    // A result that is not a ResponseEntity throws ClassCastException here.
    PersonalInfoEditActivity.onSearchResult(activity, items, (ResponseEntity) result);
  }

  public static ResultCallback create(PersonalInfoEditActivity activity, List items) {
    return new PersonalInfoEditSearchCallback(activity, items);
  }
}
