package com.calvatix.socialsecurity.xiajin.app.view.activity.main;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Input dialog callback that passes the EditText, dialog and button index unchanged to
 * checkDebugCode, together with the activity.
 */
final class SplashInputDialogListener implements com.coine.android_cancer.network_wrapper.dialog.MessageDialogs.InputDialogCallback {
    private final SplashActivity activity;

    private SplashInputDialogListener(SplashActivity activity) {
        this.activity = activity;
    }

    public static com.coine.android_cancer.network_wrapper.dialog.MessageDialogs.InputDialogCallback create(SplashActivity activity) {
        return new SplashInputDialogListener(activity);
    }

    @Override
    public void onInput(EditText editText, DialogInterface dialogInterface, int i) {
        SplashActivity.checkDebugCode(this.activity, editText, dialogInterface, i);
    }
}
