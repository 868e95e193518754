package com.calvatix.socialsecurity.xiajin.app.presenter;

import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

import java.util.List;

final class RegionListCallback implements ResultCallback {
  private final RegionPresenter presenter;

  private RegionListCallback(RegionPresenter presenter) {
    this.presenter = presenter;
  }

  public static ResultCallback create(RegionPresenter presenter) {
    return new RegionListCallback(presenter);
  }

  @Override
  public void onResult(Object object) {
    // The payload must be a List, and the presenter's view must still be set when the result
    // arrives.
    presenter.view.showLaws((List) object);
  }
}
