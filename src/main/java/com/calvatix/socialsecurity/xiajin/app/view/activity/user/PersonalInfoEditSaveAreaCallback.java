/*
 * Delivers the address-save response to onSaveAreaResult, which closes with RESULT_OK on result
 * code 0 and otherwise shows the resolved error message.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.List;

/**
 * Forwards results to PersonalInfoEditActivity.onSaveAreaResult with the list given at creation.
 */
final class PersonalInfoEditSaveAreaCallback implements ResultCallback {
  private final PersonalInfoEditActivity activity;

  /**
   * The same areas list the save click checked, handed on unchanged to onSaveAreaResult.
   */
  private final List items;

  private PersonalInfoEditSaveAreaCallback(PersonalInfoEditActivity activity, List items) {
    this.activity = activity;
    this.items = items;
  }

  @Override
  public void onResult(Object result) {
    // A result that is not a ResponseEntity throws ClassCastException here.
    PersonalInfoEditActivity.onSaveAreaResult(activity, items, (ResponseEntity) result);
  }

  public static ResultCallback create(PersonalInfoEditActivity activity, List items) {
    return new PersonalInfoEditSaveAreaCallback(activity, items);
  }
}
