/*
 * Handles the response of both login requests from LoginPresenter. Success stores the user name
 * and checks the accessory count. Two known codes prompt registration, and anything else shows the
 * resolved error.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.coine.android_cancer.network_wrapper.log.NetworkLogger;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.core.SessionManager;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

final class LoginCallback implements ResultCallback {
  private final LoginPresenter presenter;

  private LoginCallback(LoginPresenter presenter) {
    this.presenter = presenter;
  }

  public static ResultCallback create(LoginPresenter presenter) {
    return new LoginCallback(presenter);
  }

  @Override
  public void onResult(Object object) {
    ResponseEntity re = (ResponseEntity<String>) object;
    // Code 0 stores the returned data as the user name before the accessory count is checked.
    if (re.getResultCode().intValue() == 0) {
      // The String cast in this log line sits outside the try below, so data that is not a String
      // throws here rather than being caught.
      NetworkLogger.debug("data:" + (String) re.getData() + ",accessory:" +re.getAccessory() );
      SessionManager.getInstance().setUserName((String) re.getData());
      // Any exception in this block, such as an accessory that is not an Integer failing the cast,
      // is logged and treated as a normal success.
      try {
        Integer accessory = (Integer) re.getAccessory();
        // An accessory above 1 shows a warning instead of continuing to onLoginSuccess; null, 0 or 1
        // continue.
        if (accessory != null && accessory > 1) {
          presenter.view.showError("当前手机号码绑定多个身份证号码，将影响后续使用，请尽快修改。");
        } else {
          presenter.view.onLoginSuccess();
        }
      } catch (Exception e) {
        e.printStackTrace();
        presenter.view.onLoginSuccess();
      }
    } else if (re.getResultCode().intValue() == 3100 || re.getResultCode().intValue() == 3101) {
      presenter.view.showRegisterPrompt(ApiException.resolveErrorMessage(re));
    } else {
      presenter.view.showError(ApiException.resolveErrorMessage(re));
    }
  }
}
