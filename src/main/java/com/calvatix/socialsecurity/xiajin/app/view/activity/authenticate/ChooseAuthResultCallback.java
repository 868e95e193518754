/*
 * Handles the pay-status reply that ChooseAuthTypeActivity.queryAuthStatus requests for self
 * authentication. A result code of 0 picks the next step by user level; any other code sends the
 * server error to the activity's error dialog. Device binding status is checked on every
 * successful reply.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.authenticate;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.calvatix.socialsecurity.module_common.widget.AppDialog;
import com.calvatix.socialsecurity.module_common.widget.DialogHelper.DialogListener;
import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.bean.PayStatus;
import com.calvatix.socialsecurity.module_common.bean.ResponseEntity;
import com.calvatix.socialsecurity.xiajin.app.network.ApiException;
import com.calvatix.socialsecurity.xiajin.app.network.ResultCallback;

final class ChooseAuthResultCallback implements ResultCallback {
  private final ChooseAuthTypeActivity activity;

  private ChooseAuthResultCallback(ChooseAuthTypeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResult(Object result) {
    // Unchecked cast: the observer is expected to deliver a ResponseEntity carrying PayStatus, and
    // any other type throws ClassCastException here.
    ResponseEntity<PayStatus> responseEntity = (ResponseEntity<PayStatus>) result;
    if (responseEntity.getResultCode() == 0) {
      // Level check: null shows can_not_auth, "1" opens HelpTypeActivity with helpType 0
      // (authenticate oneself), and any other value, such as "2", shows not_auth_user. Either
      // button on both dialogs only dismisses them.
      if (responseEntity.getData().getUserLevel() != null) {
        if (responseEntity.getData().getUserLevel().equals("1")) {
          activity.startActivity(new Intent(activity, HelpTypeActivity.class).putExtra("helpType", 0));
        } else {
          AppDialog.createConfirmDialog(activity, activity.getString(R.string.not_auth_user), "知道了", new DialogListener() {
            @Override
            public void onPositiveClick(DialogInterface dialog, View v) {
              dialog.dismiss();
            }

            @Override
            public void onNegativeClick(DialogInterface dialog, View v) {
              dialog.dismiss();
            }
          }).show();
        }
      } else {
        AppDialog.createConfirmDialog(activity, activity.getString(R.string.can_not_auth), "知道了", new DialogListener() {
          @Override
          public void onPositiveClick(DialogInterface dialog, View v) {
            dialog.dismiss();
          }

          @Override
          public void onNegativeClick(DialogInterface dialog, View v) {
            dialog.dismiss();
          }
        }).show();
      }
      // Runs after whichever branch above was taken, so the token can register while a dialog is
      // showing.
      if ("0".equals(responseEntity.getData().getUserDeviceBindStatus())) {
        activity.authPresenter.registerDeviceToken();
      }
    } else {
      // For a non-zero result code, the message comes from ApiException.resolveErrorMessage and is
      // shown in the activity's one-button dialog.
      activity.showError(ApiException.resolveErrorMessage(responseEntity));
    }
  }
  /**
   * Sole factory, since the constructor is private.
   */
  public static ResultCallback create(ChooseAuthTypeActivity activity) {
    return new ChooseAuthResultCallback(activity);
  }
}
