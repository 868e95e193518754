/*
 * Lets a countdown that reports through FinishCallback notify RegisterActivity by calling its
 * static onSmsCountDownFinished with the bound activity.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import com.calvatix.socialsecurity.xiajin.app.util.FinishCallback;

/**
 * Forwards onFinished to RegisterActivity.onSmsCountDownFinished. Instances come only from create.
 */
final class SmsCountDownFinishCallback implements FinishCallback {
  /**
   * Strong reference to the activity, kept for as long as the countdown holds this callback.
   */
  private final RegisterActivity activity;

  private SmsCountDownFinishCallback(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFinished() {
    RegisterActivity.onSmsCountDownFinished(activity);
  }

  public static FinishCallback create(RegisterActivity activity) {
    return new SmsCountDownFinishCallback(activity);
  }
}
