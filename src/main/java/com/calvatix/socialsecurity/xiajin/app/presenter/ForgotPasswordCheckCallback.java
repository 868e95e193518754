/*
 * Handles the forgot-password check that LoginPresenter.checkForgotPassword sends. The response
 * either opens the forgot-password screen or shows an error on the presenter's view.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

final class ForgotPasswordCheckCallback implements ResultCallback {
  /**
   * Only its view field is read, at the time the response arrives.
   */
  private final LoginPresenter presenter;

  private ForgotPasswordCheckCallback(LoginPresenter presenter) {
    this.presenter = presenter;
  }

  public static ResultCallback create(LoginPresenter presenter) {
    return new ForgotPasswordCheckCallback(presenter);
  }

  @Override
  public void onResult(Object object) {
    // The generic cast is unchecked; the data's real type is tested only by the Integer cast
    // below.
    ResponseEntity re = (ResponseEntity<Integer>) object;
    // On code 0 the data must be an Integer for openForgetPassword; any other code shows
    // the resolved error message.
    if (re.getResultCode().intValue() == 0) {
      presenter.view.openForgetPassword((Integer) re.getData());
    } else {
      presenter.view.showError(ApiException.resolveErrorMessage(re));
    }
  }
}
