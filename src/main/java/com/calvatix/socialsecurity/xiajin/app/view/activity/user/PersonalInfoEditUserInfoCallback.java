/*
 * Delivers the getUserInfo response requested in onCreate to onUserInfoResult. On result code 0,
 * that method converts the data to UserInfo, stores it in the session and fills the name, phone
 * and ID fields; otherwise it shows the error.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Forwards results to PersonalInfoEditActivity.onUserInfoResult.
 */
final class PersonalInfoEditUserInfoCallback implements ResultCallback {
  private final PersonalInfoEditActivity activity;

  private PersonalInfoEditUserInfoCallback(PersonalInfoEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(Object result) {
    // A result that is not a ResponseEntity throws ClassCastException here.
    PersonalInfoEditActivity.onUserInfoResult(activity, (ResponseEntity) result);
  }

  public static ResultCallback create(PersonalInfoEditActivity activity) {
    return new PersonalInfoEditUserInfoCallback(activity);
  }
}
