/*
 * Bridges a network ResultCallback to ResetPasswordPresenter: create binds one presenter, and
 * every onResult call hands that presenter and the untouched result to the static
 * handleSmsCodeSent, which does the real work.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

/**
 * Passes the raw network result to the presenter's SMS-sent handler without casting, so any payload
 * type is accepted.
 */
final class SmsCodeSentCallback implements ResultCallback {
  private final ResetPasswordPresenter target;

  private SmsCodeSentCallback(ResetPasswordPresenter target) {
    this.target = target;
  }

  public static ResultCallback create(ResetPasswordPresenter target) {
    return new SmsCodeSentCallback(target);
  }

  @Override
  public void onResult(Object object) {
    ResetPasswordPresenter.handleSmsCodeSent(target, object);
  }
}
