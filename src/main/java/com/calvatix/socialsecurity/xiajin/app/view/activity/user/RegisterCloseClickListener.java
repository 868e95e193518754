/*
 * Lets RegisterActivity route a view click into its static onCloseClick, passing the bound
 * activity and the clicked view unchanged.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.user;

import android.view.View;

/**
 * Forwards clicks to RegisterActivity.onCloseClick. Instances come only from create.
 */
final class RegisterCloseClickListener implements View.OnClickListener {
  private final RegisterActivity activity;

  private RegisterCloseClickListener(RegisterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    RegisterActivity.onCloseClick(activity, view);
  }

  public static View.OnClickListener create(RegisterActivity activity) {
    return new RegisterCloseClickListener(activity);
  }
}
