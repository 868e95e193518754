package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import com.calvatix.socialsecurity.xiajin.app.util.FinishCallback;

/**
 * Forwards onFinished to RegisterActivity.onFinished. Instances come only from create.
 */
final class RegisterCallback implements FinishCallback {
  private final RegisterActivity activity;

  private RegisterCallback(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFinished() {
    RegisterActivity.onFinished(activity);
  }

  public static FinishCallback create(RegisterActivity activity) {
    return new RegisterCallback(activity);
  }
}
