/*
 * Delivers the laws list from a LawsPresenter request straight to that presenter's view, with no
 * result-code check.
 */
package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.List;

final class LawsCallback implements ResultCallback {
  /**
   * Read on each result, so the view current at that moment is used.
   */
  private final LawsPresenter presenter;

  private LawsCallback(LawsPresenter presenter) {
    this.presenter = presenter;
  }

  public static ResultCallback create(LawsPresenter presenter) {
    return new LawsCallback(presenter);
  }

  @Override
  public void onResult(Object object) {
    // The payload must be a List, and the presenter's view must still be set when the result
    // arrives.
    presenter.view.showLaws((List) object);
  }
}
