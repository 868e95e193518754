/*
 * Receives a ResultCallback result and passes it, cast to String, to
 * PersonalInfoEditActivity.onNameResult with the stored activity; a non-null result that is not a
 * String throws ClassCastException before the activity sees it.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

final class PersonalInfoEditNameCallback implements ResultCallback {
  private final PersonalInfoEditActivity activity;

  private PersonalInfoEditNameCallback(PersonalInfoEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(Object result) {
    PersonalInfoEditActivity.onNameResult(activity, (String) result);
  }

  public static ResultCallback create(PersonalInfoEditActivity activity) {
    return new PersonalInfoEditNameCallback(activity);
  }
}
