package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Forwards results to PersonalInfoEditActivity.onEntityResult.
 */
final class PersonalInfoEditEntityCallback implements ResultCallback {
  private final PersonalInfoEditActivity activity;

  private PersonalInfoEditEntityCallback(PersonalInfoEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(Object result) {
    // A result that is not a ResponseEntity throws ClassCastException here.
    PersonalInfoEditActivity.onEntityResult(activity, (ResponseEntity) result);
  }

  public static ResultCallback create(PersonalInfoEditActivity activity) {
    return new PersonalInfoEditEntityCallback(activity);
  }
}
