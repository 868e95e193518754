/*
 * Sends the user to the location picker through ARouter at "/route/view/selectLocation". It passes
 * the auth token, the society-app-server host from the common host map and the current user.
 * Favourites are not saved. The request code 9489 is the one AddRelaActivity.onActivityResult
 * checks before it reads "selectedLocation".
 */
package com.calvatix.socialsecurity.module_reletive.flow.addrelative;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calvatix.socialsecurity.module_common.CommonUtilsKt;
import com.calvatix.socialsecurity.module_reletive.state.RelativeState;

final class LocationClickListener implements View.OnClickListener {
  private final AddRelaActivity activity;

  private LocationClickListener(AddRelaActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(AddRelaActivity activity) {
    return new LocationClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    // Opens the location picker; the chosen location comes back in onActivityResult
    ARouter.getInstance().build("/route/view/selectLocation").withBoolean("saveFavLocation", false)
        .withString("Authorization", RelativeState.getInstance().getAuthToken())
        .withString("baseUrl", CommonUtilsKt.getServerHosts().get("society-app-server"))
        .withSerializable("currentUser", RelativeState.getInstance().getCurrentUser())
        .navigation(activity, 9489);
  }
}
