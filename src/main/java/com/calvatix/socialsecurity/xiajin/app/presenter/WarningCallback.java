/*
 * Passes a warning result to the display: onResult casts the payload to WarningMessage and shows
 * it on the WarningPresenter's view, which is read when the result arrives.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.xiajin.app.bean.WarningMessage;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

final class WarningCallback implements ResultCallback {
  private final WarningPresenter presenter;

  private WarningCallback(WarningPresenter presenter) {
    this.presenter = presenter;
  }

  public static ResultCallback create(WarningPresenter presenter) {
    return new WarningCallback(presenter);
  }

  @Override
  public void onResult(Object object) {
    presenter.view.showWarning((WarningMessage) object);
  }
}
